/*
 * Declares the Dagger Android injector for AvailableMarketsDialogFragment, with a nested Builder
 * acting as its AndroidInjector.Factory.
 */
package app.di;

import app.cache.factories.AvailableMarketsDialogFragment;

import dagger.android.AndroidInjector;

public interface AvailableMarketsDialogFragmentSubcomponent extends AndroidInjector<AvailableMarketsDialogFragment> {
  public interface Builder extends AndroidInjector.Factory<AvailableMarketsDialogFragment> {
  }
}
