/*
 * Wraps a BannersCarouselView in a list row whose generic bind does nothing. Banner content and
 * the click, hide and show callbacks arrive through bindBanners instead. The other methods forward
 * to the carousel view and pass a per-holder key to scrollToScreen and recordVisibleBanner. If the
 * row view is some other type, they do nothing.
 */
package com.tordetor.app.ui.views.racing

import android.view.View
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.views.banners.ListItem
import com.tordetor.app.ui.views.banners.SportsViewType
import com.tordetor.app.ui.views.league.header.BaseItemHolder
import com.tordetor.app.ui.views.common.BannersCarouselView

class ExpandableBannerViewHolder(itemView: View) : BaseItemHolder(itemView) {

    /**
     * Computed once, at construction. The suffix is getItemId() only when the row is a
     * BannersCarouselView; otherwise it is 0.
     */
    private val bannerKey = "EXPANDABLE_ITEMS_BANNER_VIEW_HOLDER_${if (itemView is BannersCarouselView) getItemId() else 0L}"

    /**
     * Does nothing, so callers have to use bindBanners to fill the row.
     */
    override fun bind(item: ListItem, rowPosition: Int, sportsViewType: SportsViewType?, payload: List<View>?, forceShowShimmer: Boolean) {
    }

    fun startCarousel() {
        (itemView as? BannersCarouselView)?.showOnlyBannerButton()
    }

    fun stopCarousel() {
        (itemView as? BannersCarouselView)?.showBannerListOnly()
    }

    fun subscribeBanners() {
        (itemView as? BannersCarouselView)?.scrollToScreen(bannerKey)
    }

    fun unsubscribeBanners() {
        (itemView as? BannersCarouselView)?.recordVisibleBanner(bannerKey)
    }

    /**
     * Casts without a safe check, so the row view must be a BannersCarouselView. A null or empty
     * list hides all banners and leaves existing callbacks in place. A null callback argument also
     * keeps whatever the view already had.
     */
    fun bindBanners(banners: List<BannerViewItem>?, onBannerClick: ((BannerViewItem, BannerType, BannerAdapter) -> Unit)?,
                    hideBannersClickCallback: (() -> Unit)?,
                    showBannersClickCallback: (() -> Unit)?,
                    isScrollingVertically: Boolean,
                    screenName: String) {
        (itemView as BannersCarouselView).run {
            if (banners == null || banners.isEmpty()) {
                hideAllBanners()
            } else {
                setBanners(banners, isScrollingVertically, screenName)
                // The wrapper drops clicks whose banner type is null, so onBannerClick only ever
                // receives a non-null BannerType.
                onBannerClick?.let { onClick -> clickCallback = { item, type, adapter -> type?.let { onClick(item, it, adapter) } } }
                hideBannersClickCallback?.let { this.hideBannersClickCallback = it }
                showBannersClickCallback?.let { this.showBannersClickCallback = it }
            }
        }
    }
}
