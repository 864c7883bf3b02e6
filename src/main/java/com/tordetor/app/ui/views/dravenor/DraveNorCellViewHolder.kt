/*
 * Binds a bookmaker cell made of two parts by delegating to two child holders that are passed in
 * at construction: first the balance header, then the bet summary. It renames arguments on the
 * way: showOnlyNonCashedOutBets becomes the summary's shouldShowHeader, grouping becomes children,
 * and shouldShowBalance becomes disableSeparator.
 */
package com.tordetor.app.ui.views.dravenor

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bet.model.BetSection
import app.dravenor.state.DraveNorState
import app.model.OddsFormat
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker

/**
 * The child holders are passed in rather than created here, so this class never inflates or finds
 * views itself.
 */
class DraveNorCellViewHolder(itemView: View, private val draveNorBalanceCellViewHolder: DraveNorBalanceViewHolder, private val draveNorSummaryCellViewHolder: DraveNorSummaryViewHolder) : RecyclerView.ViewHolder(itemView) {

    /**
     * The balance is always bound. shouldShowBalance only drives the summary's separator.
     */
    fun bind(
        bookmaker: DraveNorBookmaker?,
        viewModel: DraveNorState,
        showOnlyNonCashedOutBets: Boolean,
        grouping: List<View>?,
        position: Int,
        oddsFormat: OddsFormat,
        shouldShowBalance: Boolean,
        section: BetSection,
    ) {

        // ### Balance Bindings ###
        draveNorBalanceCellViewHolder.bindBalance(bookmaker, section)

        // ### Summary Bindings ###
        draveNorSummaryCellViewHolder.bindSummary(
            bookmaker = bookmaker,
            viewModel = viewModel,
            shouldShowHeader = showOnlyNonCashedOutBets,
            children = grouping,
            position = position,
            format = oddsFormat,
            disableSeparator = shouldShowBalance
        )
    }
}
