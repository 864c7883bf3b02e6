/*
 * Gives injection sites a CountHolder by calling RepositoryModule.provideCountHolder through the
 * static provideCountHolder, which throws NullPointerException on a null result.
 */
package app.di;

import app.jalvedor.store.CountHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies CountHolder from RepositoryModule.provideCountHolder with no
 * dependencies. Each get() is one module call.
 */
public final class CountHolderFactory implements Factory<CountHolder> {
  private final RepositoryModule module;

  public CountHolderFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public CountHolder get() {
    return provideCountHolder(module);
  }

  public static CountHolderFactory create(RepositoryModule module) {
    return new CountHolderFactory(module);
  }

  public static CountHolder provideCountHolder(RepositoryModule instance) {
    // The module takes no arguments; an exception it throws passes through unchanged, while a null
    // result becomes a NullPointerException.
    return Preconditions.checkNotNull(instance.provideCountHolder(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
