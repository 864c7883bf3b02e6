package app.model

class ApiQueryConstants {

    /**
     * Names the events that can change the active filters.
     */
    enum class FilterEvent {
        NONE, FILTERS_RESET, TAB_CHANGED, DATE_SELECTED, FAVOURITE_LEAGUE, FAVOURITE_TEAM, FILTERS_SPECIAL,
        BET_SELECTION_REMOVED, BOOKIES_ADDED, ODDS_CHANGED
    }

    companion object {
        const val API_QUERY_TYPE_MATCH = "match"
        const val API_QUERY_TYPE_OUTRIGHT = "outright"

        /**
         * Only FOOTBALL, TENNIS and CRICKET yield a parameter. For example, Sport.GOLF reaches
         * else and throws.
         */
        fun categoryIdToQueryParam(categoryID: Sport): String {
            return when (categoryID) {
                Sport.FOOTBALL -> "football"
                Sport.TENNIS -> "tennis"
                Sport.CRICKET -> "cricket"
                else -> TODO()
            }
        }

        /**
         * The values 0 and -1 are distinct, so a caller can tell scrolling to the first position
         * apart from not scrolling.
         */
        const val SCROLL_TO_INITIAL_POSITION_IN_CARD = 0
        const val NOT_TO_SCROLL_IN_CARD = -1

        /**
         * Returns the category group for the given sport.
         *
         * NOTE any sport without an explicit mapping throws [NotImplementedError].
         */
        fun categoryIdToCategoryGroup(categoryID: Sport): CategoryGroup {
            return when (categoryID) {
                Sport.FOOTBALL -> CategoryGroup.FOOTBALL
                Sport.BOXING -> CategoryGroup.BOXING
                Sport.MOTORSPORT -> CategoryGroup.MOTORSPORT
                Sport.DARTS -> CategoryGroup.DARTS
                Sport.CRICKET -> CategoryGroup.CRICKET
                Sport.RUGBY_LEAGUE -> CategoryGroup.RUGBY_LEAGUE
                Sport.RUGBY_UNION -> CategoryGroup.RUGBY_UNION
                Sport.UFC_MMA -> CategoryGroup.UFC_MMA
                Sport.AMERICAN_FOOTBALL -> CategoryGroup.AMERICAN_FOOTBALL
                Sport.BASEBALL -> CategoryGroup.BASEBALL
                Sport.BASKETBALL -> CategoryGroup.BASKETBALL
                Sport.SNOOKER -> CategoryGroup.SNOOKER
                // Rugby sevens shares the RUGBY_UNION group, so two sports map to one group.
                Sport.RUGBY_SEVENS -> CategoryGroup.RUGBY_UNION
                Sport.HORSE_RACING -> CategoryGroup.HORSE_RACING
                Sport.GREYHOUNDS -> CategoryGroup.GREYHOUNDS
                Sport.GOLF -> CategoryGroup.GOLF
                Sport.TENNIS -> CategoryGroup.TENNIS
                Sport.TV -> CategoryGroup.TV
                Sport.POLITICS -> CategoryGroup.POLITICS
                Sport.CYCLING -> CategoryGroup.CYCLING
                else -> TODO()
            }
        }
    }
}
