/*
 * Describes a bookmaker offer whose fields are fixed at construction, except bookmaker name, brand
 * colour and logo URL, which start null and are filled in afterwards.
 */
package app.betting

class BookmakerOffer(
        val id: Long,
        val title: String,
        val displayTitle: String,
        val description: String,
        val bookmakerCode: String,
        val image: String,
        val clickout: String,
        val offerType: String,
        val betType: String
) {
    var bookmakerName: String? = null
    var brandColor: String? = null
    var logoURL: String? = null

    companion object {
        const val OFFER_TYPE_BOG = "bog"
    }
}
