package app.di;

import app.offers.OffersFragment;

import dagger.android.AndroidInjector;

/**
 * Member injector for OffersFragment; its nested factory builds one per instance.
 */
public interface ContentDetailSubcomponent extends AndroidInjector<OffersFragment> {
  public interface ContentDetailSubcomponentBuilder extends AndroidInjector.Factory<OffersFragment> { }
}
