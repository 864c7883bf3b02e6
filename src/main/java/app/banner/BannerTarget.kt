/*
 * Matches a string to a target ignoring case; null or unknown input gives null.
 */
package app.banner

enum class BannerTarget {
    TIP,
    BET,
    SUBEVENT;

    companion object {
        fun parse(s: String?): BannerTarget? {
            return values().find {
                it.toString().equals(s ?: "", true)
            }
        }
    }
}
