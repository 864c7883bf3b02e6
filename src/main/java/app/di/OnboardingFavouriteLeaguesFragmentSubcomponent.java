/*
 * Declares the Dagger Android injector for OnboardingFavouriteLeaguesFragment; its Builder makes
 * the injector for a given fragment instance.
 */
package app.di;

import com.tordetor.app.ui.onboarding.OnboardingFavouriteLeaguesFragment;

import dagger.android.AndroidInjector;

public interface OnboardingFavouriteLeaguesFragmentSubcomponent extends AndroidInjector<OnboardingFavouriteLeaguesFragment> {
    public interface Builder extends AndroidInjector.Factory<OnboardingFavouriteLeaguesFragment> {
    }
}
