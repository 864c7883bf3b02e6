/*
 * Shows sport cards as collapsible groups, with each card's header as the parent row and a banner
 * row plus the card's list items as its children. Banner lists reach the adapter through setItems
 * and are cached by card id in itemsById. When a banner row is bound, its holder is registered
 * under that card id in holdersById, so later setItems, pause, resume and refreshAllHolders calls
 * reach it directly. The visible flag, set by setItems, pause and resume, is passed along whenever
 * banners are bound.
 */
package com.tordetor.app.ui.views.events

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.views.racing.ExpandableBannerViewHolder
import com.tordetor.app.ui.views.league.header.BaseItemHolder
import com.tordetor.app.ui.views.league.header.LeagueHeaderHolder
import com.tordetor.app.ui.views.banners.BannersItem
import com.tordetor.app.ui.views.banners.CardSubeventItems
import com.tordetor.app.ui.views.banners.ListItem
import com.tordetor.app.ui.views.banners.SportsAdapterDependencies
import com.tordetor.app.ui.views.banners.SportsHeader as SportsHeaderItem
import com.tordetor.app.ui.views.banners.SportsViewType
import com.tordetor.app.ui.views.common.ParentChildAdapter
import com.tordetor.app.utils.common.AndroidResourceProvider
import kotlin.math.abs

