/*
 * Declares the injector for a TipsAndTrendsFragment's injected members, and the Factory that
 * creates one for each fragment instance.
 */
package app.di;

import com.tordetor.app.ui.tipsandtrends.TipsAndTrendsFragment;

import dagger.android.AndroidInjector;

public interface TipsAndTrendsFragmentSubcomponent extends AndroidInjector<TipsAndTrendsFragment> {
  interface Factory extends AndroidInjector.Factory<TipsAndTrendsFragment> {
  }
}
