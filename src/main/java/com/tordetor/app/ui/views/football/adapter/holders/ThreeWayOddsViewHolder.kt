/*
 * Binds a three-way football odds row after FootballEventViewHolder has done the shared match
 * binding. bindMatch shows the away bet's capitalised name and, for highlighted groups of three, a
 * day label. It then binds the left, right and center buttons to the home, away and draw bets.
 * BetButtonBinder.setupTripleButtons wires selection state and clicks, taking the buttons in left,
 * center, right order. A click reports the bet to the selected-bets listener and sends the card
 * and subevent ids to the adapter listener. The button properties, which also satisfy
 * OddsButtonsProvider, look the view up on every access instead of caching it.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.text.DateUtils
import app.text.StringUtils
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.OddsButtonsProvider
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.football.FootballAdapterListener
import com.tordetor.app.ui.views.football.items.FootballGroupOfThree
import com.tordetor.app.ui.views.football.items.FootballSubeventItem
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.util.Date

class ThreeWayOddsViewHolder(
    itemView: View,
    imageService: ImageLoader,
    private val selectedBetsListener: SelectedBetsListener,
    private val footballAdapterListener: FootballAdapterListener,
    private val resourceUtils: AndroidResourceProvider,
    redEdgeCasesBannerActionFunction: (redCaseIds: List<String>) -> Unit,
    isPreferredBookmakerFunction: (String) -> Boolean,
) : FootballEventViewHolder(
    itemView, imageService, footballAdapterListener, redEdgeCasesBannerActionFunction, isPreferredBookmakerFunction
), OddsButtonsProvider {

    /**
     * Each read runs findViewById again, so repeated use inside bindMatch repeats the lookup.
     */
    override val leftButton: AnimatedOddsButton
        get() = itemView.findViewById(R.id.leftButton)

    override val rightButton: AnimatedOddsButton
        get() = itemView.findViewById(R.id.rightButton)

    override val centerButton: AnimatedOddsButton
        get() = itemView.findViewById(R.id.centerButton)

    override fun bindMatch(viewModel: FootballSubeventItem, position: Int) {
        // The superclass binding runs first; everything below only adjusts views specific to the
        // three-way layout.
        super.bindMatch(viewModel, position)
        val market = viewModel.market
        val singleBetName = viewModel.market?.getAwayBet()?.genericName
        val singleBetNameWithCapitals = StringUtils.capitalizeWords(singleBetName)
        val singleBetNameText = itemView.findViewById<AppCompatTextView>(R.id.rightText)
        singleBetNameText.text = singleBetNameWithCapitals
        // The label shows only when the capitalised name is non-empty and the item allows bet
        // names, and is hidden otherwise so a recycled row does not keep an old label.
        singleBetNameText.visibility =
            if (singleBetNameWithCapitals.isNotEmpty() && viewModel.showBetName) View.VISIBLE else View.GONE

        val dayTextView = itemView.findViewById<AppCompatTextView>(R.id.dayText)
        // Only a highlighted FootballGroupOfThree shows the day; every other item hides the view,
        // clearing any state left from a recycled row.
        if (viewModel is FootballGroupOfThree && viewModel.isHighlighted) {
            dayTextView.visibility = View.VISIBLE
            val dateString = if (DateUtils.isSameDay(Date(), viewModel.startDate)) {
                resourceUtils.getString(R.string.date_today)
            } else {
                // -1 marks a failed parse: if the formatted day number is not an integer, day
                // stays -1 and the label text becomes empty.
                var day = -1
                try {
                    day = DateUtils.formatDayNumber(viewModel.startDate).toInt()
                } catch (_: NumberFormatException) {
                }

                // For day 21 the text is the short weekday, a space, then 21 followed by
                // ordinalSuffix(21).
                if (day >= 0) {
                    "${DateUtils.formatWeekdayShort(viewModel.startDate)} $day${(DateUtils.ordinalSuffix(day))}"
                } else {
                    ""
                }
            }
            dayTextView.text = dateString
        } else {
            dayTextView.visibility = View.GONE
        }


        // Left, right and center map to home, away and draw, so the draw bet is the middle column
        // even though it is bound last.
        bindOddsButton(leftButton, market?.getHomeBet())
        bindOddsButton(rightButton, market?.getAwayBet())
        bindOddsButton(centerButton, market?.getDrawBet())
        // adapterPosition is NO_POSITION while the holder is not yet laid out for the adapter, so
        // the position passed to bindMatch is used instead.
        val finalPosition = if (adapterPosition != RecyclerView.NO_POSITION) {
            adapterPosition
        } else {
            position
        }
        // button2 is the center (draw) button, so the binder receives home, draw, away in that
        // order.
        BetButtonBinder.setupTripleButtons(
            button1 = leftButton.internalButton,
            button2 = centerButton.internalButton,
            button3 = rightButton.internalButton,
            position = finalPosition,
            market = market,
            selectedIds = selectedBetsListener.marketTypeIds,
            oddsFormat = selectedBetsListener.marketSelection,
            betSelected = object : BetClickListener {
                override fun bindBetButton(
                    bet: Bet,
                    position: Int,
                    root: Button
                ) {
                    // The bet is recorded with the selected-bets listener first, with null as its
                    // second argument, and only then is the card click reported with the
                    // subevent's id.
                    selectedBetsListener.onBetMarketSelected(bet, null)
                    footballAdapterListener.onBetCardClicked(viewModel.cardId, viewModel.subevent.subeventId)
                }
            },
            shouldIgnoreOddsPreference = viewModel.isInRunning,
            isPreferredBookmaker = preferredBookmakerCheck
        )
    }

}
