/*
 * Holds one tipster's profile; every field except id and name is nullable, so callers must handle
 * missing values.
 */
package app.bet.recommended

class TipsterProfile(
        val id: Long,
        val name: String,
        val specialitySport: String?,
        val specialitySportGroupId: Int?,
        val biography: String?,
        val profitAndLoss: String?,
        val numOfActiveTips: Int?,
        val verified: Boolean?,
        val imgUrl: String?
)
