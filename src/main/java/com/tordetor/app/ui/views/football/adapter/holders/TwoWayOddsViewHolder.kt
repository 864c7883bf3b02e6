/*
 * Binds a two-way football odds row on top of FootballEventViewHolder's match binding. The layout
 * it uses has a center column, which is hidden on every bind. bindMatch then shows the capitalised
 * away-bet name and binds the left and right buttons to the home and away bets.
 * BetButtonBinder.setupDoubleButtons wires selection and clicks for both buttons. A click reports
 * the bet to the selected-bets listener, then passes the card and subevent ids to the adapter
 * listener.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.text.StringUtils
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.adapters.base.TwoButtonRow
import com.tordetor.app.ui.views.football.FootballAdapterListener
import com.tordetor.app.ui.views.football.items.FootballSubeventItem
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.domain.model.response.tordetor.market.Bet

class TwoWayOddsViewHolder(
    itemView: View,
    imageService: ImageLoader,
    private val selectedBetsListener: SelectedBetsListener,
    private val footballAdapterListener: FootballAdapterListener,
    redEdgeCasesBannerActionFunction: (redCaseIds: List<String>) -> Unit,
    isPreferredBookmakerFunction: (String) -> Boolean,
) : FootballEventViewHolder(
    itemView, imageService, footballAdapterListener, redEdgeCasesBannerActionFunction, isPreferredBookmakerFunction
), TwoButtonRow {

    /**
     * Both button properties run findViewById on every read rather than caching the view.
     */
    override val leftButton: AnimatedOddsButton
        get() = itemView.findViewById(R.id.leftButton)

    override val rightButton: AnimatedOddsButton
        get() = itemView.findViewById(R.id.rightButton)

    override fun bindMatch(viewModel: FootballSubeventItem, position: Int) {
        // The shared match binding from the superclass runs before the two-way specific changes
        // below.
        super.bindMatch(viewModel, position)

        // hide the center column
        val centerButtonText = itemView.findViewById<AppCompatTextView>(R.id.centerText)
        // The center column is hidden on every bind, not once, so it stays hidden however the row
        // was used before.
        centerButtonText.visibility = View.GONE
        val centerButton = itemView.findViewById<AnimatedOddsButton>(R.id.centerButton)
        centerButton.visibility = View.GONE

        val market = viewModel.market

        // The label name comes from getAwayBetGroupOfTwo; a null market or missing bet leaves the
        // name null.
        val singleBetName = market?.getAwayBetGroupOfTwo()?.genericName
        val singleBetNameWithCapitals = StringUtils.capitalizeWords(singleBetName)
        val singleBetNameText = itemView.findViewById<AppCompatTextView>(R.id.rightText)
        singleBetNameText.text = singleBetNameWithCapitals
        // The label shows only when the capitalised name is non-empty and the item allows bet
        // names.
        singleBetNameText.visibility =
            if (singleBetNameWithCapitals.isNotEmpty() && viewModel.showBetName) View.VISIBLE else View.GONE

        // Only the home and away bets are bound here; no draw bet is read for this row.
        bindOddsButton(leftButton, market?.getHomeBet())
        bindOddsButton(rightButton, market?.getAwayBet())
        // adapterPosition is NO_POSITION while the holder is not yet laid out for the adapter, so
        // the position passed to bindMatch is used instead.
        val finalPosition = if (adapterPosition != RecyclerView.NO_POSITION) {
            adapterPosition
        } else {
            position
        }
        // The first three arguments are positional: left button, right button, then the resolved
        // position, followed by the market.
        BetButtonBinder.setupDoubleButtons(
            leftButton.internalButton,
            rightButton.internalButton,
            finalPosition,
            market,
            selectedIds = selectedBetsListener.marketTypeIds,
            oddsFormat = selectedBetsListener.marketSelection,
            betSelected = object : BetClickListener {

                override fun bindBetButton(
                    bet: Bet,
                    position: Int,
                    root: Button
                ) {
                    // The selected-bets listener gets the bet first, with null as its second
                    // argument, before the adapter listener is told which card and subevent were
                    // tapped.
                    selectedBetsListener.onBetMarketSelected(bet, null)
                    footballAdapterListener.onBetCardClicked(viewModel.cardId, viewModel.subevent.subeventId)
                }
            },
            shouldIgnoreOddsPreference = viewModel.isInRunning,
            isPreferredBookmaker = preferredBookmakerCheck
        )
    }

}
