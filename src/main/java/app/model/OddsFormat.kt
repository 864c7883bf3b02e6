package app.model

/**
 * The user's odds format. The settings radio buttons follow this order (by ordinal), and their
 * labels are looked up with [find].
 */
enum class OddsFormat(val oddsType: String) {
    FRACTIONAL("fractional"),
    DECIMAL("decimal");

    companion object {
        /**
         * The format whose name matches the label, ignoring case ("Decimal" gives DECIMAL), or null.
         */
        fun find(label: String?): OddsFormat? = values().firstOrNull { it.name.equals(label?.trim(), true) }
    }
}
