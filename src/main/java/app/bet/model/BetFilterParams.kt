/*
 * Carries required category and group ids with optional filters defaulting to null.
 */
package app.bet.model

class BetFilterParams(
    val categoryId: Long,
    val categoryGroupId: Long,
    val subCategory: Int? = null, val filter: String? = null, val cardId: Long? = null,
    val marketId: Long? = null, val subeventId: Long? = null
) {
}
