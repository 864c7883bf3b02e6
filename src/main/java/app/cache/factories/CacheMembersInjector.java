package app.cache.factories;

import dagger.MembersInjector;

import app.viewmodel.ViewModelFactory;

public final class CacheMembersInjector implements MembersInjector<AvailableMarketsDialogFragment> {

  /**
   * Writes the field directly, so viewModelFactory must stay visible within this package.
   */
  public static void injectConfig(AvailableMarketsDialogFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
