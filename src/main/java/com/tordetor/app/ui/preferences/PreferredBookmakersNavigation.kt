/*
 * Builds an argument-free NavDirections that moves from the preferred-bookmakers screen to the
 * onboarding bookmakers login screen.
 */
package com.tordetor.app.ui.preferences

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tordetor.app.R

class PreferredBookmakersNavigation {
    companion object {
        fun bookmakersLoginAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_preferred_bookmakers_fragment_to_onboarding_bookmakers_login_fragment)
        }
    }
}
