/*
 * Flattens either a Banner or a PromotedOffer into one display model for banner rows. The two
 * companion factories map each source and keep the source object in dataObject. hasNoClickout
 * reads that object back and asks a Banner, and every other source gives false.
 */
package com.tordetor.app.ui.main.home.banner

import app.banner.Banner
import app.banner.BetKind
import app.bets.odds.OddsFormatter
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.promo.PromotedOffer

/**
 * Every field except id, type and title defaults to null, so each factory fills only what its
 * source supplies.
 */
data class BannerViewItem(
    val id: Long,
    val type: BetKind,
    val title: String?,
    val subtitle1: String? = null,
    val subtitle2: String? = null,
    val backgroundImageUrl: String? = null,
    val logoUrl: String? = null,
    val clickoutUrl: String? = null,
    val oddsDecimal: String? = null,
    val oddsFractional: String? = null,
    val points: String? = null,
    val categoryGroupId: Long? = null,
    val bookmakerCode: String? = null,
    val bannerTerms: String? = null,
    val bookmaker: Bookmaker? = null,
    val dataObject: Any? = null,
    val cardId: Long? = null
) {

    /**
     * A promoted offer, or an item with no dataObject, gives false here.
     */
    fun hasNoClickout(): Boolean {
        if (dataObject is Banner) {
            return dataObject.hasNoClickout()
        }
        return false
    }

    companion object Factory {
        /**
         * Missing odds go to OddsFormatter as an empty string instead of null. categoryGroupId
         * takes the first of the banner's group ids, or null if it has none. backgroundImageUrl
         * and logoUrl stay null.
         */
        fun fromBanner(banner: Banner, bookmaker: Bookmaker?, cardID: Long? = null): BannerViewItem {
            return BannerViewItem(
                id = banner.id,
                type = BetKind.parse(banner.bannerType),
                title = banner.title,
                subtitle1 = banner.subtitleOne,
                subtitle2 = banner.subtitleTwo,
                clickoutUrl = banner.clickoutUrl,
                oddsDecimal = OddsFormatter.formatDecimal(banner.oddsDecimal ?: ""),
                oddsFractional = OddsFormatter.addSlashIfWholeNumber(banner.oddsFractional ?: ""),
                points = banner.points,
                categoryGroupId = banner.menuIndexIds.categoryGroupIds.firstOrNull(),
                bookmakerCode = banner.bookmakerCode,
                bannerTerms = banner.bannerTerms,
                bookmaker = bookmaker,
                dataObject = banner,
                cardId = cardID
            )
        }

        /**
         * The type is always PROMOTED. Logo and bookmaker code come from the bookmaker and are
         * null without one. Subtitles, odds, clickout URL, points and cardId stay null.
         */
        fun fromPromotedOffer(promotedOffer: PromotedOffer, bookmaker: Bookmaker?): BannerViewItem {
            return BannerViewItem(
                id = promotedOffer.offerId,
                type = BetKind.PROMOTED,
                title = promotedOffer.offerDisplayTitle,
                backgroundImageUrl = promotedOffer.promotionImage,
                logoUrl = bookmaker?.logoURL,
                categoryGroupId = promotedOffer.categoryGroupId,
                bookmakerCode = bookmaker?.bookmakerCode,
                bannerTerms = promotedOffer.offerTerms,
                bookmaker = bookmaker,
                dataObject = promotedOffer
            )
        }
    }
}
