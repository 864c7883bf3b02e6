/*
 * Exposes DomainModule.provideWatchlistStore as a Dagger Factory for WatchlistStore. The store
 * takes no injected dependencies, so get() needs only the module kept from construction.
 */
package app.di;

import app.data.repository.WatchlistStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies WatchlistStore by calling DomainModule.provideWatchlistStore. No instance is kept
 * between calls.
 */
public final class WatchlistStoreFactory implements Factory<WatchlistStore> {
  private final DomainModule module;

  public WatchlistStoreFactory(DomainModule module) {
    this.module = module;
  }

  public static WatchlistStoreFactory create(DomainModule module) {
    return new WatchlistStoreFactory(module);
  }

  public static WatchlistStore provideWatchlistStore(DomainModule instance) {
    // A null from the module throws NullPointerException carrying this message instead of reaching
    // the caller.
    return Preconditions.checkNotNull(instance.provideWatchlistStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.data.repository.WatchlistStore get() {
    return provideWatchlistStore(module);
  }
}
