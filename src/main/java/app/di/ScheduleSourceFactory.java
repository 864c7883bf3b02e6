/*
 * Makes UseCaseModule.provideScheduleSource available as a Factory<ScheduleSource>. get() takes an
 * OddsCache from sessionProvider and passes it, with the stored module, to the static helper.
 */
package app.di;

import app.data.repository.OddsCache;
import app.domain.contract.ScheduleSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies ScheduleSource via UseCaseModule.provideScheduleSource, which takes an OddsCache.
 */
public final class ScheduleSourceFactory implements Factory<ScheduleSource> {
  private final UseCaseModule module;

  /**
   * Yields the OddsCache that provideScheduleSource receives as session. It is asked once per
   * get().
   */
  private final Provider<OddsCache> sessionProvider;

  public ScheduleSourceFactory(UseCaseModule module, Provider<OddsCache> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  public static ScheduleSourceFactory create(UseCaseModule module,
      Provider<OddsCache> sessionProvider) {
    // Delegates straight to the constructor with no argument checks.
    return new ScheduleSourceFactory(module, sessionProvider);
  }

  /**
   * A null from provideScheduleSource throws NullPointerException with this message.
   */
  public static ScheduleSource provideScheduleSource(UseCaseModule instance, OddsCache session) {
    return Preconditions.checkNotNull(instance.provideScheduleSource(session), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.domain.contract.ScheduleSource get() {
    // If sessionProvider throws, the module is not called.
    return provideScheduleSource(module, sessionProvider.get());
  }
}
