/*
 * Maps campaign strings to types ignoring case, defaulting to SP when input is null or unmatched.
 */
package app.banner

enum class CampaignType {
    PROMO,
    SU,
    CA,
    PK,
    BI,
    NRNB,
    BOG,
    SP,
    NEW_CUSTOMERS,
    ALL_CUSTOMERS;

    companion object {
        fun parse(s: String?): CampaignType {
            return values().find {
                it.toString().equals(s ?: "", true)
            } ?: SP
        }

        /**
         * Null or unmatched input parses to SP, so this returns false rather than failing.
         */
        fun isPromo(s: String?): Boolean {
            return parse(s) == PROMO
        }

        /**
         * Same fallback as isPromo: only a case-insensitive "su" gives true.
         */
        fun isSignUp(s: String?): Boolean {
            return parse(s) == SU
        }
    }
}
