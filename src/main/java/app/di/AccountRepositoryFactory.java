/*
 * Exposes DomainModule's AccountRepository binding as a Provider. create() wraps the module and
 * three providers; get() resolves them and hands the values to the static
 * provideAccountRepository, which calls the module and rejects a null result.
 */
package app.di;

import app.data.repository.AccountRepository;
import app.data.repository.BookmakerCatalog;
import app.data.repository.PreferencesRepository;
import com.tordetor.data.network.services.OffersHubApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies AccountRepository through DomainModule.provideAccountRepository. The three
 * dependencies are requested from their providers on every get(), so nothing is cached in this
 * factory.
 */
public final class AccountRepositoryFactory implements Factory<AccountRepository> {
  private final DomainModule module;

  /**
   * Resolved first; its OffersHubApi becomes the first argument to the module.
   */
  private final Provider<OffersHubApi> jalvedorSourceProvider;

  /**
   * Supplies the BookmakerCatalog, the second module argument.
   */
  private final Provider<BookmakerCatalog> oddsRepositoryProvider;

  /**
   * Supplies the PreferencesRepository, the third module argument.
   */
  private final Provider<PreferencesRepository> apiClientProvider;

  public AccountRepositoryFactory(DomainModule module,
      Provider<OffersHubApi> jalvedorSourceProvider,
      Provider<BookmakerCatalog> oddsRepositoryProvider,
      Provider<PreferencesRepository> apiClientProvider) {
    this.module = module;
    this.jalvedorSourceProvider = jalvedorSourceProvider;
    this.oddsRepositoryProvider = oddsRepositoryProvider;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public AccountRepository get() {
    // Java evaluates the arguments left to right, so if one provider throws, the providers after
    // it are never asked and the module is not called.
    return provideAccountRepository(module, jalvedorSourceProvider.get(), oddsRepositoryProvider.get(), apiClientProvider.get());
  }

  public static AccountRepositoryFactory create(DomainModule module,
      Provider<OffersHubApi> jalvedorSourceProvider,
      Provider<BookmakerCatalog> oddsRepositoryProvider,
      Provider<PreferencesRepository> apiClientProvider) {
    return new AccountRepositoryFactory(module, jalvedorSourceProvider, oddsRepositoryProvider, apiClientProvider);
  }

  public static AccountRepository provideAccountRepository(DomainModule instance,
      OffersHubApi jalvedorSource, BookmakerCatalog oddsRepository,
      PreferencesRepository apiClient) {
    // A null from the module ends in NullPointerException with this message rather than a null
    // repository.
    return Preconditions.checkNotNull(instance.provideAccountRepository(jalvedorSource, oddsRepository, apiClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
