package app.model

/**
 * The bet types shown as price boosts and as request-a-bets, by bet type id. Screens use the
 * ordinal as a tab index.
 */
enum class BetTypeGroup(val ids: List<Long>) {
    BOOSTS(listOf(900L)),
    RABS(listOf(901L));

    /**
     * Both groups' ids as one comma-separated query value, this group's first.
     */
    fun combineIdsWith(other: BetTypeGroup): String = (ids + other.ids).joinToString(",")
}
