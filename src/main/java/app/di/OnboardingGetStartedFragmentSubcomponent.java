/*
 * Declares the Dagger Android injector for OnboardingGetStartedFragment, with a nested Builder
 * acting as its AndroidInjector.Factory.
 */
package app.di;

import com.tordetor.app.ui.onboarding.OnboardingGetStartedFragment;

import dagger.android.AndroidInjector;

public interface OnboardingGetStartedFragmentSubcomponent extends AndroidInjector<OnboardingGetStartedFragment> {
  public interface Builder extends AndroidInjector.Factory<OnboardingGetStartedFragment> {
  }
}
