/*
 * Supplies navigation directions from the settings screen to its about and debug destinations as
 * plain action ids with no arguments, and builds them fresh on each call.
 */
package com.tordetor.app.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tordetor.app.R

class SettingsNavActions {

    companion object {
        fun getAboutAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_settings_fragment_to_about_fragment)
        }

        fun getDebugAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_settings_fragment_to_debug_fragment)
        }
    }
}
