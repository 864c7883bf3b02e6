/*
 * Declares the Dagger injector for OnboardingBookmakerSelectionFragment; its Builder makes one
 * from each fragment instance.
 */
package app.di;

import com.tordetor.app.ui.onboarding.OnboardingBookmakerSelectionFragment;

import dagger.android.AndroidInjector;

public interface OnboardingComponent extends AndroidInjector<OnboardingBookmakerSelectionFragment> {
  interface Builder extends AndroidInjector.Factory<OnboardingBookmakerSelectionFragment> {}
}
