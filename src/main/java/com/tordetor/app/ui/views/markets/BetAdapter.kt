/*
 * Shows a list of bets, with each row filled by BetViewHolder and its odds button wired through
 * BetButtonBinder. One expansion flag is passed to every bind, while setExpanded refreshes only
 * the first row. A click on an odds button reports the bet to SelectedBetsListener and then
 * redraws all rows so their selection states update.
 */
package com.tordetor.app.ui.views.markets

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.racing.selection.viewholder.BetViewHolder
import com.tordetor.app.ui.views.adapters.base.BetButtonBinder
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AnimatedOddsButton
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.Bet

class BetAdapter(
        private var items: List<Bet>,
        private val selectedBetListener: SelectedBetsListener,
        private var isExpanded: Boolean,
        private val resourceUtils: AndroidResourceProvider,
        private val isPreferredBookmakerFunction: (String) -> Boolean,
) : RecyclerView.Adapter<BetViewHolder>() {


    /**
     * Does nothing when the flag is unchanged, and skips the notify on an empty list. Only row 0
     * is redrawn at once; other rows see the new flag when they are next bound.
     */
    fun setExpanded(expanded: Boolean) {
        if (isExpanded != expanded) {
            isExpanded = expanded
            if (items.isNotEmpty()) {
                notifyItemChanged(0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BetViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_market_bet_item, parent, false)
        return BetViewHolder(view, selectedBetListener, resourceUtils)
    }

    override fun onBindViewHolder(holder: BetViewHolder, position: Int) {
        val selectedBet = items[position]
        // Binding happens before the button setup, so the binder works on a row whose content is
        // already filled.
        holder.bind(selectedBet, position, isExpanded)
        BetButtonBinder.setupAllButtons(
                holder.itemView.findViewById<AnimatedOddsButton>(R.id.oddsButton),
                holder.adapterPosition,
                selectedBetListener.marketTypeIds,
                selectedBet,
                selectedBetListener.marketSelection,
                object : BetClickListener {
                    // The callback ignores its own bet argument and reports the bet captured at
                    // bind time, with a null second argument. It then redraws every row.
                    override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                        selectedBetListener.onBetMarketSelected(selectedBet, null)
                        notifyDataSetChanged()
                    }
                },
                isPreferredBookmaker = isPreferredBookmakerFunction
        )
    }

    /**
     * Replaces the list and redraws all rows.
     */
    fun setBets(items: List<Bet>) {
        this.items = items
        this.notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
}
