/*
 * Extension functions that turn domain bookmakers and banners into UI models.
 */
package com.tordetor.app.ui.offershub.myoffers

import app.banner.Banner
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.domain.model.bookmaker.Bookmaker

fun List<Bookmaker>.toBookmakerCircleList(isSelected: (bookmakerCode: String) -> Boolean): List<BookmakerCircle> {
    // The predicate is called once for each bookmaker, with that bookmaker's code.
    return this.map { it.toCircleUi { isSelected(it) } }
}

/**
 * getBookmaker gets the banner's code, which may be null, and its possibly null result goes to
 * fromBanner.
 */
fun List<Banner>.toBannerViewItems(getBookmaker: (bookmakerCode: String?) -> Bookmaker?): List<BannerViewItem> {
    return this.map { banner ->
        BannerViewItem.fromBanner(banner, getBookmaker(banner.bookmakerCode))
    }
}

fun Bookmaker.toCircleUi(isSelected: (bookmakerCode: String) -> Boolean): BookmakerCircle {
    // defaultImageId is not set here, so it stays 0.
    return BookmakerCircle(
        title = this.bookmakerName,
        bookmakerCode = this.bookmakerCode,
        imgUrl = this.thumbnailURL,
        colorCode = this.brandColor,
        isSelected = isSelected(this.bookmakerCode)
    )
}
