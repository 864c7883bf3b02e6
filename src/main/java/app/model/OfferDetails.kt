/*
 * The name and description text of an offer.
 */
package app.model

class OfferDetails(
    val name: String,
    val description: String
)
