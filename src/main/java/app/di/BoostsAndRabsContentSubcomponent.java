/*
 * Declares an injector that fills the injected members of a BoostsAndRabsContentFragment, and the
 * Factory that creates one for each fragment instance.
 */
package app.di;

import com.tordetor.app.ui.offershub.boosts.boostsandrabs.adapter.BoostsAndRabsContentFragment;

import dagger.android.AndroidInjector;

public interface BoostsAndRabsContentSubcomponent extends AndroidInjector<BoostsAndRabsContentFragment> {
  interface Factory extends AndroidInjector.Factory<BoostsAndRabsContentFragment> {
  }
}
