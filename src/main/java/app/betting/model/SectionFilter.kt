package app.betting.model

/**
 * Section filter types. Each maps to a bit flag so several sections can be combined.
 */
enum class SectionFilter(val flag: Int) {
    MOST_BACKED(1),

    TOP_FOOTBALL(2),

    NEXT_OFF_HORSE_RACING(4),

    NEXT_OFF_GREYHOUNDS(16);

    /**
     * allFlags ORs every flag: 1 | 2 | 4 | 16 = 23, so no filter sets bit 8.
     */
    companion object {
        /**
         * Combined bitmask of all section filters.
         */
        val allFlags: Int = values().fold(0) { acc, filter -> acc or filter.flag }
    }
}
