/*
 * Maps the server's raw error strings to enum constants and sorts those constants into display
 * groups. `from` matches the text case-insensitively. Any string with no match falls back to
 * `UNKNOWN_ERROR`, not `UNKNOWN`. The predicate methods are fixed `when` tables, so a new constant
 * belongs to no group until it is added to the right branches.
 */
package app.jalvedor.accumulator

enum class ErrorCode(private val rawCode: String) {
    TORDETOR_SESSION_EXPIRED("A101"),
    BOOKIE_SESSION_EXPIRED("A102"),
    SELF_EXCLUDED("A104"),
    TORDETOR_INVALID_IDENTIFIER("105"),
    PRICE_CHANGED("P100"),
    /**
     * The match is on the whole string, so "P100" gives `PRICE_CHANGED`. "P100h" or "P100H" gives
     * `HANDICAP_CHANGED`.
     */
    HANDICAP_CHANGED("P100h"),
    MARKET_SUSPENDED("P101"),
    INSUFFICIENT_FUNDS("P102"),
    STAKE_TOO_LOW("P103"),
    STAKE_TOO_HIGH("P104"),
    BETS_SUSPENDED("P105"),
    STARTING_PRICE_UNAVAILABLE("P106"),
    GENERIC_ERROR("P107"),
    MAX_PAYOUT_EXCEEDED("P108"),
    INVALID_SELECTION("P109"),
    JALVEDOR_EXPIRED("P110"),
    INVALID_STAKE("P111"),
    INVALID_SELECTION_COUNT("P112"),
    NON_RUNNER("P113"),
    LOGOUT_ERROR("P114"),
    BOG_FAILURE("P115"),
    BONUS_INSUFFICIENT_FUNDS("P116"),
    BONUS_BALANCE_JALVEDOR_EXCLUDED("P117"),
    BONUS_STAKE_TOO_HIGH("P118"),
    BONUS_STAKE_TOO_LOW("P119"),
    FREE_BET_EXCLUDED("P126"),
    BONUS_BALANCE_BET_EXCLUDED("P128"),
    BET_ACCOUNT_EXCLUSION("P129"),
    BOOKMAKER_ERROR("I999"),
    INVALID_ACCUMULATOR("INVALID_ACCUMULATOR"),
    OUTSIDE_TERRITORY("OUTSIDE_TERRITORY"),
    UNKNOWN_ERROR("UNKNOWN_ERROR"),
    CONNECTIVITY("CONNECTIVITY_ERROR"),
    NO_ERROR_CODE("NO_ERROR"),
    UNKNOWN("UNKNOWN");


    companion object {
        /**
         * Scans every constant in declaration order and returns the first one whose raw code
         * matches, ignoring case. For example, "p101" gives `MARKET_SUSPENDED` and "Z999" gives
         * `UNKNOWN_ERROR`. `UNKNOWN` comes back only for the text "unknown" in some casing.
         */
        fun from(rawCode: String): ErrorCode {
            return values().find { it.rawCode.equals(rawCode, ignoreCase = true) } ?: UNKNOWN_ERROR
        }
    }

    /**
     * Returns the raw code with its declared casing, such as "P100h", not the string passed to
     * `from`.
     */
    fun value(): String = rawCode

    /**
     * Separate from JalvedorError.shouldDisplayInline: PRICE_CHANGED, HANDICAP_CHANGED,
     * STARTING_PRICE_UNAVAILABLE and BOG_FAILURE are inline warnings here but get no banner there.
     */
    fun isInlineWarning(): Boolean {
        return when (this) {
            PRICE_CHANGED, HANDICAP_CHANGED, MARKET_SUSPENDED, BETS_SUSPENDED,
            STARTING_PRICE_UNAVAILABLE, NON_RUNNER, INVALID_SELECTION, BOG_FAILURE -> true
            else -> false
        }
    }

    /**
     * True only for the three bonus-balance and free-bet exclusion codes. None of them appears in
     * `isInlineWarning`.
     */
    fun isModalWarning(): Boolean {
        return when (this) {
            BONUS_BALANCE_JALVEDOR_EXCLUDED, FREE_BET_EXCLUDED, BONUS_BALANCE_BET_EXCLUDED -> true
            else -> false
        }
    }

    /**
     * `HANDICAP_CHANGED` is deliberately false here, even though its raw code shares the "P100"
     * prefix.
     */
    fun isPriceChange(): Boolean {
        return when (this) {
            PRICE_CHANGED -> true
            else -> false
        }
    }

    /**
     * Wider than JalvedorError.isBetBlockingError, since it also includes
     * STARTING_PRICE_UNAVAILABLE.
     */
    fun isSuspended(): Boolean {
        return when (this) {
            MARKET_SUSPENDED, BETS_SUSPENDED, STARTING_PRICE_UNAVAILABLE, NON_RUNNER, INVALID_SELECTION -> true
            else -> false
        }
    }
}
