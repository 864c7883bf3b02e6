/*
 * Names the time and track filter options and gives each one its icon drawable id.
 */
package app.bet.model

import com.tordetor.app.R

enum class FilterType {
    BY_TIME,
    BY_TRACK;

    fun filterImageID(): Int {
        return when (this) {
            BY_TIME -> R.drawable.ic_bytime
            BY_TRACK -> R.drawable.ic_bytrack
        }
    }

    companion object {

        /**
         * Returns the first constant, in declaration order, whose lowercased name contains the
         * lowercased input. For example, "TRACK" gives BY_TRACK, "by" gives BY_TIME, and input
         * that matches no name gives null.
         */
        fun parse(string: String): FilterType? {
            for (type in FilterType.values()) {
                if (type.name.toLowerCase().contains(string.toLowerCase()))
                    return type
            }
            return null
        }
    }
}
