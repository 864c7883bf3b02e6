/*
 * Parses a filter mode ignoring case; null or unmatched strings return null.
 */
package app.banner

enum class FilterMode {
    NEW,
    ALL;

    companion object {
        fun parse(s: String?): FilterMode? {
            return values().find {
                it.toString().equals(s ?: "", true)
            }
        }
    }
}
