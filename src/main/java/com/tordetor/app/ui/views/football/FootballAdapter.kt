/*
 * Shows football card headers in a RecyclerView list. Each card's expanded body (its content
 * items, led by a banners item when the card has banners) is kept in maps keyed by header id,
 * outside the adapter's own list. A full bind reads the body from that map. Later changes reach
 * the holder as partial rebinds whose payload is a Pair tagged "sub_events" or "invalidate".
 * Header taps go through handleCardClick: collapsing clears the card's maps, while expanding only
 * reports cardExpanded, so the body arrives later through setContentForHeader. updateBet changes
 * bets inside the stored bodies in place and rebinds the cards that hold them.
 */
package com.tordetor.app.ui.views.football

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.views.football.adapter.holders.FootballHeaderViewHolder
import com.tordetor.app.ui.views.football.items.FootballAdapterSettings
import com.tordetor.app.ui.views.football.items.FootballBannersViewItem
import com.tordetor.app.ui.views.football.items.FootballBetViewItem
import com.tordetor.app.ui.views.football.items.FootballContentType
import com.tordetor.app.ui.views.football.items.FootballHeader
import com.tordetor.app.ui.views.football.items.FootballSubeventItem
import com.tordetor.app.ui.views.football.items.FootballViewItem
import com.tordetor.app.utils.common.AndroidResourceProvider
import app.image.loader.ImageLoader
import com.tordetor.domain.model.response.tordetor.market.Bet

/**
 * compact is passed unchanged to every header bind, and the callbacks are handed to each holder
 * when it is created.
 */
