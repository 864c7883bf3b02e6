package app.model

/**
 * Declaration order differs from id order, so look sports up by id, never by ordinal.
 */
enum class Sport(val id: Long) {
    FOOTBALL(id = 2L),
    HORSE_RACING(id = 50L),
    GREYHOUNDS(id = 452L),
    GOLF(id = 227L),
    TENNIS(id = 101L),
    BOXING(id = 260L),
    TV(id = 473L),
    POLITICS(id = 461L),
    CYCLING(id = 449L),
    MOTORSPORT(id = 458L),
    DARTS(id = 446L),
    CRICKET(id = 341L),
    RUGBY_LEAGUE(id = 467L),
    RUGBY_UNION(id = 464L),
    UFC_MMA(id = 269L),
    AMERICAN_FOOTBALL(id = 275L),
    BASEBALL(id = 1964L),
    BASKETBALL(id = 287L),
    SNOOKER(id = 470L),
    SPECIAL(id = 3507L),
    ANTIPOST_RACING(id = 38L),
    CHELTENHAM(id = 995L),
    BRITISH_MASTERS(id = 996L),
    EUROS(id = 997L),
    GOODWOOD(id = 998L),
    KING_GEORGI_IV_CUP(id = 999L),
    NEWBURY(id = 1000L),
    PGA(id = 1001L),
    RYDER_CUP(id = 1002L),
    THE_MASTERS(id = 1003L),
    US_OPEN_CUP(id = 1004L),
    WELSH_NATIONAL(id = 1005L),
    WIMBLEDON(id = 1006L),
    THE_DERBY_CUP(id = 1007L),
    RUGBY_SEVENS(id = 1008L);

    companion object {
        // First sport with the given id, or null if none matches
        fun fromId(id: Long): Sport? {
            // values() builds a new array per call. All 35 ids are distinct, so at most one entry
            // matches.
            return values().find { it.id == id }
        }
    }

}
