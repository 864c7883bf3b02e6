/*
 * A banner carousel that can show one of three views: a loading spinner, a swipeable horizontal
 * banner list, or only a "show banners" button. The constructor inflates the layout, wires the
 * adapter and swipe layout, and starts in the loading state. setBanners then hides the whole view
 * when there is nothing to show, or switches to the list or button state, submits the items and
 * swaps the scroll-analytics listener. A banner click goes first to the host's clickCallback and
 * then to analytics. recordVisibleBanner and scrollToScreen work as a pair through a per-screen
 * banner ID stored on BannerAdapter.
 */
package com.tordetor.app.ui.views.common

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.SwipeLayout
import com.google.android.material.button.MaterialButton
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.getCompletelyVisibleItemPosition
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import app.analytics.AnalyticsTracker
import app.analytics.events.JalvedorEventTracker
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.common.CenterSnapHelper
import com.tordetor.app.ui.views.text.AppBoldTextView
import app.text.event.AnalyticsEvent
import app.categories.Category

class BannersCarouselView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * The adapter reads this property through a lambda on every check, so assigning a new function
     * after construction still takes effect; the default accepts every bookmaker name.
     */
    var preferredBookmakerFunction: (bookmakerName: String) -> Boolean = { true }

    /**
     * Kept so setBanners can remove the previous listener before adding a new one, leaving at most
     * one scroll-analytics listener attached.
     */
    private var bannerScrollAnalyticsListener: RecyclerView.OnScrollListener? = null
    lateinit var showBannersClickCallback: () -> Unit
    lateinit var hideBannersClickCallback: () -> Unit
    /**
     * Precondition: clickCallback is lateinit, so it must be assigned before any banner is
     * clicked.
     */
    lateinit var clickCallback: (
        bannerViewItem: BannerViewItem, bannerType: BannerType?, adapter: BannerAdapter
    ) -> Unit

    init {
        inflate(context, R.layout.banners_carousel, this)
        val bannersRecyclerView = findViewById<RecyclerView>(R.id.bannersRecycleView)
        val attacher = CenterSnapHelper()
        attacher.attachToRecyclerView(bannersRecyclerView)
        bannersRecyclerView.layoutManager = LinearLayoutManager(
            bannersRecyclerView.context, LinearLayoutManager.HORIZONTAL, false
        )
        // The click lambda first hands the item, type and this same adapter to the host, then
        // records the click in analytics.
        bannersRecyclerView.adapter = BannerAdapter(
            TordetorApplication.instance.imageService,
            TordetorApplication.instance.repositoryFactory.categoriesRepository,
            TordetorApplication.instance.repositoryFactory.settingsRepository.sessionState,
            TordetorApplication.instance.repositoryFactory.selectedBetsRepository,
            "",
            { bannerViewItem: BannerViewItem,
              index: Int,
              bannerType: BannerType?,
              category: Category? ->
                if (clickCallback != null) {
                    clickCallback.invoke(bannerViewItem, bannerType, bannersRecyclerView.adapter as BannerAdapter)
                }
                dispatchBannerClick(bannerViewItem, index, category, bannerType)
            },
            { bookmakerName: String -> preferredBookmakerFunction(bookmakerName) }
        )
        // Both spacings come from activity_horizontal_margin: half of it and the full value, so a
        // 16px margin gives 8 and 16.
        bannersRecyclerView.addItemDecoration(
            CarouselItemDecoration(
                bannersRecyclerView.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin) / 2,
                bannersRecyclerView.resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                true
            )
        )

        val swipeLayout = findViewById<SwipeLayout>(R.id.swipeLayout)
        with(swipeLayout) {
            // Only the left edge can pull out bottom_wrapper, because right swipes are disabled;
            // BannerSwipeListener is added as a swipe denier for this layout.
            showMode = SwipeLayout.ShowMode.PullOut
            addDrag(SwipeLayout.DragEdge.Left, findViewById<LinearLayout>(R.id.bottom_wrapper))
            setRightSwipeEnabled(false)
            addSwipeDenier(BannerSwipeListener(this))
            // layoutTransition can be null, so the appear and disappear animations are enabled
            // only when a transition is present.
            layoutTransition?.apply {
                enableTransitionType(LayoutTransition.APPEARING)
                enableTransitionType(LayoutTransition.DISAPPEARING)
            }
        }

        findViewById<MaterialButton>(R.id.hide_banners_button).setOnClickListener(HideBannersClickListener(this))
        findViewById<AppBoldTextView>(R.id.showBannersButton).setOnClickListener(ShowBannersClickListener(this))
        // The arrow must be in place before the first show; the view then stays in the loading
        // state until setBanners or one of the state methods is called.
        setShowButtonArrow()
        showLoadingState()
    }

    private fun dispatchBannerClick(
        bannerViewItem: BannerViewItem,
        index: Int,
        category: Category?,
        bannerType: BannerType?
    ) {
        // A non-null bannerType is tracked as a bet added, with its category. A null type is
        // tracked as a plain click under the "Homescreen" label.
        if (bannerType != null) {
            JalvedorEventTracker.trackBannerBetAdded(bannerViewItem, category, index)
        } else {
            JalvedorEventTracker.trackBannerClick(bannerViewItem, index, "Homescreen")
        }
    }

    /**
     * The show-banners button is left unchanged here, so it keeps whatever visibility the layout
     * gave it.
     */
    private fun showLoadingState() {
        findViewById<ProgressBar>(R.id.bannersProgress).show()
        findViewById<SwipeLayout>(R.id.swipeLayout).hide()
    }

    fun showOnlyBannerButton() {
        findViewById<AppBoldTextView>(R.id.showBannersButton).show()

        findViewById<ProgressBar>(R.id.bannersProgress).gone()
        findViewById<SwipeLayout>(R.id.swipeLayout).gone()
    }

    fun hideAllBanners() {
        findViewById<AppBoldTextView>(R.id.showBannersButton).gone()
        findViewById<ProgressBar>(R.id.bannersProgress).gone()
        findViewById<SwipeLayout>(R.id.swipeLayout).gone()
    }

    /**
     * setCompoundDrawables draws with the bounds set on the drawable, so the bounds are set from
     * the two dimens first. If the drawable cannot be loaded, the button keeps its current
     * drawables.
     */
    fun setShowButtonArrow() {
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down)
        drawable?.apply {
            val width = context.resources.getDimensionPixelSize(R.dimen.show_banners_arrow_width)
            val height = context.resources.getDimensionPixelSize(R.dimen.show_banners_arrow_height)

            drawable.setBounds(0, 0, width, height)
            findViewById<AppBoldTextView>(R.id.showBannersButton).setCompoundDrawables(
                null,
                null,
                drawable,
                null
            )
        }
    }

    /**
     * Scrolls to the banner recorded for [screenId].
     */
    fun scrollToScreen(screenId: String) {
        // Returns silently when the adapter is not a BannerAdapter.
        val adapter = findViewById<RecyclerView>(R.id.bannersRecycleView).adapter as? BannerAdapter ?: return

        // The stored ID for this screen is turned into an adapter position and scrolled to with
        // SNAP_TO_START.
        findViewById<RecyclerView>(R.id.bannersRecycleView).smoothScrollTo(
            adapter.positionOfId(
                BannerAdapter.getScreenTime(screenId)
            )
        )
    }

    /**
     * Records the ID of the completely visible banner for [screenId].
     */
    fun recordVisibleBanner(screenId: String) {
        val adapter = findViewById<RecyclerView>(R.id.bannersRecycleView).adapter as BannerAdapter
        // The item ID at this position is what gets stored, so scrollToScreen can find the same
        // banner even after the list order changes.
        val completelyVisibleItemPosition = findViewById<RecyclerView>(R.id.bannersRecycleView).getCompletelyVisibleItemPosition()
        // The ID is kept on BannerAdapter's companion, so every carousel shares it and
        // scrollToScreen reads it back for the same screenId.
        BannerAdapter.putScreenTime(screenId, adapter.getItemId(completelyVisibleItemPosition))
    }

    fun setBanners(banners: List<BannerViewItem>?, showOnlyBannerButton: Boolean, screenName: String) {
        // Null and an empty list are treated the same: the whole carousel is hidden and the
        // adapter keeps its old list.
        if (banners.isNullOrEmpty()) {
            gone()
        } else {
            (findViewById<RecyclerView>(R.id.bannersRecycleView).adapter as? BannerAdapter)?.setScreenName(screenName)
            show()

            // One of the two visible states is chosen; this also ends the loading state set up in
            // the constructor.
            if (showOnlyBannerButton) {
                showOnlyBannerButton()
            } else {
                showBannerListOnly()
            }
            findViewById<RecyclerView>(R.id.bannersRecycleView).apply {
                (adapter as BannerAdapter).submitList(banners)
                // setBanners can run many times, and without this removal each call would add
                // another listener and send duplicate events.
                bannerScrollAnalyticsListener?.let { removeOnScrollListener(it) }
                bannerScrollAnalyticsListener = object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                        when (newState) {
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                // The reported index is 1-based: a first visible position of 2
                                // gives "3". A missing or non-linear layout manager counts as 0,
                                // which gives "1".
                                val index = ((findViewById<RecyclerView>(R.id.bannersRecycleView)?.layoutManager?.let {
                                    if (it is LinearLayoutManager) {
                                        it.findFirstVisibleItemPosition()
                                    } else {
                                        null
                                    }
                                } ?: 0) + 1).toString()
                                AnalyticsTracker.trackEvent(
                                    AnalyticsEvent(
                                        "banner_scroll",
                                        index,
                                        mutableListOf(
                                            AnalyticsEvent.Dimension("index", index)
                                        )
                                    )
                                )
                            }
                            else -> { }
                        }
                    }
                }
                // Not null here, because it was assigned just above.
                addOnScrollListener(bannerScrollAnalyticsListener!!)
            }
        }
    }

    fun showBannerListOnly() {
        findViewById<ProgressBar>(R.id.bannersProgress).gone()
        findViewById<SwipeLayout>(R.id.swipeLayout).show()
        findViewById<AppBoldTextView>(R.id.showBannersButton).gone()
    }

    /**
     * Overriding both snap preferences makes the target line up with the start in either
     * orientation. If there is no layout manager, the safe call below means nothing scrolls.
     */
    private fun RecyclerView.smoothScrollTo(position: Int, snapPreference: Int = LinearSmoothScroller.SNAP_TO_START) {
        val smoothScroller = object : LinearSmoothScroller(this.context) {

            override fun getVerticalSnapPreference(): Int = snapPreference

            override fun getHorizontalSnapPreference(): Int = snapPreference
        }

        smoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(smoothScroller)
    }
}
