/*
 * Declares the Dagger injector for OnboardingPreferencesCategoryFragment; its Builder creates one
 * from each fragment instance passed in.
 */
package app.di;

import com.tordetor.app.ui.onboarding.OnboardingPreferencesCategoryFragment;

import dagger.android.AndroidInjector;

public interface OnboardingPreferencesCategoryComponent extends AndroidInjector<OnboardingPreferencesCategoryFragment> {
  interface Builder extends AndroidInjector.Factory<com.tordetor.app.ui.onboarding.OnboardingPreferencesCategoryFragment> {}
}
