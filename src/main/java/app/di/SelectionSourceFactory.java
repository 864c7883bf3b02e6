/*
 * Turns UseCaseModule.provideSelectionSource into a Factory<SelectionSource>. Each get() resolves
 * a BetSettingsRepository and an EventListRepository from the two providers and passes them to the
 * static helper. The helper calls the module and refuses a null result.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies SelectionSource from a BetSettingsRepository (left) and an EventListRepository (right)
 * via UseCaseModule.provideSelectionSource.
 */
public final class SelectionSourceFactory implements Factory<app.domain.contract.SelectionSource> {
  /**
   * The module instance shared by every get() call.
   */
  private final UseCaseModule module;

  private final Provider<app.data.repository.BetSettingsRepository> leftProvider;

  private final Provider<app.data.repository.EventListRepository> rightProvider;

  public SelectionSourceFactory(UseCaseModule module,
      Provider<app.data.repository.BetSettingsRepository> leftProvider,
      Provider<app.data.repository.EventListRepository> rightProvider) {
    this.module = module;
    this.leftProvider = leftProvider;
    this.rightProvider = rightProvider;
  }

  public static SelectionSourceFactory create(UseCaseModule module,
      Provider<app.data.repository.BetSettingsRepository> leftProvider,
      Provider<app.data.repository.EventListRepository> rightProvider) {
    return new SelectionSourceFactory(module, leftProvider, rightProvider);
  }

  public static app.domain.contract.SelectionSource provideSelectionSource(UseCaseModule module,
      app.data.repository.BetSettingsRepository left, app.data.repository.EventListRepository right) {
    // The arguments keep the module's order, BetSettingsRepository first and EventListRepository
    // second. A null SelectionSource raises NullPointerException.
    return Preconditions.checkNotNull(module.provideSelectionSource(left, right), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.domain.contract.SelectionSource get() {
    // leftProvider is resolved before rightProvider; an exception from either skips the module
    // call.
    return provideSelectionSource(module, leftProvider.get(), rightProvider.get());
  }
}
