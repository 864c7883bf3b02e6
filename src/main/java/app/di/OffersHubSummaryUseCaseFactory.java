/*
 * Produces MyOffersSource values by resolving an AccountRepository and a BookmakerCatalog and
 * giving them to UseCaseModule.provideMyOffersSource. Each get() resolves both providers and goes
 * through the static provideTask(), which can also be called directly with values already at hand.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies MyOffersSource from the same two inputs OffersHubUseCaseFactory uses, but through
 * UseCaseModule.provideMyOffersSource.
 */
public final class OffersHubSummaryUseCaseFactory implements Factory<app.domain.contract.MyOffersSource> {
  private final UseCaseModule module;

  /**
   * gatewayProvider yields the AccountRepository and configProvider the BookmakerCatalog, and the
   * module takes them in that order.
   */
  private final Provider<app.data.repository.AccountRepository> gatewayProvider;

  private final Provider<app.data.repository.BookmakerCatalog> configProvider;

  public OffersHubSummaryUseCaseFactory(UseCaseModule module,
      Provider<app.data.repository.AccountRepository> gatewayProvider,
      Provider<app.data.repository.BookmakerCatalog> configProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.configProvider = configProvider;
  }

  public static OffersHubSummaryUseCaseFactory create(UseCaseModule module,
      Provider<app.data.repository.AccountRepository> gatewayProvider,
      Provider<app.data.repository.BookmakerCatalog> configProvider) {
    return new OffersHubSummaryUseCaseFactory(module, gatewayProvider, configProvider);
  }

  public static app.domain.contract.MyOffersSource provideTask(UseCaseModule module,
      app.data.repository.AccountRepository gateway, app.data.repository.BookmakerCatalog config) {
    // A null result turns into a NullPointerException with this message instead of reaching the
    // caller.
    return Preconditions.checkNotNull(module.provideMyOffersSource(gateway, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.domain.contract.MyOffersSource get() {
    return provideTask(module, gatewayProvider.get(), configProvider.get());
  }
}
