/*
 * Data for one bookmaker offer card. Its position is always 0, bookmakerColor must be parseable by
 * Color.parseColor, and clickout is handed to the web screen.
 */
package app.offers.items

class OfferItem(contentType : ItemType,
                val offerTitle: String,
                val bookmakerName: String,
                val imageUrl: String?,
                val bookmakerColor: String,
                val description: String,
                val clickout : String) : ContentItem(type = contentType,position = 0)
