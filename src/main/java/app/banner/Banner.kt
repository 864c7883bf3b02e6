/*
 * Holds one banner's display text, odds, bet ids and click targets, with checks that classify its
 * click behaviour from bannerType, clickout and clickoutUrl.
 */
package app.banner

data class Banner(
    val id: Long,
    val bannerType: String,
    val offerType: String?,
    val title: String,
    val subtitleOne: String,
    val subtitleTwo: String,
    val subtitleThree: String,
    val oddsDecimal: String?,
    val oddsFractional: String?,
    val betIds: List<Long>,
    val clickout: BannerClickout?,
    val clickoutUrl: String?,
    val menuIndexIds: MenuIndexIds,
    val points: String?,
    val bookmakerCode: String?,
    val bannerTerms: String?,
    val backgroundImgUrl: String?,
    val bannerBackgroundImgUrl: String?,
    val endTime: String?,
    val customerType: String?
) {
    /**
     * Offer banners count as having a clickout even when clickoutUrl is null or empty.
     */
    fun hasNoClickout(): Boolean {
        return !isOfferBanner() && !isInternalClickout()
    }

    /**
     * A clickout with id 0 counts as absent.
     */
    fun isInternalClickout() =
        clickout != null && clickout.id != 0L

    fun isOfferBanner() = bannerType == BetKind.OFFER.name

    fun isOfferBannerWithClickoutUrl() =
        isOfferBanner() && clickoutUrl?.isNotEmpty() == true
}
