/*
 * Produces BookmakersWithOffersSource values for the injector. Each get() resolves the
 * AccountRepository provider, then the BookmakerCatalog provider, and passes both to the static
 * provideInteractor(), which calls the module and checks the result.
 */
package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds BookmakersWithOffersSource from an AccountRepository and a BookmakerCatalog through
 * UseCaseModule.provideBookmakersWithOffersSource.
 */
public final class OffersHubUseCaseFactory implements Factory<app.domain.contract.BookmakersWithOffersSource> {
  private final UseCaseModule module;

  private final Provider<app.data.repository.AccountRepository> gatewayProvider;

  private final Provider<app.data.repository.BookmakerCatalog> configProvider;

  /**
   * Stores the providers only; nothing is resolved or created until get() runs.
   */
  public OffersHubUseCaseFactory(UseCaseModule module,
      Provider<app.data.repository.AccountRepository> gatewayProvider,
      Provider<app.data.repository.BookmakerCatalog> configProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.configProvider = configProvider;
  }

  public static OffersHubUseCaseFactory create(UseCaseModule module,
      Provider<app.data.repository.AccountRepository> gatewayProvider,
      Provider<app.data.repository.BookmakerCatalog> configProvider) {
    return new OffersHubUseCaseFactory(module, gatewayProvider, configProvider);
  }

  public static app.domain.contract.BookmakersWithOffersSource provideInteractor(UseCaseModule module,
      app.data.repository.AccountRepository gateway, app.data.repository.BookmakerCatalog config) {
    // Throws a NullPointerException carrying this message if the module returns null; otherwise
    // the module's object is returned unchanged.
    return Preconditions.checkNotNull(module.provideBookmakersWithOffersSource(gateway, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public app.domain.contract.BookmakersWithOffersSource get() {
    // A provider that throws ends this call before the module is reached.
    return provideInteractor(module, gatewayProvider.get(), configProvider.get());
  }
}
