package app.inplay.container.injector

import com.tordetor.app.ui.common.BannerClickHandler
import com.tordetor.app.ui.main.home.banners.BannerActionType
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.main.home.banners.BannersAdapter

/**
 * Wraps the handler as a function type so it can be passed as a lambda. A null action type is
 * forwarded unchanged.
 */
class BannerClickReference(
    private val handler: BannerClickHandler
) : (BannerViewItem, BannerActionType?, BannersAdapter) -> Unit {

    override fun invoke(banner: BannerViewItem, type: BannerActionType?, adapter: BannersAdapter) {
        handler.handleBannerClick(banner, type, adapter)
    }
}
