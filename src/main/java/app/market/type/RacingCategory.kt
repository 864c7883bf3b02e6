/*
 * Describes each racing category: its accepted days before and after, whether dates without data
 * are disabled, an optional API lookahead (GREYHOUNDS has none) and its CategoryGroup.
 */
package app.market.type

import app.model.CategoryGroup
import com.google.gson.annotations.SerializedName

enum class RacingCategory(
    val acceptedDaysBefore: Int,
    val acceptedDaysAfter: Int,
    val disableDatesWithoutData: Boolean,
    val apiAcceptedDaysAhead: Int?,
    val categoryGroupID: CategoryGroup
) {

    @SerializedName("horseRacing")
    HORSERACING(2, 5, true, 5, CategoryGroup.HORSE_RACING),

    @SerializedName("greyhounds")
    GREYHOUNDS(0, 2, true, null, CategoryGroup.GREYHOUNDS);

    fun isHorseRacing(): Boolean {
        return this == HORSERACING
    }

    fun path(): String {
        // The when is exhaustive over the constants, so any new constant needs its own branch
        // here.
        return when (this) {
            HORSERACING -> "horse-racing"
            GREYHOUNDS -> "greyhounds"
        }
    }
}
