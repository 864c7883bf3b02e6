package app.model

/**
 * SP is a starting price, BOG a price with best odds guaranteed.
 */
enum class PriceType {
    SP,
    BOG,
    UNKNOWN;

    fun value(): String = name

    companion object {
        /**
         * Matches the value ignoring case; null or unknown text gives UNKNOWN.
         */
        fun from(value: String?): PriceType = values().firstOrNull { it.name.equals(value, true) } ?: UNKNOWN
    }
}
