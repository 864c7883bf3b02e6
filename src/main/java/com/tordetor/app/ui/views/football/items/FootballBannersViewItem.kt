/*
 * Holds one card's banner list as a football row, with a fixed default id and a mutable collapse
 * flag.
 */
package com.tordetor.app.ui.views.football.items

import com.tordetor.app.ui.main.home.banner.BannerViewItem

data class FootballBannersViewItem(
	override val id: Long = 12345L,
	val cardId: Long,
	val banners: List<BannerViewItem>,
	var shouldCollapseBanners: Boolean = false,
) : FootballViewItem(id, FootballContentType.BANNERS) {
}
