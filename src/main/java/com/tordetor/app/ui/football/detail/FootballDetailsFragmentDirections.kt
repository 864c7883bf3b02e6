/*
 * Builds the NavDirections for the two navigation actions leaving the football details screen.
 * Each private data class pairs a resource action id with a Bundle of its arguments. Only the
 * companion factories create them, so callers receive the plain NavDirections type. Because these
 * are data classes, two directions with the same arguments compare equal.
 */
package com.tordetor.app.ui.football.detail

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tordetor.app.R

class FootballDetailsFragmentDirections private constructor() {
    /**
     * When omitted, both arguments default to -1, and getArguments still writes them. The target
     * therefore receives -1 rather than a missing key.
     */
    private data class FootballDetailsFragmentToFootballSubeventBoostsAnrRabs(
        val subeventId: Long = -1L,
        val betTypeId: Int = -1
    ) : NavDirections {
        override fun getActionId(): Int = R.id.football_details_fragment_to_football_subevent_boosts_anr_rabs

        /**
         * A new Bundle is built on every call, so changing the returned arguments never alters
         * this direction.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putLong("subeventId", this.subeventId)
            result.putInt("betTypeId", this.betTypeId)
            return result
        }
    }

    /**
     * All three arguments are required, with no defaults. The player is identified by team name
     * and shirt number together.
     */
    private data class ActionFootballDetailsFragmentToFootballDetailsPlayerStatsFragment(
        val subeventId: Long,
        val selectedPlayerTeam: String,
        val selectedPlayerNumber: Int
    ) : NavDirections {
        override fun getActionId(): Int =
                R.id.action_football_details_fragment_to_football_details_player_stats_fragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putLong("subeventId", this.subeventId)
            result.putString("selectedPlayerTeam", this.selectedPlayerTeam)
            result.putInt("selectedPlayerNumber", this.selectedPlayerNumber)
            return result
        }
    }

    companion object {
        /**
         * These defaults mirror the data class defaults, so calling with no arguments gives a
         * direction equal to one built with -1 for both.
         */
        fun footballDetailsFragmentToFootballSubeventBoostsAnrRabs(subeventId: Long = -1L,
            betTypeId: Int = -1): NavDirections = FootballDetailsFragmentToFootballSubeventBoostsAnrRabs(subeventId,
                betTypeId)

        fun actionFootballDetailsFragmentToFootballDetailsPlayerStatsFragment(
            subeventId: Long,
            selectedPlayerTeam: String,
            selectedPlayerNumber: Int
        ): NavDirections =
                ActionFootballDetailsFragmentToFootballDetailsPlayerStatsFragment(subeventId, selectedPlayerTeam,
                selectedPlayerNumber)
    }
}
