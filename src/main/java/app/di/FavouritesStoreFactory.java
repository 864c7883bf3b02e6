/*
 * Produces a FavouritesStore by fetching a WatchlistStore and an OddsCache on each get() and
 * passing both, in that order, to UseCaseModule.provideFavouritesStore. The static
 * provideFavouritesStore does the call and the null check, so it can also be used without a
 * factory instance.
 */
package app.di;

import app.data.repository.WatchlistStore;

import app.data.repository.OddsCache;

import app.domain.contract.FavouritesStore;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a FavouritesStore from UseCaseModule.provideFavouritesStore. first is a WatchlistStore
 * and second is an OddsCache.
 */
public final class FavouritesStoreFactory implements Factory<FavouritesStore> {
  /**
   * Module that owns the construction logic; it is kept for the factory's lifetime.
   */
  private final UseCaseModule module;

  private final Provider<WatchlistStore> firstProvider;

  private final Provider<OddsCache> secondProvider;

  public FavouritesStoreFactory(UseCaseModule module, Provider<WatchlistStore> firstProvider,
      Provider<OddsCache> secondProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public FavouritesStore get() {
    // Both providers are queried on every call, the WatchlistStore first and then the OddsCache,
    // so a fresh store results unless the module or the providers reuse one.
    return provideFavouritesStore(module, firstProvider.get(), secondProvider.get());
  }

  public static FavouritesStoreFactory create(UseCaseModule module,
      Provider<WatchlistStore> firstProvider, Provider<OddsCache> secondProvider) {
    return new FavouritesStoreFactory(module, firstProvider, secondProvider);
  }

  public static FavouritesStore provideFavouritesStore(UseCaseModule instance, WatchlistStore first,
      OddsCache second) {
    // A null from the module makes checkNotNull throw NullPointerException with this message
    // rather than return it.
    return Preconditions.checkNotNull(instance.provideFavouritesStore(first, second), "Cannot return null from a non-@Nullable @Provides method");
  }
}
