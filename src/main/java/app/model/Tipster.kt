/*
 * A tipster profile with their tips. profitAndLoss is stored as text, and data-class equality
 * compares every field, tips included.
 */
package app.model

data class Tipster(
    val id: Long,
    val name: String,
    val specialitySport: String,
    val specialitySportGroupId: Long,
    val biography: String,
    val profitAndLoss: String,
    val numOfActiveTips: Int,
    val verified: Boolean,
    val imgUrl: String,
    val tips: List<TipsterTip>,
)
