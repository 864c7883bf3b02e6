/*
 * Plain data holder for one banner, with no parsing or checks of its own.
 */
package com.tordetor.data.offers

/**
 * Only id, bannerType, title, the three subtitles, betIds and menuIndexIds are non-null. Odds
 * (decimal and fractional), clickout data, points, images, terms, endTime and customerType may be
 * absent, and all of these stay raw strings.
 */
data class RemoteBanner(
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
    val clickout: RemoteBannerClickOut?,
    val clickoutUrl: String?,
    val menuIndexIds: RemoteMenuIndexIds,
    val points: String?,
    val bookmakerCode: String?,
    val bannerTerms: String?,
    val backgroundImgUrl: String?,
    val bannerBackgroundImgUrl: String?,
    val endTime: String?,
    val customerType: String?
)
