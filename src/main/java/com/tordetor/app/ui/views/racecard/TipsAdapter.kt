package com.tordetor.app.ui.views.racecard

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.racing.details.tips.BetListItem
import com.tordetor.app.ui.racing.details.tips.ContentItem
import com.tordetor.app.ui.racing.details.tips.ContentType
import com.tordetor.app.ui.racing.details.tips.TipsterItem
import com.tordetor.app.ui.racing.filter.options.BaseTipViewHolder
import com.tordetor.app.ui.racing.filter.options.TipDetailViewHolder
import com.tordetor.app.ui.racing.filter.options.TipPredictionViewHolder
import com.tordetor.app.ui.racing.filter.options.TipsViewHolderFactory
import com.tordetor.app.ui.views.adapters.base.BetClickListener
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.common.ChildSelector
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.model.Odd
import app.image.loader.ImageLoader

class TipsAdapter(
    private val selectedBetsListener: SelectedBetsListener,
    private val tipsAdapterListener: ChildSelector<ContentItem>,
    private val resources: OnItemCheckedListener?,
    private val resourceUtils: AndroidResourceProvider,
    private val imageService: ImageLoader,
    private val isPreferredBookmakerFunction: (String) -> Boolean
) : ListRecyclerAdapter<ContentItem>() {

    private var tipItems: List<ContentItem> = mutableListOf()

    override val items: List<ContentItem>
        get() = tipItems

    override fun getItemLayout(position: Int): Int {
        // The argument is used as a ContentType ordinal, matching getItemViewType, so the layout
        // is looked up per content type rather than per row.
        return ContentType.values()[position].layoutRes
    }

    override fun createViewHolder(view: View, position: Int): RecyclerView.ViewHolder {
        return TipsViewHolderFactory.createViewHolder(
            ContentType.values()[position],
            view,
            tipsAdapterListener,
            resources,
            resourceUtils,
            imageService,
            isPreferredBookmakerFunction
        )
    }

    override fun getItemViewType(position: Int): Int {
        return tipItems[position].contentType.ordinal
    }

    /**
     * Copies isSelected from old tip details to new ones with the same betId, so expanded or
     * collapsed rows keep their state across a refresh. This must run before tipItems is replaced,
     * because it reads the old list. If several old details share a betId, the last match wins. A
     * null list clears the adapter.
     */
    override fun setItems(list: List<ContentItem>?) {
        /*Workaround to save internal state of the expanded and closed items*/
        val oldTipsterItems = tipItems.filter { it is TipsterItem }
        list?.forEach { newItem ->
            if (newItem is TipsterItem) {
                newItem.tipDetails.forEach { newTipDetails ->
                    oldTipsterItems.forEach { oldItem ->
                        (oldItem as TipsterItem).tipDetails.forEach { oldTipDetails ->
                            if (oldTipDetails.bet.betId == newTipDetails.bet.betId) {
                                newTipDetails.isSelected = oldTipDetails.isSelected
                            }
                        }
                    }
                }
            }
        }

        this.tipItems = list ?: emptyList()
        reloadItems()
    }

    /**
     * Instead of the creation of the new items, only simple odd updates
     * made for both tipster items and bet list items.
     */
    fun applyBetUpdate(bet: Bet?) {
        bet?.let {
            if (bet.odds != null) {

                tipItems.forEach { item ->
                    when (item) {
                        is TipsterItem -> {
                            // Lookup subitems/tip details and update it
                            item.tipDetails.forEach { tipDetailsItem ->
                                if (tipDetailsItem.bet.betId == bet.betId) {
                                    // Odds are copied into a fresh list before the target is
                                    // cleared. If bet.odds were the same list as the target,
                                    // clearing first would also empty the source.
                                    val mOdds = mutableListOf<Odd>().apply {
                                        addAll(bet.odds ?: emptyList())
                                    }
                                    tipDetailsItem.bet.odds?.clear()
                                    tipDetailsItem.bet.odds?.addAll(mOdds)
                                }
                            }
                        }
                        is BetListItem -> {
                            item.bets?.forEach {
                                if (it.bet?.betId == bet.betId) {
                                    val mOdds = mutableListOf<Odd>().apply {
                                        addAll(bet.odds ?: emptyList())
                                    }
                                    it.bet?.odds?.clear()
                                    it.bet?.odds?.addAll(mOdds)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BaseTipViewHolder) {
            val item = tipItems[position]
            holder.bind(
                item,
                selectedBetsListener,
                object : BetClickListener {
                    override fun bindBetButton(bet: Bet, position: Int, button: Button) {
                        // Selection changes rebind every row, so all rows show the new selected
                        // state.
                        selectedBetsListener.updateSelectedBet(bet, null)
                        reloadItems()
                    }
                }
            )
            // Only the first row shows or hides the best odds banner. The casts rely on the
            // factory returning TipPredictionViewHolder for PREDICTION and TipDetailViewHolder for
            // EXPANDABLE.
            if (position == 0) {
                when (tipItems[position].contentType) {
                    ContentType.PREDICTION -> {
                        if (tipItems[position].isExpanded) {
                            (holder as TipPredictionViewHolder).showBestOddsBanner()
                        } else {
                            (holder as TipPredictionViewHolder).hideBestOddsBanner()
                        }
                    }
                    ContentType.EXPANDABLE -> {
                        if (tipItems[position].isExpanded) {
                            (holder as TipDetailViewHolder).showBestOddsBanner()
                        } else {
                            (holder as TipDetailViewHolder).hideBestOddsBanner()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
