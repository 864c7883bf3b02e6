/*
 * Base list item holding its row type and an int position, which TitleViewHolder reads as a string
 * resource id.
 */
package app.offers.items

open class ContentItem(val type: ItemType, val position: Int)
