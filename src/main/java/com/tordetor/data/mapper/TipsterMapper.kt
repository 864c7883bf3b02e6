/*
 * Builds domain tipsters and their tips from tipster data. The image name is prefixed with a fixed
 * static-content base path.
 */
package com.tordetor.data.mapper

import app.model.EdgeCaseBannerMapper
import app.model.Tipster
import app.model.TipsterTip
import com.tordetor.data.tipster.model.TipsterData
import com.tordetor.data.tipster.model.TipsterTipData

/**
 * A null tips list becomes an empty list. Each tip is given its position in the list through
 * mapIndexed.
 */
fun TipsterData.toTipster() = Tipster(
    id = id,
    name = name,
    specialitySport = specialitySport,
    specialitySportGroupId = specialitySportGroupId,
    biography = biography,
    profitAndLoss = profitAndLoss,
    numOfActiveTips = numOfActiveTips,
    verified = verified,
    imgUrl = "https://static.company.example/content/$imgUrl",
    tips = tips?.mapIndexed { index, tip -> tip.toTipsterTip(index) } ?: emptyList()
)

/**
 * The edge case banner comes from EdgeCaseBannerMapper.transform, fed with whether odds exist for
 * the user's bookmakers and with the available bookmakers.
 */
fun TipsterTipData.toTipsterTip(index: Int) = TipsterTip(
    id = id,
    tipArticleId = tipArticleId,
    tipType = tipType,
    title = title,
    subTitle = subtitle,
    points = points,
    oddsFractional = oddsFractional,
    oddsDecimal = oddsDecimal,
    expired = expired,
    betIds = betIds,
    categoryGroupIds = categoryGroupIds,
    marketIds = marketIds,
    nap = nap,
    silks = silks,
    trap = trap,
    nonRunner = nonRunner,
    abandoned = abandoned,
    country = country,
    raceCardNumber = raceCardNumber,
    edgeCaseBannerDomainModel = EdgeCaseBannerMapper.transform(hasOddsForUserBookmakers, availableBookmakers)
)
