/*
 * Holds a card's country data. flag is built from countryId, so 7 gives flag_7 and null gives
 * flag_null.
 */
package app.model.sport.coupon.card

class Country(
    val countryName: String,
    val countryDisplayName: String?,
    val countryId: Int?,
    val hasSubevents: Boolean?,
    val hasOutrights: Boolean?,
    val earliestSubeventStartTime: String,
    val numInPlaySubevents: Int?,
    val countryPriority: Int?
) {

    val flag: String
        get() = String.format("flag_%s", countryId?.toString())
}
