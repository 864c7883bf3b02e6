package app.model

/**
 * The bet (market) types shown as price boosts and as request-a-bets, by type id; the boosts
 * market is built with the third boosts id, MarketType.PRICE_BOOST, and RABS holds
 * MarketType.REQUESTED_BETS. Screens use the ordinal as a tab index.
 */
enum class BetTypeGroup(val ids: Array<Long>) {
    BOOSTS(arrayOf(605406L, 605407L, 605408L)),
    RABS(arrayOf(70062005L));

    /**
     * Both groups' ids as one comma-separated query value, this group's first.
     */
    fun combineIdsWith(other: BetTypeGroup): String = (ids + other.ids).joinToString(",")
}
