package app.di;

import app.data.repository.WatchlistStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies WatchlistStore by calling RepositoryModule2.provideStubRepository. No instance is kept
 * between calls.
 */
public final class SessionFactory2 implements Factory<WatchlistStore> {
  private final RepositoryModule2 module;

  public SessionFactory2(RepositoryModule2 module) {
    this.module = module;
  }

  public static SessionFactory2 create(RepositoryModule2 module) {
    return new SessionFactory2(module);
  }

  /**
   * Throws NullPointerException with the message below if the module returns null, so callers
   * never see null.
   */
  public static WatchlistStore provideSession(RepositoryModule2 instance) {
    return Preconditions.checkNotNull(instance.provideStubRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.data.repository.WatchlistStore get() {
    return provideSession(module);
  }
}
