/*
 * Declares an injector for a BoostsAndRabsFragment's injected members, and the Factory that
 * creates one for each fragment instance.
 */
package app.di;

import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsFragment;

import dagger.android.AndroidInjector;

public interface BoostsAndRabsFragmentSubcomponent extends AndroidInjector<BoostsAndRabsFragment> {
  interface Factory extends AndroidInjector.Factory<BoostsAndRabsFragment> {
  }
}
