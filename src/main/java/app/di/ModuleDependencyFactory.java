package app.di;

import app.jalvedor.store.BetRepository;

import dagger.internal.Factory;

import dagger.internal.Preconditions;

/**
 * Supplies a BetRepository from ApplicationModule.provideCouponRepository, which takes no inputs.
 * Each get() calls the module again.
 */
public final class ModuleDependencyFactory implements Factory<BetRepository> {
  private final ApplicationModule module;

  public ModuleDependencyFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public BetRepository get() {
    return provideModuleDependency(module);
  }

  public static ModuleDependencyFactory create(ApplicationModule module) {
    return new ModuleDependencyFactory(module);
  }

  public static BetRepository provideModuleDependency(ApplicationModule instance) {
    // A null result fails here with NullPointerException.
    return Preconditions.checkNotNull(instance.provideCouponRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
