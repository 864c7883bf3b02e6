/*
 * Declares the injector for an OutrightsListMarketsFragment's injected members, and the Factory
 * that creates one for each fragment instance.
 */
package app.di;

import com.tordetor.app.ui.markets.OutrightsListMarketsFragment;

import dagger.android.AndroidInjector;

public interface OutrightsListMarketsFragmentSubcomponent extends AndroidInjector<OutrightsListMarketsFragment> {
  interface Factory extends AndroidInjector.Factory<OutrightsListMarketsFragment> {
  }
}
