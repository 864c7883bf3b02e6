/*
 * Holds separate id lists for menus, cards, category groups, categories, events, subevents and
 * markets.
 */
package app.banner

data class MenuIndexIds(
    val menuIds: List<Long>,
    val cardIds: List<Long>,
    val categoryGroupIds: List<Long>,
    val categoryIds: List<Long>,
    val eventIds: List<Long>,
    val subEventIds: List<Long>,
    val marketIds: List<Long>
)
