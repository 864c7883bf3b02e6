/*
 * Models one node of a recursive event hierarchy read through Gson, where content holds child
 * nodes and bets holds counts per bet type. The type enum accepts both camelCase and upper-case
 * names from JSON. Boost and rab counts are derived from bets on every read, iterateThrough visits
 * a whole subtree, and the companion builds childless placeholder nodes.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SubeventsHierarchyItem(
    val title: String,
    val type: HierarchyItemType,
    val eventId: Long?,
    val subeventId: Long?,
    val logo: String?,
    val countryId: String?,
    val date: String?,
    val bets: List<BetsInfoItem>?,
    val content: List<SubeventsHierarchyItem>?
) {

    data class BetsInfoItem(
        val betTypeId: Long,
        val numberOfBets: Long
    )

    enum class HierarchyItemType {
        @SerializedName(value = "specials", alternate = ["SPECIALS"])
        SPECIALS,
        @SerializedName(value = "eventGrouping", alternate = ["EVENT_GROUPING"])
        EVENT_GROUPING,
        @SerializedName(value = "event", alternate = ["EVENT"])
        EVENT,
        @SerializedName(value = "subevent", alternate = ["SUBEVENT"])
        SUBEVENT,
        @SerializedName(value = "subeventDateGrouping", alternate = ["SUBEVENT_DATE_GROUPING"])
        SUBEVENT_DATE_GROUPING
    }

    /**
     * Recomputed on each read by summing numberOfBets over entries whose betTypeId is in
     * BOOSTS.ids, e.g. entries (boost id, 3) and (other id, 5) give 3, and null bets gives 0.
     */
    val boostsCount: Int
        get() {
            return bets?.filter { betsInfoItem ->
                BetTypeGroup.BOOSTS.ids.contains(betsInfoItem.betTypeId)
            }?.sumOf { it.numberOfBets.toInt() } ?: 0
        }

    /**
     * Same sum as boostsCount, but over the ids in RABS.
     */
    val rabsCount: Int
        get() {
            return bets?.filter { betsInfoItem ->
                BetTypeGroup.RABS.ids.contains(betsInfoItem.betTypeId)
            }?.sumOf { it.numberOfBets.toInt() } ?: 0
        }

    // Depth-first walk, calling onEach with (parent, item) for this item and all nested content
    fun iterateThrough(
        parent: SubeventsHierarchyItem? = null,
        item: SubeventsHierarchyItem = this,
        onEach: (SubeventsHierarchyItem?, SubeventsHierarchyItem) -> Unit
    ) {
        // Pre-order, so each item is reported before its children, and the starting item gets a
        // null parent unless one is passed.
        onEach(parent, item)
        item.content?.forEach { contentItem ->
            iterateThrough(item, contentItem, onEach)
        }
    }

    companion object {

        /**
         * Differs from newDateHeader only in its blank title and SPECIALS type, and both use empty
         * rather than null bets and content.
         */
        fun empty() = SubeventsHierarchyItem(
            title = "",
            type = HierarchyItemType.SPECIALS,
            eventId = null,
            subeventId = null,
            logo = null,
            countryId = null,
            date = null,
            bets = emptyList(),
            content = emptyList()
        )

        fun newDateHeader(title: String) = SubeventsHierarchyItem(
            title = title,
            type = HierarchyItemType.SUBEVENT_DATE_GROUPING,
            eventId = null,
            subeventId = null,
            logo = null,
            countryId = null,
            date = null,
            bets = emptyList(),
            content = emptyList()
        )
    }

}
