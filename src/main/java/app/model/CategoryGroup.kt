/*
 * Maps the sport category group ids the API sends to named sport groups, and answers name lookups
 * and sport checks by id. The lookups scan the values in declaration order, and a null or unknown
 * id gives null; each is- check compares the id with one group's id, so a null id gives false.
 */
package app.model

/**
 * The sport groups, by the category group id the API sends; each group's id is its sport's
 * category id (Sport).
 */
enum class CategoryGroup(val groupId: Long, val stringValue: String) {
    FOOTBALL(2L, "Football"),
    HORSE_RACING(50L, "Horse Racing"),
    GREYHOUNDS(452L, "Greyhounds"),
    GOLF(227L, "Golf"),
    TENNIS(101L, "Tennis"),
    BOXING(260L, "Boxing"),
    TV(473L, "TV"),
    POLITICS(461L, "Politics"),
    CYCLING(449L, "Cycling"),
    MOTORSPORT(458L, "Motorsport"),
    DARTS(446L, "Darts"),
    CRICKET(341L, "Cricket"),
    RUGBY_LEAGUE(467L, "Rugby League"),
    RUGBY_UNION(464L, "Rugby Union"),
    UFC_MMA(269L, "UFC/MMA"),
    AMERICAN_FOOTBALL(275L, "American Football"),
    BASEBALL(1964L, "Baseball"),
    BASKETBALL(287L, "Basketball"),
    SNOOKER(470L, "Snooker"),
    SPECIAL(3507L, "Specials");

    companion object {
        /**
         * A linear scan over all values: 50L gives HORSE_RACING, while an id no group uses, such
         * as 3L, gives null.
         */
        fun getCategoryGroup(groupId: Long?): CategoryGroup? = values().firstOrNull { it.groupId == groupId }

        /**
         * For example, 3507L gives "Specials"; an unknown id gives null.
         */
        fun getCategoryGroupNameFromCategoryGroupId(groupId: Long?): String? = getCategoryGroup(groupId)?.stringValue

        /**
         * Comparing a nullable Long with == compares values, so null is false and never throws.
         */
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