internal class FootballAdapter(
    private val compact: Boolean,
    private val imageService: ImageLoader,
    private val resourceUtils: AndroidResourceProvider,
    private val footballContentTypeSettings: FootballAdapterSettings,
    private val screenName: String,
    private val cardExpanded: (Long, Int) -> Unit,
    private val cardCollapsed: (Long) -> Unit,
    private val favouriteClicked: (Long, String, Boolean) -> Unit,
    private val bannersClickCallback: (BannerViewItem, BannerType, BannerAdapter) -> Unit,
    private val hideBannersClickCallback: () -> Unit,
    private val showBannersClickCallback: () -> Unit,
) : ListAdapter<FootballHeader, FootballHeaderViewHolder>(DIFF_CALLBACK) {

    /**
     * Every holder gets this one pool, so views inside a card can be recycled across cards.
     */
    private val viewPool = RecyclerView.RecycledViewPool()
    /**
     * Holds an entry only for a non-empty body. It is emptied per card on collapse and never
     * written with an empty list.
     */
    private val contentByHeader = hashMapOf<Long, List<FootballViewItem>>()
    /**
     * Stores a card's banners once. Later setBanners calls for that card are ignored until a
     * collapse removes the entry.
     */
    private val bannersByHeader = linkedMapOf<Long, List<BannerViewItem>>()
    /**
     * One flag for all cards. The last accepted setBanners call sets it, and it is passed as
     * shouldCollapseBanners.
     */
    private var bannersVisible = false

    /**
     * Lists the cards that have a stored body and are still in currentList. The order follows the
     * HashMap's keys, not the order of the list.
     */
    val visibleHeaderIds: List<Long>
        get() {
            val ids = mutableListOf<Long>()
            contentByHeader.keys.forEach { id ->
                currentList.firstOrNull { header -> header.id == id }?.let { header ->
                    ids.add(header.id)
                }
            }
            return ids
        }

    /**
     * Gathers every bet in the stored bodies: a group item gives its bets list and a BET item
     * gives its one bet. The set removes duplicates by Bet equality.
     */
    val allBets: Set<Bet>
        get() {
            val allBets = mutableSetOf<Bet>()
            contentByHeader.forEach {
                it.value.forEach { item ->
                    if (item.type.isGroupOfItems) {
                        (item as FootballSubeventItem).bets?.let { bets ->
                            allBets.addAll(bets)
                        }
                    } else if (item.type == FootballContentType.BET) {
                        allBets.add((item as FootballBetViewItem).bet)
                    }
                }
            }
            return allBets
        }

    /**
     * The tap handler given to each holder is handleCardClick rather than a raw callback, so
     * collapsing also clears this adapter's maps.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FootballHeaderViewHolder {
        return FootballHeaderViewHolder.create(
            parent,
            imageService,
            resourceUtils,
            footballContentTypeSettings,
            viewPool,
            screenName,
            ::handleCardClick,
            favouriteClicked,
            bannersClickCallback,
            hideBannersClickCallback,
            showBannersClickCallback
        )
    }

    override fun onBindViewHolder(holder: FootballHeaderViewHolder, position: Int) {
        val footballHeader = getItem(position)
        // A card with no stored body, such as a collapsed or not yet loaded one, is bound with an
        // empty list.
        val content = contentByHeader[footballHeader.id] ?: emptyList()
        holder.bindHeader(footballHeader, content, compact, position)
    }

    override fun onBindViewHolder(
        holder: FootballHeaderViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            // With no payloads, super falls through to the two-argument full bind above.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Every payload in the batch is applied in order. Every payload
            // must be a Pair of tag and value. An empty list falls back to a full bind.
            payloads.forEach { item ->
                val (tag, payload) = item as Pair<String, Any>
                // bindPayload ignores any tag it does not know.
                bindPayload(tag, payload, holder, position)
            }
        }
    }

    private fun bindPayload(
        tag: String,
        payload: Any?,
        holder: FootballHeaderViewHolder,
        position: Int
    ) {
        when (tag) {
            "sub_events" -> {
                // The payload is the card's whole rebuilt body, and the separator flag is read
                // again from the header now at this position.
                holder.bindContent(
                    footballContentItems = payload as List<FootballViewItem>,
                    isSeparatorVisible = getItem(position).isSeparatorVisible
                )
            }

            "invalidate" -> {
                // The payload is the index of one item in the card's stored body, as found by
                // invalidateItem.
                holder.refreshItem(payload as Int)
            }
        }
    }

    /**
     * Sends a notification only when the card has a stored body. The bet is found by matching the
     * item id in that body.
     */
    fun invalidateItem(cardId: Long, betId: Long) {
        val cardPosition = currentList.indexOfFirst { it.id == cardId }
        contentByHeader[cardId]?.let { items ->
            val betPosition = items.indexOfFirst { it.id == betId }
            notifyItemChanged(cardPosition, "invalidate" to betPosition)
        }
    }

    // Collapsing drops the card's content and banners; expanding is left to the caller.
    private fun handleCardClick(cardId: Long, position: Int, collapseCard: Boolean) {
        if (collapseCard) {
            // Both maps are cleared before the rebuild, so the next call finds no banners, stores
            // nothing and sends the holder an empty "sub_events" payload.
            contentByHeader.remove(cardId)
            bannersByHeader.remove(cardId)
            setContentForHeader(cardId, emptyList())
            cardCollapsed(cardId)
        } else {
            cardExpanded(cardId, position)
        }
    }

    /** Opens or closes the card as a tap on its header does. */
    fun setCardExpanded(cardId: Long, expanded: Boolean) =
        handleCardClick(cardId, currentList.indexOfFirst { it.id == cardId }, !expanded)

    /**
     * Does nothing for a null bet or one without odds. Each item is checked against the bet, and
     * the card position is looked up again for every item.
     */
    fun updateBet(bet: Bet?) {
        bet?.odds?.let {
            contentByHeader.forEach { (cardId, content) ->
                content.forEach { item ->
                    val cardPosition = currentList.indexOfFirst { it.id == cardId }
                    if (item.type.isGroupOfItems) {
                        // A card is notified once for each group item it holds, even when no bet
                        // in that item matched.
                        updateBetInGroup(item as FootballSubeventItem, cardPosition, content, bet)
                    } else if (item.type == FootballContentType.BET) {
                        updateBetOdds(item as FootballBetViewItem, cardPosition, content, bet)
                    }
                }
            }
        }
    }

    private fun updateBetOdds(
        betItem: FootballBetViewItem,
        cardPosition: Int,
        content: List<FootballViewItem>,
        bet: Bet
    ) {
        // Only the bet with the same betId has its odds list refilled in place, and only then is
        // its card rebound.
        if (betItem.bet.betId == bet.betId) {
            betItem.bet.odds?.clear()
            betItem.bet.odds?.addAll(bet.odds?.toList() ?: emptyList())
            notifyItemChanged(cardPosition, "sub_events" to content)
        }
    }

    private fun updateBetInGroup(
        subevent: FootballSubeventItem,
        cardPosition: Int,
        content: List<FootballViewItem>,
        bet: Bet
    ) {
        // The last bet in the market with a matching id is replaced.
        var betPosition: Int? = null
        var existingBet: Bet? = null
        subevent.market?.bets?.forEachIndexed { index, updatedBet ->
            if (updatedBet.betId == bet.betId) {
                betPosition = index
                existingBet = updatedBet
            }
        }

        // The copy keeps the existing bet's other fields and takes the odds and all best-odds
        // fields from the incoming bet.
        if (existingBet != null && betPosition != null) {
            val newOdds = bet.odds
            val newBookies = bet.bestOddsBookies
            val newDecimal = bet.bestOddsDecimal
            val newFractional = bet.bestOddsFractional
            val newUS = bet.bestOddsUS
            val newBestOddsPosition = bet.bestOddsPosition

            val updatedBet = existingBet!!.copy(
                betOdds = newOdds,
                bestOddsBookies = newBookies,
                bestOddsDecimal = newDecimal,
                bestOddsFractional = newFractional,
                bestOddsUS = newUS,
                bestOddsPosition = newBestOddsPosition,
            )
            // The copy is handed to swapBet together with the index found in the scan above.
            subevent.market?.swapBet(betPosition!!, updatedBet)
        }
        // This runs whether or not a bet matched.
        notifyItemChanged(cardPosition, "sub_events" to content)
    }

    /**
     * Banners are taken only if the list is non-empty and the card has none stored yet. Only then
     * is the visibility flag updated and the body rebuilt from what is stored. For example, a
     * stored body [A, B] becomes [Banners, A, B].
     */
    fun setBanners(cardId: Long, banners: List<BannerViewItem>, showBannerOption : Boolean) {
        if (banners.isNotEmpty() && bannersByHeader[cardId] == null) {
            bannersByHeader[cardId] = banners
            bannersVisible = showBannerOption
            setContentForHeader(cardId, contentByHeader[cardId] ?: emptyList())
        }
    }

    // Banners of the card, if any, are put before its content.
    fun setContentForHeader(cardId: Long, footballContentItems: List<FootballViewItem>) {
        // Collects every position whose header has this id, because duplicates are possible and
        // each of them is rebuilt and notified.
        val cardIndexies = mutableListOf<Int>()
        currentList.forEachIndexed { index, header ->
            if (header.id == cardId) {
                cardIndexies.add(index)
            }
        }
        cardIndexies.forEach { index ->
            val resultContent = bannersByHeader[currentList[index].id]?.let { banners ->
                val bannersItems = FootballBannersViewItem(
                    cardId = cardId,
                    banners = banners,
                    shouldCollapseBanners = bannersVisible
                )
                mutableListOf<FootballViewItem>().apply {
                    add(bannersItems)
                    addAll(footballContentItems)
                }
            } ?: footballContentItems
            // An empty result leaves any older entry in place, yet the holder is still sent the
            // empty list below.
            if (resultContent.isNotEmpty()) {
                contentByHeader[currentList[index].id] = resultContent
            }
            notifyItemChanged(index, "sub_events" to resultContent)
        }
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<FootballHeader> =
            object : DiffUtil.ItemCallback<FootballHeader>() {
                override fun areItemsTheSame(
                    oldItem: FootballHeader,
                    newItem: FootballHeader
                ): Boolean {
                    // A changed title makes DiffUtil treat the header as a different item, even
                    // when the id stays the same.
                    return oldItem.id == newItem.id && oldItem.headerTitle == newItem.headerTitle
                }

                override fun areContentsTheSame(
                    oldItem: FootballHeader,
                    newItem: FootballHeader
                ): Boolean {
                    // Falls back to FootballHeader's equals to decide whether a rebind is needed.
                    return oldItem == newItem
                }
            }
    }

}
