/*
 * Binds an event row that offers three odds buttons. bindViewModel first lets OddsRowViewHolder
 * bind the shared row. It then labels the right side with the first market's away bet name and
 * hands the three inner buttons to BetButtonBinder. A click passes the chosen bet and the market
 * type id to betSelector, then reports the row position to listener.
 */
package com.tordetor.app.ui.views.league.header

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import app.image.loader.ImageLoader
import app.text.StringUtils
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.OddsButtonsProvider
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.events.SportsEventListener
import com.tordetor.app.ui.views.banners.SportsViewType
import com.tordetor.app.ui.views.banners.SubeventItem
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.domain.model.response.tordetor.market.Bet

internal class ThreeButtonViewHolder(
    itemView: View,
    imageService: ImageLoader,
    private val betSelector: SelectedBetsListener?,
    private val listener: SportsEventListener?,
    edgeCaseBannerClicked: (List<String>) -> Unit,
    isPreferredBookmakerFunction:(String) -> Boolean,
) : OddsRowViewHolder(itemView,imageService, listener, edgeCaseBannerClicked,isPreferredBookmakerFunction), OddsButtonsProvider {

    /**
     * These are getters, so each read calls findViewById again; nothing is cached.
     */
    override val leftButton: AnimatedOddsButton get() = itemView.findViewById(R.id.leftButton)
    override val rightButton: AnimatedOddsButton get() = itemView.findViewById(R.id.rightButton)
    override val centerButton: AnimatedOddsButton get() = itemView.findViewById(R.id.centerButton)

    override fun bindViewModel(viewModel: SubeventItem, viewType: SportsViewType?,position: Int) {
        super.bindViewModel(viewModel, viewType,position)

        val market = viewModel.firstMarket
        val name = StringUtils.capitalizeWords(market?.getAwayBet()?.genericName)
        val label = itemView.findViewById<AppCompatTextView>(R.id.rightText)
        label.text = name
        // The label shows only on the first row of a group and only when it has a name. For
        // example, a capitalized away name on the first row gives VISIBLE, while an empty name or
        // any later row in the group gives GONE.
        label.visibility =
            if (name.isNotEmpty() && viewModel.firstInGroup) View.VISIBLE else View.GONE

        // With no betSelector, the market type ids and the selection are passed as null.
        BetButtonBinder.setupTripleButtons(
            leftButton.internalButton, centerButton.internalButton, rightButton.internalButton,position,
            viewModel.firstMarket, betSelector?.marketTypeIds,
            betSelector?.marketSelection,

            object : BetClickListener {
                override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                    // Both are safe calls, so a missing betSelector or listener simply skips that
                    // step of the click.
                    betSelector?.onBetMarketSelected(bet, viewModel.firstMarket?.marketTypeId)
                    listener?.onPageChanged(position)
                }
            }, isPreferredBookmaker = isPreferredBookmakerFunction // inherited from OddsRowViewHolder
        )
    }
}
