/*
 * Declares the injector for a TipsAndTrendsContainerFragment's injected members, and the Factory
 * that creates one for each fragment instance.
 */
package app.di;

import com.tordetor.app.ui.tipsandtrends.TipsAndTrendsContainerFragment;

import dagger.android.AndroidInjector;

public interface TipsAndTrendsContainerFragmentSubcomponent extends AndroidInjector<TipsAndTrendsContainerFragment> {
  interface Factory extends AndroidInjector.Factory<TipsAndTrendsContainerFragment> {
  }
}
