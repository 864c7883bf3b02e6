/*
 * Content row that carries a list of bet rows, which may be null.
 */
package com.tordetor.app.ui.racing.details.tips

class BetListItem(contentType: ContentType, position: Int) : ContentItem(contentType, position) {
    var bets: List<BetItem>? = null
}
