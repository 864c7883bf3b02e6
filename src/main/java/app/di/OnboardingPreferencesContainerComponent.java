/*
 * Declares the Dagger injector for OnboardingPreferencesContainerFragment; its Builder creates one
 * from each fragment instance passed to it.
 */
package app.di;

import com.tordetor.app.ui.onboarding.OnboardingPreferencesContainerFragment;

import dagger.android.AndroidInjector;

public interface OnboardingPreferencesContainerComponent extends
    AndroidInjector<OnboardingPreferencesContainerFragment> {
  interface Builder extends
      AndroidInjector.Factory<com.tordetor.app.ui.onboarding.OnboardingPreferencesContainerFragment> {}
}
