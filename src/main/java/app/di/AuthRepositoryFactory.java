/*
 * Turns DomainModule.provideAuthRepository into a Provider. get() resolves three providers and
 * passes their values through the static provideAuthRepository, which forwards them to the module
 * and rejects a null result; the factory itself keeps no repository between calls.
 */
package app.di;

import app.data.repository.AuthRepository;
import app.data.repository.BookmakerAccountRepository;
import app.data.repository.BookmakerRepository;
import app.data.repository.BookmakerSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies AuthRepository by combining a BookmakerAccountRepository, a BookmakerSource and a
 * BookmakerRepository in DomainModule.provideAuthRepository.
 */
public final class AuthRepositoryFactory implements Factory<AuthRepository> {
  private final DomainModule module;

  /**
   * Supplies the BookmakerAccountRepository, the first module argument.
   */
  private final Provider<BookmakerAccountRepository> storeProvider;

  /**
   * Supplies the BookmakerSource, the second module argument.
   */
  private final Provider<BookmakerSource> repositoryProvider;

  /**
   * Supplies the BookmakerRepository, the third module argument.
   */
  private final Provider<BookmakerRepository> policyProvider;

  public AuthRepositoryFactory(DomainModule module,
      Provider<BookmakerAccountRepository> storeProvider,
      Provider<BookmakerSource> repositoryProvider,
      Provider<BookmakerRepository> policyProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
    this.repositoryProvider = repositoryProvider;
    this.policyProvider = policyProvider;
  }

  public static AuthRepositoryFactory create(DomainModule module,
      Provider<BookmakerAccountRepository> storeProvider,
      Provider<BookmakerSource> repositoryProvider,
      Provider<BookmakerRepository> policyProvider) {
    return new AuthRepositoryFactory(module, storeProvider, repositoryProvider, policyProvider);
  }

  public static AuthRepository provideAuthRepository(DomainModule module,
      BookmakerAccountRepository store, BookmakerSource repository, BookmakerRepository policy) {
    // A null from the module throws NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(module.provideAuthRepository(store, repository, policy), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AuthRepository get() {
    // Arguments are evaluated left to right, so the providers are asked in field order and a
    // throwing provider stops the later ones.
    return provideAuthRepository(module, storeProvider.get(), repositoryProvider.get(), policyProvider.get());
  }
}
