/*
 * Race event whose sub-events come from JSON "subevents", with optional available dates.
 */
package app.race.model

import com.google.gson.annotations.SerializedName

data class RaceEvent(@SerializedName("subevents") val subEvents: List<RaceSubevent>, val availableDates: List<String>?)
