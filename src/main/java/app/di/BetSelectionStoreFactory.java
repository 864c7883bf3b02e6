/*
 * Wraps RepositoryModule's argument-free BetSelectionStore binding as a Provider, with create() as
 * the static entry point and provideBetSelectionStore callable directly with just the module.
 */
package app.di;

import app.data.repository.BetSelectionStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies BetSelectionStore from RepositoryModule.provideBetSelectionStore. It takes no
 * dependencies, so each get() is one module call.
 */
public final class BetSelectionStoreFactory implements Factory<BetSelectionStore> {
  private final RepositoryModule module;

  public BetSelectionStoreFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public BetSelectionStore get() {
    return provideBetSelectionStore(module);
  }

  public static BetSelectionStoreFactory create(RepositoryModule module) {
    return new BetSelectionStoreFactory(module);
  }

  public static BetSelectionStore provideBetSelectionStore(RepositoryModule instance) {
    // The module's result is checked before it is returned: a null throws NullPointerException
    // with this message.
    return Preconditions.checkNotNull(instance.provideBetSelectionStore(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
