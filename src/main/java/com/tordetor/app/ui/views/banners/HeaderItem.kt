/*
 * A list row of the header view type that shows one title string.
 */
package com.tordetor.app.ui.views.banners

class HeaderItem(
    id: Long,
    val headerTitle: String
) : ListItem {
    override val viewType: SportsViewType = SportsViewType.HEADER
}
