/*
 * Adapts RepositoryModule to Dagger's Factory contract for MeetingsRepository. The module is
 * stored once and reused by every get(), which delegates to the static provideMeetingsRepository.
 */
package app.di;

import app.jalvedor.store.MeetingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies MeetingsRepository by calling RepositoryModule.provideMeetingsRepository, which takes no
 * dependencies.
 */
public final class MeetingsRepositoryFactory implements Factory<MeetingsRepository> {
  private final RepositoryModule module;

  public MeetingsRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  public static MeetingsRepositoryFactory create(RepositoryModule module) {
    return new MeetingsRepositoryFactory(module);
  }

  public static MeetingsRepository provideMeetingsRepository(RepositoryModule instance) {
    // A null from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideMeetingsRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.jalvedor.store.MeetingsRepository get() {
    return provideMeetingsRepository(module);
  }
}
