/*
 * Builds a BetPlacementRepository for injection by calling
 * DomainModule.provideUserAccountRepository with four dependencies: an AuthService, a
 * SessionManager, a ConfigStore and an AppPreferencesStore. The constructor and create store the
 * module and the four providers without calling them. get() resolves each provider in that order
 * and passes the results to the static provide, which returns the module's repository or throws
 * NullPointerException if it is null.
 */
package app.di;

import com.tordetor.data.network.services.AuthService;
import app.data.repository.BetPlacementRepository;
import app.data.repository.ConfigStore;
import app.data.repository.AppPreferencesStore;
import app.data.repository.SessionManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a BetPlacementRepository from provideUserAccountRepository. The AuthService arrives as
 * authService, the ConfigStore as configRepository and the AppPreferencesStore as
 * localPreferencesRepository.
 */
public final class DomainModule_ProvideUserAccountRepositoryFactory implements Factory<BetPlacementRepository> {
  private final DomainModule module;

  private final Provider<AuthService> authServiceProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<ConfigStore> configRepositoryProvider;

  private final Provider<AppPreferencesStore> localPreferencesRepositoryProvider;

  public DomainModule_ProvideUserAccountRepositoryFactory(DomainModule module, Provider<AuthService> authServiceProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ConfigStore> configRepositoryProvider,
      Provider<AppPreferencesStore> localPreferencesRepositoryProvider) {
    this.module = module;
    this.authServiceProvider = authServiceProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.configRepositoryProvider = configRepositoryProvider;
    this.localPreferencesRepositoryProvider = localPreferencesRepositoryProvider;
  }

  @Override
  public BetPlacementRepository get() {
    // Java evaluates these arguments left to right, so the AuthService provider runs first and the
    // preferences provider last; an exception from any provider leaves the later ones and the
    // module uncalled.
    return provide(module, authServiceProvider.get(), sessionManagerProvider.get(), configRepositoryProvider.get(), localPreferencesRepositoryProvider.get());
  }

  public static DomainModule_ProvideUserAccountRepositoryFactory create(DomainModule module,
      Provider<AuthService> authServiceProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<ConfigStore> configRepositoryProvider,
      Provider<AppPreferencesStore> localPreferencesRepositoryProvider) {
    return new DomainModule_ProvideUserAccountRepositoryFactory(module, authServiceProvider, sessionManagerProvider, configRepositoryProvider, localPreferencesRepositoryProvider);
  }

  /**
   * Static so callers with the four values already resolved can get the same checked result
   * without a factory; the parameter order follows the module method's.
   */
  public static BetPlacementRepository provide(DomainModule module, AuthService authService,
      SessionManager sessionManager, ConfigStore configRepository,
      AppPreferencesStore localPreferencesRepository) {
    return Preconditions.checkNotNull(module.provideUserAccountRepository(authService, sessionManager, configRepository, localPreferencesRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
