/*
 * Binds one bet outcome into a football list row. setData passes only FootballBetViewItem items on
 * to bindBet. bindBet fills the title and underlined header, tags the odds button with best-odd
 * data and starts its animation. It then lets BetButtonBinder wire the button's selection state
 * and click handling, and finally sets the best-odds banner from the item's flag. A click on the
 * button both reports the bet to the selected-bets listener and tells the football adapter
 * listener which card and subevent were tapped.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.bet.model.BetOddsItem
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.football.FootballAdapterListener
import com.tordetor.app.ui.views.football.items.FootballBetViewItem
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Bet

class SingleOutcomeViewHolder(
    itemView: View,
    private val footballAdapterListener: FootballAdapterListener,
    private val selectedBetsListener: SelectedBetsListener,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) : FootballBaseViewHolder(itemView) {

    /**
     * Items of any other FootballViewItem type are ignored, so the row keeps whatever it showed
     * before; payloads and shouldAnimate are not read here.
     */
    override fun setData(item: FootballViewItem, position: Int, payloads: List<View?>?, shouldAnimate: Boolean) {
        if (item is FootballBetViewItem) {
            bindBet(item=item, position=position, showBestOddsBanner=item.shouldShowBestOddsBanner)
        }
    }

    private fun bindBet(item: FootballBetViewItem, position: Int, showBestOddsBanner: Boolean, ) {
        val betName = itemView.findViewById<AppRegularTextView>(R.id.titleText)
        betName.text = item.betName

        val participant = item.headerTitle

        // Only the header's visibility depends on shouldShowHeader; its text is still set below
        // even when the header is hidden.
        itemView.findViewById<AppMediumTextView>(R.id.headerOutcomeText).visibility =
            if (item.shouldShowHeader) View.VISIBLE else View.GONE

        val spannableString = SpannableString(participant)
        // The underline covers the whole header from index 0 to participant.length, so a
        // five-character title underlines indices 0 to 5 and an empty title gets an empty range.
        spannableString.setSpan(UnderlineSpan(), 0, participant.length, 0)
        itemView.findViewById<AppMediumTextView>(R.id.headerOutcomeText).text = spannableString

        val oddsButton = itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton)
        // bestOdd() is called for each field, so with no best odd the bookie code and both odds
        // strings are null and isSuspended falls back to false; viewHolder = this lets code
        // reading the tag reach this holder.
        oddsButton.tag = BetOddsItem(
            bookieCode = item.bet.bestOdd()?.bookieCode,
            betId = item.bet.betId,
            oddsDecimal = item.bet.bestOdd()?.decimalString,
            oddsFractional = item.bet.bestOdd()?.oddsFractional,
            isSuspended = item.bet.bestOdd()?.isSuspended ?: false,
            viewHolder = this
        )
        itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton).startAnimation()
        // adapterPosition is NO_POSITION while the holder is not yet laid out for the adapter, so
        // the position passed to setData is used instead.
        val finalPosition = if (adapterPosition != RecyclerView.NO_POSITION) {
            adapterPosition
        } else {
            position
        }
        BetButtonBinder.setupSingleButton(
            button = itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton).internalButton,
            position = finalPosition,
            selectedBetIds = selectedBetsListener.marketTypeIds,
            bet = item.bet,
            displayOddsFormat = selectedBetsListener.marketSelection,
            betSelected = object : BetClickListener {
                override fun bindBetButton(
                    bet: Bet,
                    position: Int,
                    root: Button
                ) {
                    // The bet goes to the selected-bets listener first, with null as its second
                    // argument, before the adapter listener is told about the card click.
                    selectedBetsListener.onBetMarketSelected(bet, null)
                    footballAdapterListener.onBetCardClicked(item.cardId, item.bet.subeventId)
                }
            },
            isPreferredBookmaker = isPreferredBookmakerFunction
        )
        // The banner is driven by the showBestOddsBanner argument, which setData fills from the
        // item's shouldShowBestOddsBanner.
        val superOddsBanner = itemView.findViewById<AppRegularTextView>(R.id.betBestOddsBannerTextView)
        superOddsBanner.visibility = if (showBestOddsBanner) View.VISIBLE else View.GONE
    }

}
