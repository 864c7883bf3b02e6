/*
 * Shows and dismisses a notifications prompt in a small or big size, chosen by StakeSize. Each
 * size has its own host view, which is looked up by id on every use and may start as a ViewStub
 * that is inflated on first show. Click handlers are attached 100 ms after showing: they run the
 * matching callback, slide the banner out and log an event. The small slide-out pairs
 * BannerSlideMarginListener with ViewResetListener, and both call applyTopMargin back frame by
 * frame. The big slide-out moves the parent through BannerSlideUpdateListener and resets through
 * DualViewResetListener.
 */
package com.tordetor.app.ui.tipsandtrends

import android.animation.ObjectAnimator
import android.content.res.Resources
import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.analytics.AnalyticsTracker
import app.text.event.AnalyticsEvent
import app.domain.contract.StakeSize
import com.tordetor.app.R
import com.tordetor.app.common.view.show

class TipsNotificationBanner(
    private val bigBannerHost: View?,
    private val smallBannerHost: View?,
    private val onEnableNotificationsCallback: () -> Unit,
    private val onHideNotificationsCallback: () -> Unit
) {

    /**
     * Each call looks the view up again, so callers get whatever view holds this id at that
     * moment. It returns null when the host is null.
     */
    private val findBigBannerView: () -> View? = {
        bigBannerHost?.findViewById(R.id.tip_notification_popup_big)
    }

    private val findSmallBannerView: () -> View? = {
        smallBannerHost?.findViewById(R.id.tip_notification_popup_small)
    }

    private fun slideOutBigBanner() {
        val bannerView = findBigBannerView() ?: return
        // A banner that is not VISIBLE is left alone, so repeated dismisses do nothing once it is
        // gone.
        if (bannerView.visibility != View.VISIBLE) return

        // The parent is translated in step with the banner, and the cast requires it to be a View.
        val parentView = bannerView.parent as View
        // With a single target value, the banner animates from its current offset to minus its
        // height, e.g. a 120 px banner ends at -120.
        val slideAnimation = ObjectAnimator.ofFloat(bannerView, "translationY", -bannerView.height.toFloat()).apply {
            duration = 300
            addUpdateListener(BannerSlideUpdateListener(parentView, bannerView))
            addListener(DualViewResetListener(parentView, bannerView))
        }
        slideAnimation.start()
    }

    private fun slideOutSmallBanner() {
        val bannerContainer = findSmallBannerView() ?: return
        if (bannerContainer.visibility != View.VISIBLE) return

        // The margin listener adds this height to each frame's offset, so the pager margin falls
        // from the full height to zero as the banner leaves.
        val bannerHeight = bannerContainer.height
        val slideAnimation = ObjectAnimator.ofFloat(bannerContainer, "translationY", -bannerHeight.toFloat())
            .apply {
                duration = 300
                addUpdateListener(BannerSlideMarginListener(bannerContainer, this@TipsNotificationBanner))
                addListener(ViewResetListener(bannerContainer, this@TipsNotificationBanner))
            }
        slideAnimation.start()
    }

    fun showBanner(bannerToShow: StakeSize) {
        when (bannerToShow) {
            StakeSize.SMALL -> {
                val bannerContainer = findSmallBannerView()
                bannerContainer?.let {
                    (it as? ViewStub)?.apply {
                        layoutResource = R.layout.view_notifications_small
                        inflate()
                        AnalyticsTracker.trackEvent(AnalyticsEvent("notifications_tips_small", ""))
                    } ?: it.show()
                }
                // Reserves 40 dp above the pager using the system density, e.g. 40 × 2.0 = 80 px.
                applyTopMargin((40 * Resources.getSystem().displayMetrics.density).toInt())

                // The listeners are attached after 100 ms, and the view is looked up again after
                // inflation.
                findSmallBannerView()?.postDelayed({

                    findSmallBannerView()?.apply {
                        // A tap anywhere on the banner enables notifications, while the close
                        // button's own listener below handles taps on that button.
                        setOnClickListener {
                            onEnableNotificationsCallback.invoke()
                            this@TipsNotificationBanner.slideOutSmallBanner()
                            AnalyticsTracker.trackEvent(AnalyticsEvent("notifications_tips_turn_on", ""))
                        }
                    }?.findViewById<View>(R.id.button_close_notifications_banner)?.setOnClickListener {
                        onHideNotificationsCallback.invoke()
                        this@TipsNotificationBanner.slideOutSmallBanner()
                        AnalyticsTracker.trackEvent(AnalyticsEvent("notifications_tips_close", ""))
                    }
                }, 100)
            }
            StakeSize.BIG -> {
                val bannerContainer = findBigBannerView()
                bannerContainer?.let {
                    (it as? ViewStub)?.apply {
                        layoutResource = R.layout.view_notifications_big
                        inflate()
                        show()
                        AnalyticsTracker.trackEvent(AnalyticsEvent("notifications_tips_big", ""))
                    } ?: it.show()
                }

                // The big banner's buttons are found through the host rather than the banner,
                // after the same 100 ms delay.
                bigBannerHost?.postDelayed({
                    bigBannerHost?.findViewById<View>(R.id.button_action)?.setOnClickListener {
                        onEnableNotificationsCallback.invoke()
                        this@TipsNotificationBanner.slideOutBigBanner()
                        AnalyticsTracker.trackEvent(AnalyticsEvent("notifications_tips_turn_on", ""))
                    }
                    bigBannerHost?.findViewById<View>(R.id.button_close_notifications_banner)?.setOnClickListener {
                        onHideNotificationsCallback.invoke()
                        this@TipsNotificationBanner.slideOutBigBanner()
                        AnalyticsTracker.trackEvent(AnalyticsEvent("notifications_tips_close", ""))
                    }
                }, 100)
            }
            StakeSize.NONE -> {
                // NONE dismisses both sizes; each slide-out returns early when its banner is
                // absent or not visible.
                slideOutSmallBanner()
                slideOutBigBanner()
            }
            else -> Unit
        }
    }

    /**
     * Sets the pager's top margin in pixels only when its params are ConstraintLayout params. It
     * requests layout whenever the host and pager exist, and does nothing when either is missing.
     */
    internal fun applyTopMargin(topMargin: Int) {
        smallBannerHost?.findViewById<ViewPager>(R.id.viewPagerTips)
            ?.apply {
                (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    this.topMargin = topMargin
                }
            }
        ?.requestLayout()
    }
}
