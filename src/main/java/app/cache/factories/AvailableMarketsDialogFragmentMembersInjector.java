/*
 * Fills the viewModelFactory field of an AvailableMarketsDialogFragment by plain assignment
 * through a static method, so that field must be reachable from this package; the instance method
 * injectMembers is not meant to be called.
 */
package app.cache.factories;

import dagger.MembersInjector;

import app.viewmodel.ViewModelFactory;

public final class AvailableMarketsDialogFragmentMembersInjector implements MembersInjector<AvailableMarketsDialogFragment> {

  public static void injectViewModelFactory(AvailableMarketsDialogFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  // Members are only set through the static inject methods above.
  @Override
  public void injectMembers(AvailableMarketsDialogFragment instance) {
    throw new UnsupportedOperationException();
  }
}
