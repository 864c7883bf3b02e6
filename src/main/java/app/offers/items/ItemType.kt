/*
 * The row kinds of the offers list, each carrying the layout resource to inflate for it.
 */
package app.offers.items

import com.tordetor.app.R

enum class ItemType(val layoutId: Int) {
    BOOSTS_EXPANDABLE(R.layout.offers_boosts_item),
    BOOKMAKER_HEADER(R.layout.offers_bookmaker_header_item),
    BOOKMAKER(R.layout.offers_bookmaker_item)
}
