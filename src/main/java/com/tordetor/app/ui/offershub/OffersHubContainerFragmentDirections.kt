/*
 * Builds the navigation action from the offers hub to the boosts screen. It packs a category group
 * id, a subevent id and a bet type id into arguments, each defaulting to zero. The action class is
 * private, so callers get it only through actionToBoostsFragment.
 */
package com.tordetor.app.ui.offershub

import android.os.Bundle
import androidx.navigation.NavDirections
import com.tordetor.app.R

class OffersHubContainerFragmentDirections {

  private data class ActionOffersHubContainerFragmentToBoostsFragment(
    val categoryGroupId: Long = 0L,
    val subeventId: Long = 0L,
    val betTypeId: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int =
        R.id.action_offers_hub_container_fragment_to_boosts_fragment

    /**
     * Each call builds a new Bundle. The string keys are the names the destination uses to look up
     * its arguments.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putLong("categoryGroupId", this.categoryGroupId)
      result.putLong("subeventId", this.subeventId)
      result.putInt("betTypeId", this.betTypeId)
      return result
    }
  }

  companion object {
    fun actionToBoostsFragment(
      categoryGroupId: Long = 0L,
      subeventId: Long = 0L,
      betTypeId: Int = 0
    ): NavDirections = ActionOffersHubContainerFragmentToBoostsFragment(categoryGroupId, subeventId, betTypeId)
  }
}
