/*
 * Produces a SessionSource from a BetPlacementRepository, a CoroutineHolder, a SessionManager and
 * a Settings through the module's provideUserAccountUseCase. get() resolves the four providers in
 * that order and passes them to the static provide, which calls the module and rejects a null
 * result.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.BetPlacementRepository;
import app.data.repository.SessionManager;
import app.data.repository.Settings;
import app.domain.contract.SessionSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideUserAccountUseCaseFactory implements Factory<SessionSource> {
  private final UseCaseModule module;

  private final Provider<BetPlacementRepository> accountRepositoryProvider;

  private final Provider<CoroutineHolder> coroutineHolderProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * The providers are only stored here. None is resolved until get(), so building this object does
   * not yet require any of the dependencies.
   */
  public UseCaseModule_ProvideUserAccountUseCaseFactory(UseCaseModule module,
      Provider<BetPlacementRepository> accountRepositoryProvider,
      Provider<CoroutineHolder> coroutineHolderProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Settings> settingsProvider) {
    this.module = module;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.coroutineHolderProvider = coroutineHolderProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SessionSource get() {
    // Every call resolves all four providers anew and reaches the module again. If an earlier
    // provider throws, the later ones are not asked.
    return provide(module, accountRepositoryProvider.get(), coroutineHolderProvider.get(), sessionManagerProvider.get(), settingsProvider.get());
  }

  public static UseCaseModule_ProvideUserAccountUseCaseFactory create(UseCaseModule module,
      Provider<BetPlacementRepository> accountRepositoryProvider,
      Provider<CoroutineHolder> coroutineHolderProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Settings> settingsProvider) {
    return new UseCaseModule_ProvideUserAccountUseCaseFactory(module, accountRepositoryProvider, coroutineHolderProvider, sessionManagerProvider, settingsProvider);
  }

  public static SessionSource provide(UseCaseModule module,
      BetPlacementRepository accountRepository, CoroutineHolder coroutineHolder,
      SessionManager sessionManager, Settings settings) {
    // The module receives the arguments in provide's parameter order. A null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideUserAccountUseCase(accountRepository, coroutineHolder, sessionManager, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
