/*
 * Produces a DateSource by taking a DateSchedule from its provider and passing it to the module's
 * provideFootballDatesUseCase. get() resolves the provider, then defers to the static provide,
 * which calls the module and rejects null.
 */
package app.di;

import app.data.repository.DateSchedule;
import app.domain.contract.DateSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideFootballDatesUseCaseFactory implements Factory<DateSource> {
  private final UseCaseModule module;

  private final Provider<DateSchedule> scheduleProvider;

  public UseCaseModule_ProvideFootballDatesUseCaseFactory(UseCaseModule module, Provider<DateSchedule> scheduleProvider) {
    this.module = module;
    this.scheduleProvider = scheduleProvider;
  }

  @Override
  public DateSource get() {
    // The schedule provider is asked again on each call and nothing is cached here.
    return provide(module, scheduleProvider.get());
  }

  public static UseCaseModule_ProvideFootballDatesUseCaseFactory create(UseCaseModule module,
      Provider<DateSchedule> scheduleProvider) {
    return new UseCaseModule_ProvideFootballDatesUseCaseFactory(module, scheduleProvider);
  }

  public static DateSource provide(UseCaseModule module, DateSchedule schedule) {
    // A null return from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideFootballDatesUseCase(schedule), "Cannot return null from a non-@Nullable @Provides method");
  }
}
