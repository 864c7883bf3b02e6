/*
 * Declares the Dagger Android injector for OnboardingBookmakersLoginFragment, with a nested
 * Builder acting as its AndroidInjector.Factory.
 */
package app.di;

import com.tordetor.app.ui.onboarding.OnboardingBookmakersLoginFragment;

import dagger.android.AndroidInjector;

public interface OnboardingBookmakersLoginFragmentSubcomponent extends AndroidInjector<OnboardingBookmakersLoginFragment> {
  public interface Builder extends AndroidInjector.Factory<OnboardingBookmakersLoginFragment> {
  }
}
