/*
 * Shows a list of football bets, one row per FootballBetViewItem, each with the bet name and one
 * animated odds button carrying the bet's best odd. setItems replaces the whole list and calls
 * reloadItems. Binding hands the button to BetButtonBinder along with the current market selection
 * from SelectedBetsListener. A tap reports the bet to that listener and then reloads every row, so
 * each button's selected state is drawn again.
 */
package com.tordetor.app.ui.views.football

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.bet.model.BetOddsItem
import com.tordetor.app.R
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.football.items.FootballBetViewItem
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.response.tordetor.market.Bet

class MarketBetsAdapter(
    private val selectedBetsListener: SelectedBetsListener,
    private val isPreferredBookmakerFunction: (String) -> Boolean

) : ListRecyclerAdapter<FootballBetViewItem>() {

    /**
     * Backing list for the adapter; setItems always clears and refills it rather than replacing
     * it.
     */
    private val bets = arrayListOf<FootballBetViewItem>()

    /**
     * Returns the backing list itself, not a copy, so callers that change it change what the
     * adapter shows.
     */
    override fun getItems(): MutableList<FootballBetViewItem> {
        return bets
    }

    override fun getItemCount(): Int {
        return bets.size
    }

    /**
     * A null argument empties the list. reloadItems runs after the list is updated so the redraw
     * sees the new contents.
     */
    override fun setItems(items: List<FootballBetViewItem>?) {
        bets.clear()
        bets.addAll(items ?: listOf())
        reloadItems()
    }

    override fun createViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder {
        return BetViewHolder(view, this)
    }

    /**
     * Holders of any other type are left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewItem = bets[position]
        if (holder is BetViewHolder)
            holder.bindItem(viewItem, position)
    }

    override fun getItemLayout(position: Int): Int {
        return R.layout.fragment_market_bet_item
    }

    inner class BetViewHolder(itemView: View, private val adapter: MarketBetsAdapter) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Only FootballBetViewItem rows are drawn; other FootballViewItem types leave the row
         * untouched.
         */
        fun bindItem(item: FootballViewItem, position: Int) {
            when (item) {
                is FootballBetViewItem -> bindBet(item, position)
                else -> Unit
            }
        }

        private fun bindBet(response: FootballBetViewItem, position: Int) {
            val textView = itemView.findViewById<AppRegularTextView>(R.id.titleText)

            textView.text = response.betName

            val oddsButton = itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton)

            // The tag carries the best odd's bookmaker, prices and suspension flag, plus this
            // holder. With no best odd, the odd fields are null and suspension defaults to false.
            oddsButton.tag = BetOddsItem(
                response.bet.bestOdd()?.bookieCode,
                response.bet.betId,
                response.bet.bestOdd()?.decimalString,
                response.bet.bestOdd()?.oddsFractional,
                response.bet.bestOdd()?.isSuspended ?: false,
                this
            )
            itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton).startAnimation()

            // adapterPosition is NO_POSITION while the holder has no current adapter position; in
            // that case the position passed to bind is used instead.
            var adapterPosition = adapterPosition
            adapterPosition = if (adapterPosition != RecyclerView.NO_POSITION) adapterPosition else position
            BetButtonBinder.setupSingleButton(
                oddsButton.getInternalButton(),
                adapterPosition,
                selectedBetsListener.marketTypeIds,
                response.bet,
                selectedBetsListener.marketSelection,
                object : BetClickListener {
                    // A tap passes the bet with a null second argument, then reloads every row so
                    // all buttons redraw against the updated selection.
                    override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                        selectedBetsListener.onBetMarketSelected(bet, null)
                        adapter.reloadItems()
                    }
                },
                isPreferredBookmaker = isPreferredBookmakerFunction
            )

            // The best-odds banner is hidden on every row of this list.
            itemView.findViewById<AppRegularTextView>(R.id.betBestOddsBannerTextView).visibility = View.GONE
        }
    }
}
