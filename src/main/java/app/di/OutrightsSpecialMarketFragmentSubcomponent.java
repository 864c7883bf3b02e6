/*
 * Declares the injector for an OutrightsSpecialMarketFragment's injected members, and the Factory
 * that creates one for each fragment instance.
 */
package app.di;

import com.tordetor.app.ui.football.outrights.specials.OutrightsSpecialMarketFragment;

import dagger.android.AndroidInjector;

public interface OutrightsSpecialMarketFragmentSubcomponent extends AndroidInjector<OutrightsSpecialMarketFragment> {
  interface Factory extends AndroidInjector.Factory<OutrightsSpecialMarketFragment> {
  }
}
