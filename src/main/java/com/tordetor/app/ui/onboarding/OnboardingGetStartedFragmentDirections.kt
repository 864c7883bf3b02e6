package com.tordetor.app.ui.onboarding

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.tordetor.app.R

class OnboardingGetStartedFragmentDirections {
    companion object {
        /**
         * Builds the argument-free navigation action from the get-started screen to the onboarding
         * preferences container.
         */
        fun actionToOnboardingPreferences(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_onboarding_get_started_fragment_to_onboarding_preferences_container_fragment)
        }
    }
}
