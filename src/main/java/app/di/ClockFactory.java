/*
 * Adapts UtilityModule.provideClock to an injection factory. Each get() goes through the static
 * provideClock, which calls the module and checks its result, and nothing is kept between calls.
 */
package app.di;

import org.threeten.bp.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies Clock from UtilityModule.provideClock, which needs no dependencies.
 */
public final class ClockFactory implements Factory<Clock> {
  private final UtilityModule module;

  /**
   * The module is stored without a check, so a null one fails only when get() runs.
   */
  public ClockFactory(UtilityModule module) {
    this.module = module;
  }

  public static ClockFactory create(UtilityModule module) {
    return new ClockFactory(module);
  }

  /**
   * A null from provideClock throws NullPointerException.
   */
  public static Clock provideClock(UtilityModule module) {
    return Preconditions.checkNotNull(module.provideClock(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Clock get() {
    return provideClock(module);
  }
}
