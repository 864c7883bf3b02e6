package app.di;

import common.time.AppTimer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AppTimer from UtilityModule.provideClock, which needs no dependencies.
 */
public final class ProvideTimerFactory implements Factory<AppTimer> {
  private final UtilityModule module;

  public ProvideTimerFactory(UtilityModule module) {
    this.module = module;
  }

  public static ProvideTimerFactory create(UtilityModule module) {
    return new ProvideTimerFactory(module);
  }

  /**
   * A null from provideClock throws NullPointerException.
   */
  public static AppTimer provideTimer(UtilityModule module) {
    return Preconditions.checkNotNull(module.provideClock(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AppTimer get() {
    return provideTimer(module);
  }
}
