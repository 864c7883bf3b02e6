/*
 * Builds RecommendedOffersViewModel instances from six dependency Providers. The constructor and
 * create only store the Providers without calling them. Each get call then resolves all six and
 * passes the results to newInstance, which calls the view model's constructor. newInstance can
 * also be called directly with ready-made values when no Providers are involved.
 */
package com.tordetor.app.ui.offershub.recommendedoffers;

import app.jalvedor.store.JalveDorRepository;

import app.domain.contract.BetBuilderSource;
import app.domain.contract.JalveDorSource;
import app.domain.contract.BookmakerRepository;
import app.domain.contract.ConfigSource;
import app.domain.contract.PreferencesStore;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RecommendedOffersViewModel_Factory implements Factory<RecommendedOffersViewModel> {
  // The six Provider fields are final and set once, and their order matches the parameter order of
  // the constructor, create and newInstance, so adding a dependency means updating all of these
  // lists together.
  private final Provider<ConfigSource> configSourceProvider;

  private final Provider<BetBuilderSource> betBuilderSourceProvider;

  private final Provider<PreferencesStore> preferencesStoreProvider;

  private final Provider<BookmakerRepository> bookmakerRepositoryProvider;

  private final Provider<JalveDorSource> jalveDorSourceProvider;

  private final Provider<JalveDorRepository> jalveDorRepositoryProvider;

  public RecommendedOffersViewModel_Factory(Provider<ConfigSource> configSourceProvider,
      Provider<BetBuilderSource> betBuilderSourceProvider,
      Provider<PreferencesStore> preferencesStoreProvider,
      Provider<BookmakerRepository> bookmakerRepositoryProvider,
      Provider<JalveDorSource> jalveDorSourceProvider,
      Provider<JalveDorRepository> jalveDorRepositoryProvider) {
    this.configSourceProvider = configSourceProvider;
    this.betBuilderSourceProvider = betBuilderSourceProvider;
    this.preferencesStoreProvider = preferencesStoreProvider;
    this.bookmakerRepositoryProvider = bookmakerRepositoryProvider;
    this.jalveDorSourceProvider = jalveDorSourceProvider;
    this.jalveDorRepositoryProvider = jalveDorRepositoryProvider;
  }

  @Override
  public RecommendedOffersViewModel get() {
    // Providers are resolved only here, so each get call may yield fresh dependencies and always
    // yields a new view model; this class caches nothing.
    return newInstance(configSourceProvider.get(), betBuilderSourceProvider.get(), preferencesStoreProvider.get(), bookmakerRepositoryProvider.get(), jalveDorSourceProvider.get(), jalveDorRepositoryProvider.get());
  }

  // Gives the same result as calling the constructor with these six Providers.
  public static RecommendedOffersViewModel_Factory create(
      Provider<ConfigSource> configSourceProvider,
      Provider<BetBuilderSource> betBuilderSourceProvider,
      Provider<PreferencesStore> preferencesStoreProvider,
      Provider<BookmakerRepository> bookmakerRepositoryProvider,
      Provider<JalveDorSource> jalveDorSourceProvider,
      Provider<JalveDorRepository> jalveDorRepositoryProvider) {
    return new RecommendedOffersViewModel_Factory(configSourceProvider, betBuilderSourceProvider, preferencesStoreProvider, bookmakerRepositoryProvider, jalveDorSourceProvider, jalveDorRepositoryProvider);
  }

  public static RecommendedOffersViewModel newInstance(ConfigSource configSource,
      BetBuilderSource betBuilderSource, PreferencesStore preferencesStore,
      BookmakerRepository bookmakerRepository, JalveDorSource jalveDorSource,
      JalveDorRepository jalveDorRepository) {
    return new RecommendedOffersViewModel(configSource, betBuilderSource, preferencesStore, bookmakerRepository, jalveDorSource, jalveDorRepository);
  }
}
