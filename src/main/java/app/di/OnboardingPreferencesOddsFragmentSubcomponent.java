/*
 * Dagger member injector for OnboardingPreferencesOddsFragment, created once per fragment
 * instance.
 */
package app.di;

import com.tordetor.app.ui.onboarding.OnboardingPreferencesOddsFragment;
import dagger.android.AndroidInjector;

public interface OnboardingPreferencesOddsFragmentSubcomponent extends AndroidInjector<OnboardingPreferencesOddsFragment> {
  /**
   * create receives that fragment and returns the injector for it.
   */
  public static abstract interface Builder extends AndroidInjector.Factory<OnboardingPreferencesOddsFragment> {
  }
}
