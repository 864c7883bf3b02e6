/*
 * Supplies NavDirections for two onboarding moves: an action-only one to bookmakers login and the
 * generated one from get-started to the preferences container.
 */
package com.tordetor.app.ui.onboarding

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tordetor.app.R

class OnboardingNavigationDirections {
    companion object {
        fun toBookmakersLoginAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_onboarding_preferences_container_fragment_to_onboarding_bookmakers_login_fragment)
        }

        fun getContainerAction(): NavDirections {
            return OnboardingGetStartedFragmentDirections.actionToOnboardingPreferences()
        }
    }
}
