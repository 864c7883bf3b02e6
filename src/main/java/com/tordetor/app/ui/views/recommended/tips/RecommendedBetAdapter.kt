/*
 * Displays a list of recommended bets in a RecyclerView and builds one RecommendedBetViewHolder
 * per row, passing it the listeners, image loader and lookup functions given to the constructor.
 * Rows are supplied through submitBets and diffed by the nested callback. updateBet swaps in fresh
 * bet data for matching rows by building a new list and submitting it, so only the changed rows
 * are rebound.
 */
package com.tordetor.app.ui.views.recommended.tips

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.tordetor.app.R
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.image.loader.ImageLoader
import app.bet.recommended.BetDetail
import app.bet.recommended.RecommendedBet

internal class RecommendedBetAdapter(
    private val selectedBetsListener: SelectedBetsListener,
    private val onBetSelected: BetClickListener,
    private val imageService: ImageLoader,
    private val resourceUtils: AndroidResourceProvider,
    private val updatedBetFetcher: (BetDetail) -> Bet?,
    private val redEdgeCasesBannerActionFunction: (List<String>) -> Unit,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) :
    ListAdapter<RecommendedBet, RecommendedBetViewHolder>(RecommendedBetDiffCallback()) {

    /**
     * Read on every bind, so a value set by submitBets reaches only rows bound after it changes.
     */
    private var logosEnabled = true

    override fun onBindViewHolder(holder: RecommendedBetViewHolder, position: Int) {
        holder.bind(getItem(position), position, logosEnabled)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendedBetViewHolder {
        return RecommendedBetViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.recommended_bet_item, parent, false),
            imageService,
            resourceUtils,
            onBetSelected,
            selectedBetsListener,
            updatedBetFetcher,
            redEdgeCasesBannerActionFunction,
            isPreferredBookmakerFunction
        )

    }

    fun refresh() {
        notifyDataSetChanged()
    }

    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Unchanged rows are not rebound by the diff, so a changed logo flag reaches them only after
     * refresh forces a full rebind.
     */
    fun submitBets(list: List<RecommendedBet>, logosEnabled: Boolean) {
        this.logosEnabled = logosEnabled
        super.submitList(list)
    }

    /**
     * Does nothing when the bet or its odds are null.
     */
    fun updateBet(bet: Bet?) {

        bet ?: return
        bet.odds ?: return

        val output = mutableListOf<RecommendedBet>()

        // Copies the current list and replaces each row whose bet detail id equals bet.betId, so
        // rows with no details are copied as they are.
        repeat(itemCount) { index ->
            val item = getItem(index)
            val betId = item.getBetDetails()?.betId
            if (betId == bet.betId) {
                output.add(RecommendedBet.updateBetDetails(bet, item))
            } else {
                output.add(item)
            }
        }

        // The new list keeps each row's id, so the diff treats replaced rows as the same items
        // with new contents and rebinds only those.
        submitList(output)
    }

    /**
     * Row identity is the RecommendedBet id, and contents are compared with equals, so any field
     * change triggers a rebind.
     */
    class RecommendedBetDiffCallback : DiffUtil.ItemCallback<RecommendedBet>() {
        override fun areContentsTheSame(oldItem: RecommendedBet, newItem: RecommendedBet): Boolean {
            return (oldItem == newItem)
        }

        override fun areItemsTheSame(oldItem: RecommendedBet, newItem: RecommendedBet): Boolean {
            return (oldItem.id == newItem.id)
        }
    }
}
