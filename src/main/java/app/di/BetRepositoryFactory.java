/*
 * Turns RepositoryModule.provideBetRepository into a Dagger Factory. Both get() and the static
 * provideBetRepository go through the module and refuse a null result.
 */
package app.di;

import app.jalvedor.store.BetRepository;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

/**
 * Supplies a BetRepository from RepositoryModule.provideBetRepository, which takes no inputs.
 * Each get() calls the module again.
 */
public final class BetRepositoryFactory implements Factory<BetRepository> {
  private final RepositoryModule module;

  public BetRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public BetRepository get() {
    return provideBetRepository(module);
  }

  public static BetRepositoryFactory create(RepositoryModule module) {
    return new BetRepositoryFactory(module);
  }

  public static BetRepository provideBetRepository(RepositoryModule instance) {
    // If the module returns null, this throws NullPointerException with the message below, so
    // callers never receive null.
    return Preconditions.checkNotNull(instance.provideBetRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
