/*
 * Binds a summary row for one bet entry. bindSummary first calls resetViews to restore default
 * visibilities, because holders are recycled. It then fills the date header, logo, optional
 * subevent/date line, title with odds, stake and returns, result colour and text, and the click
 * handler that asks the ScrollableHost to scroll. It also shows any prebuilt leg views, shows
 * live, TV and runner icons for a single bet, and finally reports the bet to the adapter listener.
 * The companion's formatPlacedAt builds the header text and can be called without a holder.
 */
package com.tordetor.app.ui.views.dravenor

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.dravenor.DraveNorAdapter.AdapterActionListener
import com.tordetor.app.ui.views.common.ScrollableHost
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker
import app.bet.data.model.DraveNorDetailsEntity
import app.dravenor.state.DraveNorState
import app.bet.model.BetStateFilter
import app.image.loader.ImageLoader
import app.ui.accessibility.AccessibilityHelper
import app.text.DateUtils as DateFormatter
import app.model.CategoryGroup
import java.util.Date
import app.model.OddsFormat

/**
 * Both listeners are optional; every call on them goes through ?. and is skipped when null.
 */
class DraveNorSummaryViewHolder(
    itemView: View,
    private val resourceUtils: AndroidResourceProvider,
    private val imageService: ImageLoader,
    private val clickListener: ScrollableHost<DraveNorState, DraveNorDetailsEntity>?,
    private val adapterListener: AdapterActionListener?
) : RecyclerView.ViewHolder(itemView){

    /**
     * This restores the defaults that a bind may have changed: runner image, subevent, TV icon and
     * live label hidden; result text and separator shown; container description cleared.
     */
    private fun resetViews() {
        itemView.findViewById<ImageView>(R.id.runnerImage)?.isVisible = false
        itemView.findViewById<AppRegularTextView>(R.id.bet_history_summary_cell_subevent)?.isVisible = false
        itemView.findViewById<AppRegularTextView>(R.id.bet_history_summary_cell_result_text)?.isVisible = true
        itemView.findViewById<ImageView>(R.id.bet_history_summary_cell_tv)?.isVisible = false
        itemView.findViewById<View>(R.id.bet_history_summary_cell_separator).isVisible = true
        itemView.findViewById<AppMediumTextView>(R.id.bet_history_summary_cell_live)?.isVisible = false
        AccessibilityHelper.setViewDescription(itemView.findViewById<ConstraintLayout>(R.id.bet_history_summary_cell_container), null)
    }

    /**
     * children are leg views built elsewhere and added here. position is the fallback for clicks
     * and is passed to onBets. lastItem makes a click scroll to 0.
     */
    fun bindSummary(bookmaker: DraveNorBookmaker?, viewModel: DraveNorState, shouldShowHeader: Boolean, children: List<View>?, position: Int, format: OddsFormat, disableSeparator: Boolean, lastItem: Boolean = false) {
        resetViews()
        val draveNor = viewModel.draveNor
        // INVISIBLE hides the separator but keeps its space in the layout. The isVisible = false
        // used elsewhere sets GONE instead.
        if (disableSeparator){
            itemView.findViewById<View>(R.id.bet_history_summary_cell_separator).visibility = View.INVISIBLE
        }

        itemView.findViewById<AppRegularTextView>(R.id.bet_history_summary_date)?.apply {
            isVisible = shouldShowHeader
            tag = "sticky_header"
            text = formatPlacedAt(viewModel, resourceUtils)
            // The keys are Booleans, so a later pair with the same key replaces an earlier one.
            // For a date that is neither today nor yesterday, the map ends up as
            // {false="placedYesterday"}. For today, it is {true="placedToday",
            // false="placedYesterday"}.
            val conditions = mapOf( (text == resourceUtils.getString(R.string.bet_history_placed_at_today)) to "placedToday",
                (text == resourceUtils.getString(R.string.bet_history_placed_at_yesterday)) to "placedYesterday")
            AccessibilityHelper.applyConditionDescription(this, conditions)
        }
        imageService.loadUrl(draveNor.betLogo, itemView.findViewById<ImageView>(R.id.bet_history_summary_cell_image))

        if (draveNor.isSingle){
            // Only single bets with a non-null subeventName show this line. Otherwise it stays
            // hidden from resetViews or the else branch.
            draveNor.subeventName?.let { eventName ->
                itemView.findViewById<AppRegularTextView>(R.id.bet_history_summary_cell_subevent).isVisible = true
                var eventDateText = eventName
                val eventDate = draveNor.placedAt
                val day = DateFormatter.formatDayNumber(eventDate)
                val dayName = DateFormatter.formatFullWeekday(eventDate)
                val month = DateFormatter.formatMonthName(eventDate)
                val year = DateFormatter.formatYear(eventDate)

                // If the day string doesn't parse as an integer, the suffix is empty. For example,
                // "3" goes to ordinalSuffix(3), while a non-numeric value yields "".
                val suffix = try {
                    DateFormatter.ordinalSuffix(day.toInt())
                } catch (e: Exception) {
                    ""
                }

                // The resulting line has the shape "<event> - <weekday>, <day><suffix> <month>
                // <year>", using the full weekday name.
                val eventDateSubtitle = "$dayName, $day$suffix $month $year"
                val separator = " - "
                if (eventDateSubtitle.isNotBlank()) {
                    eventDateText += separator + eventDateSubtitle
                }

                itemView.findViewById<AppRegularTextView>(R.id.bet_history_summary_cell_subevent)?.text = eventDateText
            }
        }else{
            itemView.findViewById<AppRegularTextView>(R.id.bet_history_summary_cell_subevent).isVisible = false
        }

        // The title is assembled as title, then the each-way string after a space, then " @ " and
        // the odds. For example, title "Win" with fractional odds "5/2" and no each-way gives "Win
        // @ 5/2".
        var titleText = draveNor.title
        if (draveNor.eachWay){
            titleText += " " + resourceUtils.getString(R.string.bet_history_title_ew)
        }
        
        // The format picks the fractional string or oddsDecimal. Null or blank odds leave the
        // title without the " @ " part.
        val formattedOdds = when (format) {
            OddsFormat.FRACTIONAL -> draveNor.odds
            OddsFormat.DECIMAL -> draveNor.oddsDecimal
        }
        if (formattedOdds != null && formattedOdds.isNotBlank()){
            titleText += " @ $formattedOdds"
        }
        itemView.findViewById<AppMediumTextView>(R.id.bet_history_summary_cell_title)?.text = titleText
        
        val stakeText = String.format(resourceUtils.getString(R.string.bet_history_stake), draveNor.totalBetStake)
        val returnString = if (draveNor.returns == null) ""
        else String.format(resourceUtils.getString(R.string.bet_history_returns), draveNor.returns)
        // The stake and returns are joined by one space, so the bold span starts at
        // stakeText.length + 1. For a 10-character stake text, bold covers 11 up to 11 +
        // returnString.length. Null returns leave an empty string after the space.
        val stakeAndReturnsText = SpannableStringBuilder("$stakeText $returnString")

        // The returns part of the text is shown in bold
        if (returnString.isNotBlank()){
            stakeAndReturnsText.setSpan(StyleSpan(Typeface.BOLD),  stakeText.length + 1, stakeText.length + 1 + returnString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        itemView.findViewById<AppRegularTextView>(R.id.bet_history_summary_cell_stake).text = stakeAndReturnsText

        // isWon is nullable. In the else branch (null), resultBg stays null and the colour is
        // darkText.
        val isSuccess = draveNor.isWon
        var resultBg: Drawable? = null
        val color = when (isSuccess) {
            true -> {
                resultBg = resourceUtils.getDrawable(R.drawable.bet_history_bet_won_background)
                resourceUtils.getColor(R.color.darkGreen)
            }
            false -> {
                resultBg = resourceUtils.getDrawable(R.drawable.bet_history_bet_lost_background)
                resourceUtils.getColor(R.color.tomatoRed)
            }
            else -> {
                resourceUtils.getColor(R.color.darkText)
            }
        }

        // Passing a null resultBg clears any background left from a previously bound row.
        itemView.findViewById<ImageView>(R.id.bet_history_result_background)?.setImageDrawable(resultBg)
        itemView.findViewById<AppRegularTextView>(R.id.bet_history_summary_cell_result_text)?.setTextColor(color)
        itemView.findViewById<AppRegularTextView>(R.id.bet_history_summary_cell_stake)?.setTextColor(color)
        
        // Only settled bets show a result text. For other states, the text that resetViews made
        // visible is hidden again.
        if (draveNor.state == BetStateFilter.SETTLED.state) {
            val resultText = resourceUtils.getString(draveNor.getResultTextResId())
            itemView.findViewById<AppRegularTextView>(R.id.bet_history_summary_cell_result_text).text = resultText
        } else {
            itemView.findViewById<AppRegularTextView>(R.id.bet_history_summary_cell_result_text).isVisible = false
        }

        itemView.findViewById<ConstraintLayout>(R.id.bet_history_summary_cell_container)?.setOnClickListener {
            // The position is read when the click happens, not when the row is bound, because it
            // can shift in between. -1 is RecyclerView.NO_POSITION, as it always is for the summary
            // half of the combined balance row (the list holds DraveNorCellViewHolder), and in that
            // case the bound position is used. lastItem always scrolls to 0.
            var adjustedPosition = if(lastItem) 0 else {
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    adapterPosition
                } else {
                    position
                }
            }
            // For single bets, the click also applies an accessibility description, chosen by the
            // first bet's category group at click time.
            if (draveNor.isSingle){
                val firstBet = viewModel.bets.firstOrNull()
                val isFootball: Boolean =  (firstBet?.categoryGroupId == CategoryGroup.FOOTBALL.groupId)
                val isHorsRacing: Boolean =  (firstBet?.categoryGroupId == CategoryGroup.HORSE_RACING.groupId)
                val conditions = mapOf(isFootball  to "betNAmeFootball", isHorsRacing to "betNAmeFootball")
                AccessibilityHelper.applyConditionDescription(itemView.findViewById<ConstraintLayout>(R.id.bet_history_summary_cell_container), conditions)
            }
            // The second argument is the negation of the state's isDirty flag.
            clickListener?.scrollTo(adjustedPosition, !viewModel.isDirty)
        }

        // The container is emptied before adding, so rebinding doesn't stack the previous legs.
        // addView needs each child to have no parent yet. A rotation of 180 marks the expanded
        // state; 0 marks collapsed.
        if ((children?.size ?: 0) > 0) {
            itemView.findViewById<ImageView>(R.id.bet_history_summary_cell_arrow)?.rotation = 180F
            itemView.findViewById<LinearLayout>(R.id.bet_history_legs_container)?.isVisible = true
            itemView.findViewById<LinearLayout>(R.id.bet_history_legs_container)?.removeAllViews()
            children?.forEach {
                itemView.findViewById<LinearLayout>(R.id.bet_history_legs_container)?.addView(it)
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.bet_history_legs_container)?.isVisible = false
            itemView.findViewById<ImageView>(R.id.bet_history_summary_cell_arrow)?.rotation = 0F
        }

        // The live label, TV logo and runner image appear only when the state holds exactly one
        // bet. Otherwise they keep the hidden state from resetViews.
        if (viewModel.bets.size == 1){
            viewModel.bets.firstOrNull()?.let {
                // hasLiveInfo is nullable, and == true treats null as false.
                if (it.hasLiveInfo == true) {
                    itemView.findViewById<AppMediumTextView>(R.id.bet_history_summary_cell_live)?.isVisible = true
                }

                it.broadcast?.channelLogo?.let {
                    url ->
                        itemView.findViewById<ImageView>(R.id.bet_history_summary_cell_tv)?.isVisible = true
                        imageService.loadUrl(url, itemView.findViewById<ImageView>(R.id.bet_history_summary_cell_tv))
                }

                it.displayInfo?.iconUrl?.let {
                    url ->
                        itemView.findViewById<ImageView>(R.id.runnerImage)?.isVisible = true
                        imageService.loadUrl(url, itemView.findViewById<ImageView>(R.id.runnerImage))
                }
            }
        }

        val placedAt = draveNor.placedAt
        // The adapter is told about the bet only when both the bookmaker and placedAt are present.
        if (bookmaker != null && placedAt != null) adapterListener?.onBets(bookmaker, position, placedAt)
    }

    companion object {
        /**
         * The template is filled with a single argument: "today", "yesterday" or a formatted date,
         * as chosen by getDisplayDate.
         */
        fun formatPlacedAt(viewModel: DraveNorState, resourceUtils: AndroidResourceProvider): String{
            val template = resourceUtils.getString(R.string.bet_history_placed_at)
            return String.format(
                template,
                getDisplayDate(viewModel.draveNor.placedAt, resourceUtils)
            )
        }

        /**
         * Today and yesterday are checked in that order; any other date gets the ordinal format.
         */
        private fun getDisplayDate(dateStr: Date?, resourceUtils: AndroidResourceProvider): String {
            return when {
                DateFormatter.isSameDayAsToday(dateStr) -> resourceUtils.getString(R.string.bet_history_placed_at_today)
                DateFormatter.isSameDayAsYesterday(dateStr) -> resourceUtils.getString(R.string.bet_history_placed_at_yesterday)
                else -> formatDateWithOrdinal(dateStr)
            }
        }

        /**
         * This uses the short weekday name, whereas the subevent line in bindSummary uses the full
         * weekday name.
         */
        private fun formatDateWithOrdinal(dateStr: Date?): String {
            val day = DateFormatter.formatDayNumber(dateStr)
            val weekday = DateFormatter.formatWeekdayShort(dateStr)
            val month = DateFormatter.formatMonthName(dateStr)
            val year = DateFormatter.formatYear(dateStr)
            val suffix = try {
                DateFormatter.ordinalSuffix(day.toInt())
            } catch (e: Exception) {
                ""
            }

            return "$weekday, $day$suffix $month $year"
        }
    }
}
