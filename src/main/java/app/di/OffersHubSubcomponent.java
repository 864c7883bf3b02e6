/*
 * Dagger-Android injector for OffersHubContainerFragment; the nested factory creates it from the
 * fragment instance that needs injection.
 */
package app.di;

import com.tordetor.app.ui.offershub.OffersHubContainerFragment;

import dagger.android.AndroidInjector;

public interface OffersHubSubcomponent extends AndroidInjector<OffersHubContainerFragment> {
  public interface OffersHubSubcomponentBuilder extends AndroidInjector.Factory<OffersHubContainerFragment> { }
}
