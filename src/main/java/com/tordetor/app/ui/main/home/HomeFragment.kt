package com.tordetor.app.ui.main.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.SportCarouselTile
import app.navigation.actions.ViewIds
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.views.pageindicator.PageIndicator

/**
 * This fragment creates home page (mainly)
 */
class HomeFragment {
    /**
     * Runnable that updates the page indicator and banners either at once or after the banner list
     * stops scrolling.
     */
    class AttachScrollListenerTask(private val indicator: PageIndicator,
                                   private val fragment: HomeFragment,
                                   private val immediate: Boolean,
                                   private val items: List<*>,
                                   private val bannerAdapter: BannerAdapter) : Runnable {

        /**
         * Updates the banners right away, or replaces any existing scroll listener with one
         * that updates them once scrolling has stopped.
         */
        override fun run() {
            // Does nothing when the fragment has no view or the banner list is not in it.
            val recyclerView = fragment.view?.findViewById<RecyclerView>(ViewIds.RECYCLERVIEW_BANNERS)
            recyclerView?.let {
                // With immediate set, banners update now and any stored scroll listener is left
                // registered.
                if (immediate) {
                    fragment.onBannersChanged(indicator, items, immediate, bannerAdapter)
                } else {
                    // Drop the stored listener first so only one waiting listener is registered;
                    // otherwise each run would add another update.
                    fragment.getScrollListener()?.let {
                        recyclerView.removeOnScrollListener(it)
                    }
                    val listener = ScrollStateListener(recyclerView, fragment, indicator, this)
                    recyclerView.addOnScrollListener(listener)

                    // Stored so the next run, or this listener once idle, can remove it.
                    fragment.setScrollListener(listener)
                }
            }
        }

        /**
         * Scroll listener which waits until scrolling has stopped, removes the fragment's scroll listener and then calls onBannersChanged
         */
        private class ScrollStateListener(private val recyclerView: RecyclerView, private val fragment: HomeFragment, private val indicator: PageIndicator, private val task: AttachScrollListenerTask) : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // Other scroll states are ignored, so the update waits until the list comes to
                    // rest.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Removes whichever listener the fragment holds, so the update fires once
                        // rather than on every later stop.
                        fragment.getScrollListener()?.let {
                            this.recyclerView.removeOnScrollListener(it)
                        }
                        // Uses the items, flag and adapter captured by the task when the listener
                        // was attached.
                        fragment.onBannersChanged(indicator, task.items, task.immediate, task.bannerAdapter)
                    }
                }
            }
        }

    }

    private class CategoryClickListener(
        private val item: SportCarouselTile, private val fragment: HomeFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Forwards the tile's category, group and deeplink unchanged.
            fragment.onNavigate(item.categoryId, item.categoryGroupId, item.deeplink)
        }
    }

    /**
     * Reference to HomeViewModel.isPreferredBookmaker, used to check whether a bookmaker is a preferred one.
     */
    private class BookmakerFilterRef(private val receiver: HomeViewModel) : (String) -> Boolean {
        override fun invoke(p1: String) = receiver.isPreferredBookmaker(p1)
    }

    private class BookmakerFilterRefCopy(private val receiver: HomeViewModel) : (String) -> Boolean {
        override fun invoke(p1: String) = receiver.isPreferredBookmaker(p1)
    }
}
