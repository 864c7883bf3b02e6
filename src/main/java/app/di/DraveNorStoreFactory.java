/*
 * Lets the dependency graph obtain a DraveNorStore: get() forwards the stored RepositoryModule to
 * the static provideDraveNorStore, which calls the module with no inputs and checks the result for
 * null.
 */
package app.di;

import app.jalvedor.store.DraveNorStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies DraveNorStore from RepositoryModule, not DomainModule, via
 * provideDraveNorStore.
 */
public final class DraveNorStoreFactory implements Factory<DraveNorStore> {
  /**
   * The only state; it is set once in the constructor and never changes.
   */
  private final RepositoryModule module;

  public DraveNorStoreFactory(RepositoryModule module) {
    this.module = module;
  }

  public static DraveNorStoreFactory create(RepositoryModule module) {
    return new DraveNorStoreFactory(module);
  }

  /**
   * A null module result becomes NullPointerException.
   */
  public static DraveNorStore provideDraveNorStore(RepositoryModule module) {
    return Preconditions.checkNotNull(module.provideDraveNorStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DraveNorStore get() {
    // Nothing is cached, so each call asks the module again.
    return provideDraveNorStore(module);
  }
}
