package app.di;

import app.jalvedor.store.BetRepository2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies BetRepository2 by calling RepositoryModule.provideMeetingsRepository, which takes no
 * dependencies.
 */
public final class MeetingsRepositoryFactory implements Factory<BetRepository2> {
  private final RepositoryModule module;

  public MeetingsRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  public static MeetingsRepositoryFactory create(RepositoryModule module) {
    return new MeetingsRepositoryFactory(module);
  }

  /**
   * Throws NullPointerException with the message below when the module returns null.
   */
  public static BetRepository2 provideMeetingsRepository(RepositoryModule instance) {
    return Preconditions.checkNotNull(instance.provideMeetingsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.jalvedor.store.BetRepository2 get() {
    return provideMeetingsRepository(module);
  }
}
