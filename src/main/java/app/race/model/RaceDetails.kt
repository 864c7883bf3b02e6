/*
 * Nullable race attributes; as a plain class it compares by reference, and raceClass reads JSON
 * "class".
 */
package app.race.model

import com.google.gson.annotations.SerializedName

class RaceDetails(
    val age: String?,
    val raceDistance: String?,
    val going: String?,
    @SerializedName("class") val raceClass: String?,
    val division: String?,
    val grade: String?,
)
