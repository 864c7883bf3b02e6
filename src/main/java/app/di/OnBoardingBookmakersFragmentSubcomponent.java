/*
 * Declares the Dagger Android injector for OnBoardingBookmakersFragment, with a nested Builder
 * acting as its AndroidInjector.Factory.
 */
package app.di;

import com.tordetor.app.ui.account.bookmakers.onboarding.OnBoardingBookmakersFragment;

import dagger.android.AndroidInjector;

public interface OnBoardingBookmakersFragmentSubcomponent extends AndroidInjector<OnBoardingBookmakersFragment> {
  public interface Builder extends AndroidInjector.Factory<OnBoardingBookmakersFragment> {
  }
}
