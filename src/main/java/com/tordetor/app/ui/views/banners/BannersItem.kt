/*
 * A list row of the banners view type that carries one banner id.
 */
package com.tordetor.app.ui.views.banners

class BannersItem(
    id: Long = 12345,
    val bannerId: Long
) : ListItem {
    override val viewType: SportsViewType
        get() = SportsViewType.BANNERS
}
