/*
 * Fills one bet-history detail row from a DraveNorDetailsEntity. The row shows result colours, a
 * title with odds, a live lozenge, a dated event line with a category icon, the live score, the
 * market, the result text, stake lines and a view-event link. bind always calls resetCellState
 * first, because a recycled row keeps whatever the previous bind set. Every later step only hides,
 * recolours or fills what the current entity needs. Views are looked up by id on each call, and
 * taps on the view-event link go to the optional listener, so a null listener makes taps do
 * nothing.
 */
package com.tordetor.app.ui.views.dravenor

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.model.OddsFormat
import app.betting.OfferType
import app.text.DateUtils as DateFormatter
import app.bet.data.model.DraveNorDetailsEntity
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.dravenor.DraveNorAdapter
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.ViewUtils

/**
 * Holds the providers the row needs while binding: oddsFormat decides how the odds in the title
 * are written, and listener may be null.
 */
class DraveNorDetailViewHolder(
    itemView: View,
    private val resourceUtils: AndroidResourceProvider,
    private val imageService: ImageLoader,
    private val listener: DraveNorAdapter.BetClickListener?,
    private val oddsFormat: OddsFormat
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Restores the defaults that bind may change: runner image and both stake lines hidden, the
     * other optional views visible, and the result, score, team and status texts back in darkText.
     * It must run before any other step of bind. The event-info line and the view-event views are
     * not reset here, but bind sets them in both of its branches.
     */
    private fun resetCellState() {
        val normalTextColor = resourceUtils.getColor(R.color.darkText)

        itemView.findViewById<ImageView>(R.id.runnerImage)?.visibility = View.GONE
        itemView.findViewById<LinearLayout>(R.id.bet_history_detail_cell_result_container)?.visibility = View.VISIBLE
        itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_result).setTextColor(normalTextColor)
        itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_result).setTextColor(normalTextColor)
        itemView.findViewById<AppBoldTextView>(R.id.bet_history_detail_cell_score).setTextColor(normalTextColor)
        itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_home_team).setTextColor(normalTextColor)
        itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_away_team).setTextColor(normalTextColor)
        itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_status).setTextColor(normalTextColor)

        itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_title).visibility = View.VISIBLE
        itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_lozenge_live).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.bet_history_detail_cell_live_info).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.bet_history_detail_cell_tv).visibility = View.VISIBLE
        itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_result).visibility = View.VISIBLE
        itemView.findViewById<View>(R.id.bet_history_detail_cell_separator).visibility = View.VISIBLE
        itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_single_stake)?.visibility = View.GONE
        itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_each_way_stake)?.visibility = View.GONE
    }

    /**
     * hideSeparator true makes the row's separator invisible. All properties read unqualified come
     * from the entity through the with receiver.
     */
    fun bind(viewModel: DraveNorDetailsEntity, hideSeparator: Boolean) = with(viewModel) {
        resetCellState()

        // The logo load runs even when channelLogo is null, and the next checks then hide the
        // icon.
        itemView.findViewById<ImageView>(R.id.bet_history_detail_cell_tv).let {
            imageService.loadUrl(broadcast?.channelLogo, it)
        }

        // Only a single hides the result container.
        if (single == true) {
            // The container was made visible in resetCellState, so a non-single bind shows it
            // again.
            itemView.findViewById<LinearLayout>(R.id.bet_history_detail_cell_result_container)?.isVisible = false
        }

        if (broadcast?.channelLogo == null) {
            itemView.findViewById<ImageView>(R.id.bet_history_detail_cell_tv).isVisible = false
        }

        // isWon is nullable. true gives green text and the won background, false gives red text
        // and the lost background. null gives two nulls, which clears the icon background below
        // and keeps the darkText colours from the reset.
        val (textColor, backgroundIcon) = when (isWon) {
            true -> Pair(resourceUtils.getColor(R.color.goodGoingGreen), resourceUtils.getDrawable(R.drawable.bet_history_bet_won_background))
            false -> Pair(resourceUtils.getColor(R.color.tomatoRed), resourceUtils.getDrawable(R.drawable.bet_history_bet_lost_background))
            else -> Pair(null, null)
        }

        itemView.findViewById<ImageView>(R.id.bet_history_detail_cell_result_icon)?.background = backgroundIcon

        // Runs only when isWon was true or false.
        textColor?.let {
            itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_result)?.setTextColor(it)
            itemView.findViewById<AppBoldTextView>(R.id.bet_history_detail_cell_score)?.setTextColor(it)
            itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_home_team)?.setTextColor(it)
            itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_away_team)?.setTextColor(it)
            itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_status)?.setTextColor(it)
        }


        // For example, title "Arsenal", each-way and formatted odds "2/1" give "Arsenal", then the
        // each-way string, then "2/1". When formatOdds returns null, the odds are left off.
        if (title != null) {
            itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_title).visibility = View.VISIBLE
            var combinedString = title.toString()
            if (isEachWay == true) {
                combinedString += " ${resourceUtils.getString(R.string.bet_history_title_ew)}"
            }
            viewModel.formatOdds(oddsFormat)?.let { formattedOdds -> combinedString += " $formattedOdds" }

            itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_title).text = combinedString
        } else {
            itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_title).visibility = View.GONE
        }

        // When live, the lozenge shows the current time through the detail format string, or the
        // plain in-play text if no time is known.
        if (isRunning) {
            itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_lozenge_live).apply {
                if (liveInfoCurrentTime != null) {
                    text = String.format(resourceUtils.getString(R.string.lozenge_in_play_detail), liveInfoCurrentTime)
                } else {
                    text = resourceUtils.getString(R.string.lozenge_in_play)
                }
            }
        } else {
            itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_lozenge_live).visibility = View.GONE
        }

        // Bets that are not singles get an event line of subevent name and placed date, and
        // possibly the runner image.
        if (single != true) {
            itemView.findViewById<AppRegularTextView?>(R.id.bet_history_detail_cell_event_info)?.apply {
                visibility = View.VISIBLE

                val day = DateFormatter.formatDayNumber(placedAt)
                val dayName = DateFormatter.formatWeekday(placedAt)
                val month = DateFormatter.formatMonthName(placedAt)
                val year = DateFormatter.formatYear(placedAt)
                // The day string is parsed to pick its ordinal suffix. If parsing throws, the day
                // is shown with no suffix.
                val suffix =
                    try {
                        DateFormatter.ordinalSuffix(day.toInt())
                    } catch (e: Exception) {
                        ""
                    }
                val fullDate = "$dayName, $day$suffix $month $year"


                this.text = if (fullDate.isNotBlank()) {
                    "$subeventName - $fullDate"
                } else {
                    subeventName
                }.let {

                    // Append the category icon as an image span after the text
                    if (categoryGroupId != null) {
                        // getCategoryIconRes returns -1 when there is no icon, and the text is
                        // then used unchanged.
                        val iconId = DraveNorDetailsEntity.getCategoryIconRes(categoryGroupId)

                        if (iconId != -1) {
                            // Two spaces are appended, and the ImageSpan covers only the last one,
                            // so one space separates the text from the icon.
                            val spannableString = SpannableStringBuilder(it)
                            spannableString.append("  ")

                            val drawable = resourceUtils.getDrawable(iconId)
                            if (drawable != null) {
                                // The icon is drawn 12dp square, converted to pixels for this
                                // view's context.
                                val iconSize = ViewUtils.helpers.dpToPx(context, 12f).toInt()
                                drawable.setBounds(0, 0, iconSize, iconSize)

                                val spantype: Int =
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                spannableString.setSpan(
                                    ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                                    spannableString.length - 1,
                                    spannableString.length,
                                    spantype
                                )
                                // Returned as the text. If the drawable is null, the plain text is
                                // used without the added spaces.
                                spannableString
                            } else it
                        } else it
                    } else it
                }
            }

            // The runner image is shown and loaded only when there is an icon URL. Otherwise it
            // stays hidden from the reset.
            displayInfo?.iconUrl?.let {
                itemView.findViewById<ImageView>(R.id.runnerImage)
                    ?.isVisible = true
                val iv = itemView.findViewById<ImageView>(R.id.runnerImage)
                imageService.loadUrl(it, iv)
            }
        } else {
            itemView.findViewById<AppRegularTextView?>(R.id.bet_history_detail_cell_event_info)?.visibility = View.GONE
        }

        // The score block needs all three live values. If any is missing, the whole live-info
        // block is hidden.
        if (liveInfoScoreNoTeams != null
            && liveInfoHomeTeam != null
            && liveInfoAwayTeam != null) {
            itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_home_team).text = liveInfoHomeTeam
            itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_away_team).text = liveInfoAwayTeam
            itemView.findViewById<AppBoldTextView>(R.id.bet_history_detail_cell_score).text = liveInfoScoreNoTeams
            // getMatchStatusRes returns -1 for an unmapped status. The status text is then
            // cleared, so text from a recycled row does not stay.
            val resId = DraveNorDetailsEntity.getMatchStatusRes(status)
            if (resId != -1) {
                itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_status).text = resourceUtils.getString(resId)
            } else {
                itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_status).text = ""
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.bet_history_detail_cell_live_info).visibility = View.GONE
        }

        // The each-way market format takes both the market name and the terms. Without terms, even
        // an each-way bet uses the plain market format.
        if (isEachWay == true && eachWayTerms != null) {
            itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_market).text =
                String.format(resourceUtils.getString(R.string.bet_history_market_ew), marketName, eachWayTerms)
        } else {
            itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_market).text =
                String.format(resourceUtils.getString(R.string.bet_history_market), marketName)
        }

        // -1 means the entity has no result text, so the result view is hidden rather than left
        // with old text.
        viewModel.getResultTextRes().let {
            if (it != -1) {
                itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_result)?.text = resourceUtils.getString(it)
            } else {
                itemView.findViewById<AppRegularTextView>(R.id.bet_history_detail_cell_result)?.visibility = View.GONE
            }
        }

        if (hideSeparator) {
            // INVISIBLE keeps the separator's space in the layout, unlike GONE.
            itemView.findViewById<View>(R.id.bet_history_detail_cell_separator).visibility = View.INVISIBLE
        }

        // A single shows its stake line. An each-way single also shows the each-way stake line,
        // and both are formatted with the same stake value.
        if (single == true) {
            itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_single_stake)?.let {
                it.visibility = View.VISIBLE
                it.text = String.format(
                    resourceUtils.getString(R.string.bet_history_single_stake),
                    viewModel.stake
                )
            }
            if (isEachWay == true) {
                itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_each_way_stake)?.let {
                    it.visibility = View.VISIBLE
                    it.text = String.format(
                        resourceUtils.getString(R.string.bet_history_ew_stake),
                        viewModel.stake
                    )
                }
            }
        }

        // Races without a category group cannot be opened from here
        val raceWithoutCategory =
            subeventType == OfferType.RACE.name && categoryGroupId == null

        // The link and its arrow are shown only with a subevent id, and not for a race that has no
        // category group.
        if (subeventId != null && !raceWithoutCategory) {
            itemView.findViewById<AppMediumTextView?>(R.id.bet_history_detail_cell_view_event)?.visibility = View.VISIBLE
            itemView.findViewById<ImageView?>(R.id.bet_history_detail_cell_view_event_arrow)?.visibility = View.VISIBLE
        } else {
            itemView.findViewById<AppMediumTextView?>(R.id.bet_history_detail_cell_view_event)?.visibility = View.GONE
            itemView.findViewById<ImageView?>(R.id.bet_history_detail_cell_view_event_arrow)?.visibility = View.GONE

        }

        // The click listener is replaced on every bind, so a tap always uses the entity of the
        // latest bind. subeventType is matched to an OfferType by name. A null or unknown name
        // makes valueOf throw, and the catch then passes a null eventType. With no subevent id, a
        // tap does nothing.
        itemView.findViewById<AppMediumTextView>(R.id.bet_history_detail_cell_view_event).setOnClickListener {
            subeventId?.let {
                listener?.onBetClicked(
                    id = it,
                    eventType = try { OfferType.valueOf(subeventType ?: "") } catch (e: Exception) { null },
                    subeventName = subeventName,
                    subeventSubType = racingType,
                    eventSubType = marketRegion,
                    greyhoundsSubType = categoryId,
                    eventCategory = categoryGroupId,
                    eventSubTypeName = categoryName
                )
            }
        }
    }
}
