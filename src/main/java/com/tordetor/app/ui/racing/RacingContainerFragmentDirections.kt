/*
 * Builds the NavDirections for the global action to the racing container. The five values are
 * packed into RacingContainerFragmentArgs, so the destination can rebuild them with
 * RacingContainerFragmentArgs.parse.
 */
package com.tordetor.app.ui.racing

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tordetor.app.R

/** The navigation graph's action to the racing container. */
class RacingContainerFragmentDirections private constructor() {
    private data class ActionToRacingContainer(val args: RacingContainerFragmentArgs) : NavDirections {
        override fun getActionId(): Int = R.id.action_global_racing_container_fragment

        /**
         * A new Bundle is built from args on each call, using the same keys that parse reads.
         */
        override fun getArguments(): Bundle = args.toBundle()
    }

    companion object {
        fun actionToRacingContainer(
            raceTypeName: String?,
            preSelectedTab: Int,
            preSelectedCardId: Long,
            preSelectedSubeventId: Long,
            preSelectedFilter: String?
        ): NavDirections = ActionToRacingContainer(
            RacingContainerFragmentArgs(raceTypeName, preSelectedTab, preSelectedCardId, preSelectedSubeventId, preSelectedFilter)
        )
    }
}