class ExpandableSportsAdapter(
    settings: SportsAdapterDependencies,
    currentTab: Boolean,
    private val resourceUtils: AndroidResourceProvider,
    onEventBetClicked: ((BannerViewItem, BannerType, BannerAdapter) -> Unit)?,
    onVirtualExpand: (() -> Unit)?,
    onVirtualCollapse: (() -> Unit)?,
    screenName: String,
    redEdgeCasesBannerActionFunction: (List<String>) -> Unit,
    isPreferredBookmakerFunction: (String) -> Boolean
) : ParentChildAdapter<SportsHeaderItem, ListItem>(
    currentTab
) {
    private val settings: SportsAdapterDependencies
    /**
     * Passed to every bindBanners call; setItems takes it from currentTab, resume sets it to true
     * and pause sets it to false.
     */
    private var visible: Boolean = false
    /**
     * The latest banner list for each card id, so a banner row bound later still finds its
     * banners.
     */
    private val itemsById: MutableMap<Long, List<BannerViewItem>>
    private val onItemSelected: ((item: BannerViewItem, type: BannerType, bannerAdapter: BannerAdapter) -> Unit)?
    private val onExpand: (() -> Unit)?
    private val onCollapse: (() -> Unit)?
    private val holdersById: MutableMap<Long, ExpandableBannerViewHolder>
    private val screenName: String
    private val onEdgeCaseBannerClicked: (List<String>) -> Unit
    private val isPreferredBookmaker: (String) -> Boolean
    /**
     * Does nothing when no holder is registered for the id.
     */
    private fun updateHolder(id: Long) {
        holdersById[id]?.subscribeBanners()
    }

    /**
     * Keeps the getParents order and adds a parent whenever getChildren returns a non-null list,
     * so a parent with an empty child list still counts.
     */
    fun getIdsWithEntries(): List<Long> {
        val ids = mutableListOf<Long>()
        getParents().forEach { parent ->
            getChildren(parent.id)?.let { ids.add(parent.id) }
        }
        return ids
    }

    override fun getParentId(parent: SportsHeaderItem): Long {
        return parent.id
    }

    override fun getChildLayoutRes(child: ListItem): Int {
        // Looks up SportsViewType by the ordinal of child.viewType, so an ordinal beyond
        // SportsViewType's constants would throw.
        return SportsViewType.values()[child.viewType.ordinal].layoutRes
    }

    override fun createChildViewHolder(child: ListItem, view: View): RecyclerView.ViewHolder {
        return SportsViewType.values()[child.viewType.ordinal].createViewHolder(
            view, settings.imageService, settings.selectedBetsListener,
            settings.cardListener, onEdgeCaseBannerClicked, isPreferredBookmaker
        )
    }

    /**
     * The type argument is ignored, so every parent row gets a LeagueHeaderHolder.
     */
    override fun createParentViewHolder(view: View, type: Int): BaseItemHolder {
        return LeagueHeaderHolder(
            view, settings.imageService, settings.onItemClick,
            settings.sportsAdapterListener, null, resourceUtils
        )
    }

    /**
     * Banner rows use cached banners and are registered by card id; every other row binds through
     * bind.
     */
    override fun bindChild(child: ListItem, viewHolder: RecyclerView.ViewHolder, position: Int): View {
        if (viewHolder is ExpandableBannerViewHolder) {
            (child as? BannersItem)?.let {
                // itemsById has no entry for this card until setItems has run for it, so null is
                // passed in that case.
                viewHolder.bindBanners(itemsById[it.bannerId], onItemSelected, onExpand, onCollapse, visible, screenName)
                // Each card id keeps one holder, and rebinding the same card to another holder
                // replaces the earlier entry.
                holdersById[it.bannerId] = viewHolder
                updateHolder(it.bannerId)
            }
        } else {
            (viewHolder as? BaseItemHolder)?.bind(child, position)
        }
        return viewHolder.itemView
    }


    /**
     * Holders stay registered; the next bindChild for their card subscribes them again.
     */
    fun refreshAllHolders() {
        // Only unsubscribes; every holder stays in holdersById.
        for(i in holdersById) {
            i.value.unsubscribeBanners()
        }
    }

    /**
     * The whole list is filed under the cardId of its first item, so all items are expected to
     * share one card. A null or empty list stores nothing, but visible is still updated.
     */
    fun setItems(items: List<BannerViewItem>?, currentTab: Boolean) {
        visible = currentTab
        items?.firstOrNull()?.cardId?.let { cardId ->
            itemsById[cardId] = items
            // If this card's banner row is already bound, its holder is rebound at once; otherwise
            // bindChild reads the cached list later.
            holdersById[cardId]?.bindBanners(items, onItemSelected, onExpand, onCollapse, currentTab, screenName)
        }
    }

    fun applySelection(cardItemContainer: CardSubeventItems?, subEventId: Int, scrollToTop: Boolean = false) {
        cardItemContainer?.let {
            // The banner row always comes first, ahead of the card's own items.
            val displayItems = listOf(BannersItem(bannerId = it.cardId)) +it.items
            setChildren(displayItems, cardItemContainer.cardId, scrollToTop)
            // -1 means the children are replaced without any scrolling.
            if(subEventId == -1) return
            val allData = getParentPositions(cardItemContainer.cardId)
            // If subEventId is not in the list, the nearest value is scrolled to instead. For
            // example, with [3, 8, 15] and 10 it scrolls to 8.
            if(allData.contains(subEventId)) settings.onItemClick?.scrollToSelected(subEventId) else settings.onItemClick?.scrollToSelected(allData.nearestValue(subEventId))
        }
    }

    // Returns the position closest to subEventId, or subEventId itself when the list is empty
    private fun List<Int>.nearestValue(subEventId: Int): Int {
        var min = Int.MAX_VALUE
        var result = subEventId
        forEach {
            val offset = abs(it - subEventId)
            // The strict comparison keeps the earlier value on a tie: with [4, 8] and 6 the result
            // is 4.
            if(offset < min) {
                min = offset
                result = it
            }
        }
        return result
    }

    fun setHeaders(groups: List<SportsHeaderItem>, currentTab: Boolean, scrollToTop: Boolean = false) {
        setParents(groups, scrollToTop)
    }

    /**
     * Every position uses the same header layout.
     */
    override fun getParentLayoutRes(position: Int): Int {
        return R.layout.sport_header_item
    }

    /**
     * Holders that are not a BaseItemHolder, and positions with no parent, are left unbound.
     */
    override fun bindParent(holder: RecyclerView.ViewHolder, position: Int, groupedItems: List<View>?) {
        when(holder) {
            is BaseItemHolder -> getParent(position)?.let {
                holder.bind(it, position, list = groupedItems)
            }
        }
    }

    /**
     * Starts the carousel on every registered holder and marks later binds as visible.
     */
    fun resume() {
        visible = true
        holdersById.keys.forEach {
            holdersById[it]?.startCarousel()
        }
    }

    /**
     * Stops the carousel on every registered holder; later binds are marked not visible until
     * resume.
     */
    fun pause() {
        visible = false
        holdersById.keys.forEach {
            holdersById[it]?.stopCarousel()
        }
    }

    /**
     * Assigns the fields that are declared without an initializer.
     */
    init {
        this.settings = settings
        itemsById = mutableMapOf()
        onItemSelected = onEventBetClicked
        onExpand = onVirtualExpand
        onCollapse = onVirtualCollapse
        this.screenName = screenName
        holdersById = mutableMapOf()
        this.onEdgeCaseBannerClicked = redEdgeCasesBannerActionFunction
        this.isPreferredBookmaker = isPreferredBookmakerFunction
    }
}
