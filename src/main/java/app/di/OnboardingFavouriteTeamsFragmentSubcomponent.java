/*
 * Declares the Dagger Android injector for OnboardingFavouriteTeamsFragment; its Builder makes the
 * injector for a given fragment instance.
 */
package app.di;

import com.tordetor.app.ui.onboarding.OnboardingFavouriteTeamsFragment;

import dagger.android.AndroidInjector;

public interface OnboardingFavouriteTeamsFragmentSubcomponent extends AndroidInjector<OnboardingFavouriteTeamsFragment> {
    public interface Builder extends AndroidInjector.Factory<OnboardingFavouriteTeamsFragment> {
    }
}
