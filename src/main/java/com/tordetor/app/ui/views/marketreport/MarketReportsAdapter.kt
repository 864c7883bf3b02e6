/*
 * Displays odds reports in a RecyclerView, choosing one row layout from the report type and
 * binding each row through the view holder and a shared bet-button binder. The adapter keeps its
 * own list reference. Every sort method and setItems replace that list and then redraw all rows.
 * Tapping a row's bet button passes the bet to the selected-bets listener and then redraws every
 * row, so all buttons reread the current selection. The nested comparators supply one ordering per
 * sortable column.
 */
package com.tordetor.app.ui.views.marketreport

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.betting.report.OddsReport
import app.betting.report.ReportType
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.Bet

/**
 * items is replaced wholesale rather than mutated, and selectedBetId is matched against each
 * report's betId to decide which row shows the line.
 */
class MarketReportsAdapter(
    private var items: List<OddsReport>,
    private val marketReportType: ReportType,
    private var selectedBetId: Long,
    private val marketReportsAdapterListener: MarketReportsListener,
    private val selectedBetsListener: SelectedBetsListener,
    private val imageService: ImageLoader,
    private val resourceUtils: AndroidResourceProvider
) : RecyclerView.Adapter<MarketReportViewHolder>() {

    override fun onBindViewHolder(holder: MarketReportViewHolder, position: Int) {
        val item = items[position]
        // showLine is true only for the row whose betId equals selectedBetId; with selectedBetId
        // 42, only the report with betId 42 gets the line.
        holder.bindItem(
            item = item,
            showLine = selectedBetId == items[position].betId,
            marketReportsAdapterListener = marketReportsAdapterListener,
            imageService = imageService
        )

        // The button is found again on every bind because recycled rows arrive with views that
        // were last bound to a different report.
        val quickChips = holder.itemView.findViewById<AppRegularButton>(R.id.betButton)

        // Resetting first means a recycled row starts from the binder's reset state rather than
        // keeping the previous report's button state.
        BetButtonBinder.resetButton(quickChips)

        // The selected ids and the odds format are read from the listener on every bind, so the
        // full redraw after a tap shows the new selection on every row.
        BetButtonBinder.setupSingleButton(
            button = quickChips,
            position = holder.adapterPosition,
            selectedBetIds = selectedBetsListener.marketTypeIds,
            bet = Bet.from(item),
            displayOddsFormat = selectedBetsListener.marketSelection,
            betSelected = object : BetClickListener {
                override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                    selectedBetsListener.onBetMarketSelected(bet, null)

                    // Refresh the list to reflect the updated selection.
                    notifyDataSetChanged()
                }
            }
        )
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketReportViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // Because this when is an expression, it must cover every ReportType, so adding a constant
        // will not compile until a layout is chosen for it. viewType is ignored, so all rows share
        // one layout.
        val layout =  when(marketReportType){
            ReportType.STEAMER,ReportType.DRIFTER->{
                R.layout.race_market_report_item
            }
            ReportType.MOVER->{
                R.layout.race_market_report_movers_item
            }
        }
        val view = inflater.inflate(layout, parent, false)
        return MarketReportViewHolder(view, resourceUtils)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * sortedWith returns a new stable-sorted list, so rows with equal names keep the order left by
     * the previous sort.
     */
    fun sortByBetName(descending: Boolean) {
        items = if (descending) {
            items.sortedWith(BetNameDescComparator())
        } else {
            items.sortedWith(BetNameAscComparator())
        }
        notifyDataSetChanged()
    }

    fun sortByBookmakerName(descending: Boolean) {
        items = if (descending) {
            items.sortedWith(BookmakerNameDescComparator())
        } else {
            items.sortedWith(BookmakerNameAscComparator())
        }
        notifyDataSetChanged()
    }

    /**
     * The type argument picks the compared field: movedFromOddsDecimal for MOVER, and
     * bestOriginalOddsDecimal for STEAMER and DRIFTER.
     */
    fun sortByOriginalOdds(descending: Boolean,type: ReportType) {
        items = if (descending) {
            items.sortedWith(OriginalOddsDescComparator(type))
        } else {
            items.sortedWith(OriginalOddsAscComparator(type))
        }
        notifyDataSetChanged()
    }

    fun sortByBestOdds(descending: Boolean) {
        items = if (descending) {
            items.sortedWith(BestOddsDescComparator())
        } else {
            items.sortedWith(BestOddsAscComparator())
        }
        notifyDataSetChanged()
    }

    fun sortByMarketShareSwing(descending: Boolean) {
        items = if (descending) {
            items.sortedWith(MarketShareSwingDescComparator())
        } else {
            items.sortedWith(MarketShareSwingAscComparator())
        }
        notifyDataSetChanged()
    }

    /**
     * The given list is stored as is. Redrawing everything discards any earlier sort order.
     */
    fun setItems(newItems: List<OddsReport>) {
        items = newItems
        // We notify the adapter that the data set has changed
        notifyDataSetChanged()
    }


    /**
     * compareValues ranks null below any value, so reports with a missing odds field come first in
     * ascending order.
     */
    class OriginalOddsAscComparator(val marketReportType: ReportType) : Comparator<OddsReport> {
        override fun compare(a: OddsReport, b: OddsReport): Int = compareValues(
            when(marketReportType){
                ReportType.DRIFTER,
                ReportType.STEAMER ->{a.bestOriginalOddsDecimal}
                ReportType.MOVER ->{ a.movedFromOddsDecimal}
            }
            , when(marketReportType){
                ReportType.DRIFTER,
                ReportType.STEAMER ->{b.bestOriginalOddsDecimal}

                ReportType.MOVER ->{ b.movedFromOddsDecimal}

            })
    }

    /**
     * The descending comparators swap the arguments instead of negating the result. Nulls
     * therefore sort last. For example, values 2.5, null and 4.0 come out as 4.0, 2.5, null.
     */
    class OriginalOddsDescComparator(val marketReportType: ReportType) : Comparator<OddsReport> {
        override fun compare(a: OddsReport, b: OddsReport): Int = compareValues(
            when(marketReportType){
                ReportType.STEAMER , ReportType.DRIFTER-> b.bestOriginalOddsDecimal
                ReportType.MOVER -> b.movedFromOddsDecimal
            }
            , when(marketReportType){
                ReportType.STEAMER , ReportType.DRIFTER-> a.bestOriginalOddsDecimal
                ReportType.MOVER -> a.movedFromOddsDecimal
            }
        )
    }

    class BetNameAscComparator : Comparator<OddsReport> {
        override fun compare(a: OddsReport, b: OddsReport): Int = compareValues(a.betName, b.betName)
    }

    class BetNameDescComparator : Comparator<OddsReport> {
        override fun compare(a: OddsReport, b: OddsReport): Int = compareValues(b.betName, a.betName)
    }

    class BestOddsAscComparator : Comparator<OddsReport> {
        override fun compare(a: OddsReport, b: OddsReport): Int = compareValues(a.bestCurrentOddsDecimal, b.bestCurrentOddsDecimal)
    }

    class BestOddsDescComparator : Comparator<OddsReport> {
        override fun compare(a: OddsReport, b: OddsReport): Int = compareValues(b.bestCurrentOddsDecimal, a.bestCurrentOddsDecimal)
    }

    class BookmakerNameAscComparator : Comparator<OddsReport> {
        /**
         * A report with no movedByBookmaker compares as a null name, so it lands at the start when
         * ascending and at the end when descending.
         */
        override fun compare(a: OddsReport, b: OddsReport): Int = compareValues(a.movedByBookmaker?.bookmakerName, b.movedByBookmaker?.bookmakerName)
    }

    class BookmakerNameDescComparator : Comparator<OddsReport> {
        override fun compare(a: OddsReport, b: OddsReport): Int = compareValues(b.movedByBookmaker?.bookmakerName, a.movedByBookmaker?.bookmakerName)
    }

    class MarketShareSwingAscComparator : Comparator<OddsReport> {
        /**
         * averageMarketShareSwing is compared directly, so the ascending order places the most
         * negative swing first.
         */
        override fun compare(a: OddsReport, b: OddsReport): Int = compareValues(a.averageMarketShareSwing, b.averageMarketShareSwing)
    }

    class MarketShareSwingDescComparator : Comparator<OddsReport> {
        override fun compare(a: OddsReport, b: OddsReport): Int = compareValues(b.averageMarketShareSwing, a.averageMarketShareSwing)
    }
}
