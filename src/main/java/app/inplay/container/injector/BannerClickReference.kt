/*
 * Adapts BannerClickHandler to a function type: each call forwards the banner, its possibly null
 * type and the adapter unchanged to onBannerClick.
 */
package app.inplay.container.injector

import com.tordetor.app.ui.common.BannerClickHandler
import com.tordetor.app.ui.main.home.banner.BannerAdapter
import com.tordetor.app.ui.main.home.banner.BannerType
import com.tordetor.app.ui.main.home.banner.BannerViewItem

class BannerClickReference(
    private val handler: BannerClickHandler
) : (BannerViewItem, BannerType?, BannerAdapter) -> Unit {

    override fun invoke(banner: BannerViewItem, type: BannerType?, adapter: BannerAdapter) {
        handler.onBannerClick(banner, type, adapter)
    }
}
