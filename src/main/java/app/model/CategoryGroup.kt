package app.model

/**
 * The sport groups, by the category group id the API sends.
 */
enum class CategoryGroup(val groupId: Long, val stringValue: String) {
    FOOTBALL(1L, "Football"),
    HORSE_RACING(2L, "Horse Racing"),
    GREYHOUNDS(3L, "Greyhounds"),
    GOLF(4L, "Golf"),
    TENNIS(5L, "Tennis"),
    BOXING(6L, "Boxing"),
    TV(7L, "TV"),
    POLITICS(8L, "Politics"),
    CYCLING(9L, "Cycling"),
    MOTORSPORT(10L, "Motorsport"),
    DARTS(11L, "Darts"),
    CRICKET(12L, "Cricket"),
    RUGBY_LEAGUE(13L, "Rugby League"),
    RUGBY_UNION(14L, "Rugby Union"),
    UFC_MMA(15L, "UFC/MMA"),
    AMERICAN_FOOTBALL(16L, "American Football"),
    BASEBALL(17L, "Baseball"),
    BASKETBALL(18L, "Basketball"),
    SNOOKER(19L, "Snooker"),
    SPECIAL(20L, "Specials");

    companion object {
        fun getCategoryGroup(groupId: Long?): CategoryGroup? = values().firstOrNull { it.groupId == groupId }

        fun getCategoryGroupNameFromCategoryGroupId(groupId: Long?): String? = getCategoryGroup(groupId)?.stringValue

        fun isFootball(groupId: Long?): Boolean = groupId == FOOTBALL.groupId

        fun isHorseRacing(groupId: Long?): Boolean = groupId == HORSE_RACING.groupId

        fun isGreyhounds(groupId: Long?): Boolean = groupId == GREYHOUNDS.groupId

        /** Horse racing or greyhounds. */
        fun isRacing(groupId: Long?): Boolean = isHorseRacing(groupId) || isGreyhounds(groupId)

        fun isGolf(groupId: Long?): Boolean = groupId == GOLF.groupId

        fun isTennis(groupId: Long?): Boolean = groupId == TENNIS.groupId

        fun isBoxing(groupId: Long?): Boolean = groupId == BOXING.groupId

        fun isUfcMma(groupId: Long?): Boolean = groupId == UFC_MMA.groupId
    }
}
