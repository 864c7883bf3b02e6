/*
 * Rebuilds the player-stats fragment's navigation arguments from a Bundle. It requires each of the
 * three keys in turn and throws IllegalArgumentException on the first key that is missing, and
 * also when the team string is present but null.
 */
package com.tordetor.app.ui.football.detail.stats.player

import android.os.Bundle
import androidx.navigation.NavArgs

data class FootballDetailPlayerStatsFragmentArgs(
    val subeventId: Long, val selectedPlayerTeam: String, val selectedPlayerNumber: Int
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FootballDetailPlayerStatsFragmentArgs {
      // Sets the bundle's class loader before any value is read from it.
      bundle.classLoader = FootballDetailPlayerStatsFragmentArgs::class.java.classLoader
      // The key check is needed because getLong returns 0 for an absent key, so a missing id would
      // otherwise look like event 0.
      if (!bundle.containsKey("subeventId")) {
        throw IllegalArgumentException(
                "Required argument \"subeventId\" is missing and does not have an android:defaultValue"
        )
      }
      val subeventId = bundle.getLong("subeventId")
      if (!bundle.containsKey("selectedPlayerTeam")) {
        throw IllegalArgumentException(
                "Required argument \"selectedPlayerTeam\" is missing and does not have an android:defaultValue"
        )
      }
      // A present key holding null is rejected separately, because the team field is non-null.
      val selectedPlayerTeam = bundle.getString("selectedPlayerTeam")
          ?: throw IllegalArgumentException(
                  "Argument \"selectedPlayerTeam\" is marked as non-null but was passed a null value."
          )
      // As with the id, getInt would silently give 0 for a missing number.
      if (!bundle.containsKey("selectedPlayerNumber")) {
        throw IllegalArgumentException(
                "Required argument \"selectedPlayerNumber\" is missing and does not have an android:defaultValue"
        )
      }
      val selectedPlayerNumber = bundle.getInt("selectedPlayerNumber")
      return FootballDetailPlayerStatsFragmentArgs(
              subeventId, selectedPlayerTeam, selectedPlayerNumber
      )
    }
  }
}
