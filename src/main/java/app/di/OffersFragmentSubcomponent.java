/*
 * Declares an AndroidInjector for OffersFragment, together with a nested factory type that creates
 * that injector.
 */
package app.di;

import app.offers.OffersFragment;

import dagger.android.AndroidInjector;

public interface OffersFragmentSubcomponent extends AndroidInjector<OffersFragment> {
  public interface OffersFragmentSubcomponentBuilder extends AndroidInjector.Factory<OffersFragment> { }
}
