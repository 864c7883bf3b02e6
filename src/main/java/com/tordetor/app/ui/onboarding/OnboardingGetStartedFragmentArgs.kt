/*
 * Rebuilds the get-started screen's arguments from a Bundle. An absent "isWelcomeBack" key yields
 * false, matching the constructor default.
 */
package com.tordetor.app.ui.onboarding

import android.os.Bundle
import androidx.navigation.NavArgs

data class OnboardingGetStartedFragmentArgs(
    val isWelcomeBack: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OnboardingGetStartedFragmentArgs {
            bundle.classLoader = OnboardingGetStartedFragmentArgs::class.java.classLoader
            return OnboardingGetStartedFragmentArgs(
                if (bundle.containsKey("isWelcomeBack")) bundle.getBoolean("isWelcomeBack") else false
            )
        }
    }
}
