/*
 * Tipster row titled with the tipster's name. Each tip detail wraps one non-null bet, and the
 * presenter observes all of these bets.
 */
package com.tordetor.app.ui.racing.details.tips

import com.tordetor.domain.model.response.tordetor.market.Bet

open class TipsterItem(
    contentType: ContentType,
    tipsterName: String,
    val tipDetails: List<TipDetail>,
    val date: String
) : ContentItem(contentType, tipsterName) {
    class TipDetail(
        val description: String,
        val bet: Bet,
        var isSelected: Boolean = false,
        val isHighlighted: Boolean? = null
    )
}
