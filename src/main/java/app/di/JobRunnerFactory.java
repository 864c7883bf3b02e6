/*
 * Produces a JobRunner from PresenterModule.provideJobRunner, which takes no inputs, and throws if
 * the module returns null.
 */
package app.di;

import app.jalvedor.jobs.base.JobRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies JobRunner from PresenterModule.provideJobRunner, which takes no dependencies.
 */
public final class JobRunnerFactory implements Factory<JobRunner> {
  /**
   * The only state; it is held for the factory's lifetime and used on each get().
   */
  private final PresenterModule module;

  public JobRunnerFactory(PresenterModule module) {
    this.module = module;
  }

  public static JobRunnerFactory create(PresenterModule module) {
    return new JobRunnerFactory(module);
  }

  public static JobRunner provideJobRunner(PresenterModule module) {
    // A null from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideJobRunner(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public JobRunner get() {
    // Calls the module on every request, so a single JobRunner is shared only if the module reuses
    // it.
    return provideJobRunner(module);
  }
}
