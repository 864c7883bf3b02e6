/*
 * Builds navigation directions that open boxing details for a sub-event id, either through a
 * fragment-local action or through the global action. The local action is a private NavDirections
 * whose arguments bundle carries the id, and whose equality and hash depend only on that id.
 */
package com.tordetor.app.ui.boxing

import android.os.Bundle
import androidx.navigation.NavDirections
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R

class BoxingDirections private constructor() {
    companion object {
        @JvmStatic
        fun actionToBoxingDetails(subEventId: Long) : NavDirections =
            ActionToBoxingDetails(subEventId)

        @JvmStatic
        fun toBoxingDetails(subEventId: Long) : NavDirections =
            GlobalNavDirections.actionGlobalBoxingDetailsFragment(subEventId)

    }

    private class ActionToBoxingDetails(
        private val subEventId: Long
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_boxing_fragment_to_boxing_details_fragment

        override fun getArguments() : Bundle {
            val result = Bundle()
            // The receiving destination must read this exact key to get the id.
            result.putLong("subEventId", this.subEventId)
            return result
        }

        /**
         * Two actions are equal when they are the same class with the same id, so directions for
         * sub-event 5 equal any other directions for 5.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as ActionToBoxingDetails

            if (subEventId != other.subEventId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = subEventId.hashCode()
            return result
        }

        override fun toString(): String =
            "ActionBoxingFragmentToBoxingDetailsFragment(subEventId=$subEventId)"

    }
}
