/*
 * Feeds a two-level racing list: parent rows are racing items whose view type is their content
 * type's ordinal, and each parent's children are a banner row followed by that group's races. Both
 * levels build view holders through RacingContentType, except the banner row, which gets an
 * ExpandableBannerViewHolder. Banner data and the pause flag are cached so that binding the banner
 * row, or a later setBanners call, hands them to the last bound banner holder. Countdown timers
 * from bound parent holders are collected until cancelTimers stops them.
 */
package com.tordetor.app.ui.views.racecard

import android.os.CountDownTimer
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoader
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.racing.content.BannersContent
import com.tordetor.app.ui.racing.content.RaceGroupItem
import com.tordetor.app.ui.racing.content.RacingContentType
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.common.ParentChildAdapter
import com.tordetor.app.ui.views.common.ScrollableSelector
import com.tordetor.app.ui.views.racing.BaseRacingViewHolder
import com.tordetor.app.ui.views.racing.CountdownViewHolder
import com.tordetor.app.ui.views.racing.ExpandableBannerViewHolder
import com.tordetor.app.ui.views.racing.LozengeRaceViewHolder
import com.tordetor.app.utils.common.AndroidResourceProvider

open class RacingListAdapter(private val viewPool: ImageLoader?,
                        protected val listener: RacingNavigator,
                        private val recyclerAdapterListener: ScrollableSelector<RacingItem, RacingItem>,
                        protected val resourceUtils: AndroidResourceProvider,
                        clearOnUpdate: Boolean,
                        private val bannerClickListener: ((BannerViewItem, BannerType, BannerAdapter) -> Unit)?,
                        private val onPrimaryAction: (() -> Unit)?,
                        private val onSecondaryAction: (() -> Unit)?,
                        private val screenName: String,
                        private val onTagsSelected: ((List<String>) -> Unit)? = null) : ParentChildAdapter<RacingItem, RacingItem>(clearOnUpdate) {

    /**
     * Timers gathered from countdown and lozenge parent holders in bindParent; emptied only by
     * cancelTimers.
     */
    private val timers = ArrayList<CountDownTimer>()
    lateinit var bannersViewHolder: ExpandableBannerViewHolder
    private var items: List<BannerViewItem>? = null
    /**
     * Changed by pauseBanners and resumeBanners without touching the holder; it reaches the
     * banners at the next bindChild or setBanners.
     */
    private var paused = false

    /**
     * Maps the child's content type to RacingContentType by ordinal, so both enums must keep the
     * same order.
     */
    override fun getChildLayoutRes(child: RacingItem): Int = RacingContentType.values()[child.contentType.ordinal].layoutRes

    override fun createChildViewHolder(child: RacingItem, view: View): RecyclerView.ViewHolder =
        if (child is BannersContent) ExpandableBannerViewHolder(view) else RacingContentType.values()[child.contentType.ordinal]
            .createViewHolder(view, resourceUtils, viewPool, listener, recyclerAdapterListener, onTagsSelected)

    override fun getParentId(parent: RacingItem): Long = parent.id

    override fun bindChild(child: RacingItem, viewHolder: RecyclerView.ViewHolder, position: Int): View {
        if (viewHolder is BaseRacingViewHolder) {
            viewHolder.bind(child)
        } else {
            // Any child holder that is not a BaseRacingViewHolder is taken to be the banner
            // holder; only the last one bound is kept.
            bannersViewHolder = viewHolder as ExpandableBannerViewHolder
            bannersViewHolder.bindBanners(items, bannerClickListener
                , onPrimaryAction, onSecondaryAction, paused, screenName)
            runBannerTask()
        }
        return viewHolder.itemView
    }

    private fun runBannerTask() {
        if (::bannersViewHolder.isInitialized) {
            bannersViewHolder.subscribeBanners()
        }
    }

    fun refreshBanners(){
        if (::bannersViewHolder.isInitialized) {
            bannersViewHolder.unsubscribeBanners()
        }
    }

    @Synchronized
    fun cancelTimers() {
        timers.forEach {
            it.cancel()
        }
        timers.clear()
    }

    fun setBanners(items: List<BannerViewItem>?, paused: Boolean) {
        this.items = items
        if (::bannersViewHolder.isInitialized) {
            // Before a banner holder exists the items are cached but this paused value is dropped.
            this.paused = paused
            bannersViewHolder.bindBanners(items, bannerClickListener
                , onPrimaryAction, onSecondaryAction, paused, screenName)
        }
    }

    fun updateChildren(parentId: Long, position: Int, notifyChanges: Boolean = false) {
        // first() throws when no parent has this id.
        val parent = filterParents(parentId).first()
        if (parent is RaceGroupItem) {
            val allIds = parent.children?.map { it.id } ?: emptyList()
            // A banner row goes in front of the group's races, e.g. children with ids 4 and 9 give
            // [banner(subEventIds=[4, 9]), race 4, race 9]; null children give only a banner with
            // no ids.
            val children =
                listOf(BannersContent(subEventIds = allIds)) + (parent.children
                    ?: listOf())

            setChildren(children, parentId, notifyChanges)

            recyclerAdapterListener.scrollToSelected(position)
        }
    }

    fun updateRaces(races: List<RacingItem>?, notifyChanges: Boolean = false) {
        setParents(races, notifyChanges)
    }

    /**
     * Falls back to 0 when there is no parent or content type at this position.
     */
    override fun getItemViewType(position: Int) = getParent(position)?.contentType?.ordinal ?: 0

    /**
     * The argument is the view type from getItemViewType, used as a RacingContentType index.
     */
    override fun getParentLayoutRes(position: Int): Int = RacingContentType.values()[position].layoutRes

    override fun createParentViewHolder(view: View, viewType: Int): RecyclerView.ViewHolder =
        RacingContentType.values()[viewType]
            .createViewHolder(view, resourceUtils, viewPool, listener, recyclerAdapterListener, onTagsSelected)


    override fun bindParent(holder: RecyclerView.ViewHolder, position: Int, payloads: List<View>?) {
        // Casts every parent holder to BaseRacingViewHolder; timers it exposes are recorded so
        // cancelTimers can stop them.
        getParent(position)?.let {
            (holder as BaseRacingViewHolder).bind(it, payloads)
            if (holder is CountdownViewHolder) {
                holder.timer?.let { timers.add(it) }
            }
                if (holder is LozengeRaceViewHolder){
                    holder.countDownTimer?.let { timers.add(it) }
            }
        }
    }

    fun pauseBanners() {
        paused = true
    }

    fun resumeBanners() {
        paused = false
    }
}
