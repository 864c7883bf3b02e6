/*
 * Fills the empty-state row of a bet history list with a header, a title and a body chosen from
 * the section type and the bookmaker's login state. bind first sets the header, then picks one of
 * three paths: a null or authenticated bookmaker gets section-specific wording, and an
 * unauthenticated one gets a login prompt. The seven-day sections build a date range with
 * endOfRange and then startOfRange, in that order, because the start is derived from the end.
 * Every path sets the title and body visibility, because a recycled holder keeps whatever state
 * its previous bind left.
 */
package com.tordetor.app.ui.views.dravenor

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.text.DateUtils
import app.bet.model.BetSection
import app.jalvedor.store.DraveNorStore
import app.ui.accessibility.AccessibilityHelper
import com.tordetor.app.R
import com.tordetor.app.ui.views.dravenor.DraveNorSectionMapper.DraveNorSection
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.DraveNorMessages
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker
import java.util.Date

/**
 * The constructor's section, not bind's sectionType, is what the store and DraveNorMessages
 * receive. So the dates and wording follow this holder's BetSection, while bind's argument only
 * selects the branch.
 */
class DraveNorEmptyViewHolder(
    itemView: View,
    private val resourcesUtils: AndroidResourceProvider,
    private val draveNorRepository: DraveNorStore,
    private val section: BetSection
) : RecyclerView.ViewHolder(itemView) {

    fun bind(bookmaker: DraveNorBookmaker?, sectionType: DraveNorSection?) {
        // The enum has exactly three constants and all are listed, so the else branch here and
        // below runs only for a null sectionType. A null sectionType gets the no-bookmakers
        // header.
        when (sectionType) {
            DraveNorSection.PREVIOUS_SEVEN_DAYS -> {
                val header = itemView.findViewById<AppRegularTextView>(R.id.draveNorHeaderText)
                header?.text = resourcesUtils.getString(R.string.bet_history_header_no_bets)
            }

            DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED -> {
                val header = itemView.findViewById<AppRegularTextView>(R.id.draveNorHeaderText)
                header?.text = resourcesUtils.getString(R.string.bet_history_header_no_bets)
            }

            DraveNorSection.PAGINATED -> {
                val header = itemView.findViewById<AppRegularTextView>(R.id.draveNorHeaderText)
                header?.text = resourcesUtils.getString(R.string.bet_history_header_no_bets)
            }

            else -> {
                val header = itemView.findViewById<AppRegularTextView>(R.id.draveNorHeaderText)
                header?.text =
                    resourcesUtils.getString(R.string.bet_history_header_no_bets_no_bookmakers)
            }
        }

        // A null bookmaker is treated like an authenticated one. Only a non-null bookmaker whose
        // isAuth is false reaches the login prompt.
        if (bookmaker == null || bookmaker.isAuth) {

            when (sectionType) {
                DraveNorSection.PREVIOUS_SEVEN_DAYS -> {
                    // The format string receives three arguments in order: the section's no-bets
                    // message, the formatted end date, then the formatted start date computed from
                    // that end.
                    val endDate = endOfRange(draveNorRepository.getOlderDate(section))
                    val startDate = startOfRange(endDate)

                    val noBetsTitle = resourcesUtils.getString(R.string.bet_history_no_bets).format(
                        DraveNorMessages.getNoBetsPlacedMessage(section, resourcesUtils),
                        DateUtils.formatDayMonthYear(endDate),
                        DateUtils.formatDayMonthYear(startDate)
                    )

                    // Each lookup uses a safe call, so a layout without one of these views
                    // silently skips that step.
                    val titleTextView = itemView.findViewById<AppMediumTextView>(R.id.draveNorOpenEmptyTitle)
                    titleTextView?.apply {
                        text = noBetsTitle
                        AccessibilityHelper.setViewDescription(this, "noBetBetweenText")
                    }

                    itemView.findViewById<AppRegularTextView>(R.id.draveNorOpenEmptyBody)?.text =
                        resourcesUtils.getString(R.string.bet_history_no_bets_body)


                    // The body must be made visible again here, because a holder last bound as
                    // PAGINATED left it GONE.
                    titleTextView?.visibility = View.VISIBLE
                    itemView.findViewById<AppRegularTextView>(R.id.draveNorOpenEmptyBody)?.visibility = View.VISIBLE
                }

                // This case builds the range, title and body exactly as PREVIOUS_SEVEN_DAYS does.
                DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED -> {
                    val endDate = endOfRange(draveNorRepository.getOlderDate(section))
                    val startDate = startOfRange(endDate)

                    val noBetsTitle = resourcesUtils.getString(R.string.bet_history_no_bets).format(
                        DraveNorMessages.getNoBetsPlacedMessage(section, resourcesUtils),
                        DateUtils.formatDayMonthYear(endDate),
                        DateUtils.formatDayMonthYear(startDate)
                    )

                    val titleTextView = itemView.findViewById<AppMediumTextView>(R.id.draveNorOpenEmptyTitle)
                    titleTextView?.apply {
                        text = noBetsTitle
                        AccessibilityHelper.setViewDescription(this, "noBetBetweenText")
                    }

                    itemView.findViewById<AppRegularTextView>(R.id.draveNorOpenEmptyBody)?.text =
                        resourcesUtils.getString(R.string.bet_history_no_bets_body)

                    titleTextView?.visibility = View.VISIBLE
                    itemView.findViewById<AppRegularTextView>(R.id.draveNorOpenEmptyBody)?.visibility = View.VISIBLE

                }

                // The paginated title carries no dates and has no body text, so the body is hidden
                // with GONE, which also frees its layout space.
                DraveNorSection.PAGINATED -> {
                    val noBetsTitle =
                        resourcesUtils.getString(R.string.bet_history_paginated_no_bets_message)
                            .format(DraveNorMessages.getNoBetsMessage(section, resourcesUtils))
                    itemView.findViewById<AppMediumTextView>(R.id.draveNorOpenEmptyTitle)?.text = noBetsTitle


                    itemView.findViewById<AppMediumTextView>(R.id.draveNorOpenEmptyTitle)?.visibility = View.VISIBLE
                    itemView.findViewById<AppRegularTextView>(R.id.draveNorOpenEmptyBody)?.visibility = View.GONE
                }

                else -> {
                    // Only this branch gives the empty-state image an accessibility description;
                    // the other branches leave the image untouched.
                    itemView.findViewById<AppMediumTextView>(R.id.draveNorOpenEmptyTitle)?.apply {
                        AccessibilityHelper.setViewDescription(this, "noBetsYet")
                        text = resourcesUtils.getString(R.string.bet_history_no_bets_yet)
                    }
                    itemView.findViewById<AppRegularTextView>(R.id.draveNorOpenEmptyBody)?.text =
                        resourcesUtils.getString(R.string.bet_history_no_bets_yet_body)

                    itemView.findViewById<AppMediumTextView>(R.id.draveNorOpenEmptyTitle)?.visibility = View.VISIBLE
                    itemView.findViewById<AppRegularTextView>(R.id.draveNorOpenEmptyBody)?.visibility = View.VISIBLE

                    AccessibilityHelper.setViewDescription(
                        itemView.findViewById<ImageView>(R.id.draveNorOpenEmptyImage),
                        "noBets"
                    )
                }
            }
        } else {

            // The login prompt replaces both texts and resets both visibilities, so a holder
            // previously bound to a paginated row shows its body again.
            itemView.findViewById<AppMediumTextView>(R.id.draveNorOpenEmptyTitle)?.text =
                resourcesUtils.getString(R.string.bet_history_no_bets_no_login)
            itemView.findViewById<AppRegularTextView>(R.id.draveNorOpenEmptyBody)?.text =
                resourcesUtils.getString(R.string.bet_history_no_bets_no_login_body)

            itemView.findViewById<AppMediumTextView>(R.id.draveNorOpenEmptyTitle)?.visibility = View.VISIBLE
            itemView.findViewById<AppRegularTextView>(R.id.draveNorOpenEmptyBody)?.visibility = View.VISIBLE
        }
    }


    /**
     * If the stored date is today, the end becomes six days before today. Otherwise the end is the
     * stored date moved with addDaysAndWeeks(1, 0, ...).
     */
    private fun endOfRange(endDate: Date): Date {
        return if (DateUtils.isSameDayAsToday(endDate)) {
            DateUtils.dateOffsetFromToday(-6)
        } else {
            DateUtils.addDaysAndWeeks(1, 0, endDate)
        }
    }

    /**
     * This receives endOfRange's result, so the today branch runs only when that shifted date is
     * today. Otherwise the start is moved with addDaysAndWeeks(6, 0, ...).
     */
    private fun startOfRange(endDate: Date): Date {
        return if (DateUtils.isSameDayAsToday(endDate)) {
            endDate
        } else {
            DateUtils.addDaysAndWeeks(6, 0, endDate)
        }
    }
}
