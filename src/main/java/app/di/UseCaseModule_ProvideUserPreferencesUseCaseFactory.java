/*
 * Produces a PreferencesStore from a PreferencesRepository, a SessionManager and a CoroutineHolder
 * through the module's provideUserPreferencesUseCase. get() resolves the three providers in that
 * order and hands them to the static provide, which calls the module and refuses a null result.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.PreferencesRepository;
import app.data.repository.SessionManager;
import app.domain.contract.PreferencesStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideUserPreferencesUseCaseFactory implements Factory<PreferencesStore> {
  private final UseCaseModule module;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<CoroutineHolder> coroutineHolderProvider;

  /**
   * The module and providers are only kept here. Resolution waits until get(), so the dependencies
   * need not be ready at construction.
   */
  public UseCaseModule_ProvideUserPreferencesUseCaseFactory(UseCaseModule module,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<CoroutineHolder> coroutineHolderProvider) {
    this.module = module;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.coroutineHolderProvider = coroutineHolderProvider;
  }

  @Override
  public PreferencesStore get() {
    // The providers are resolved left to right on each call, and nothing is cached. A throw from
    // one stops the later providers and the module call.
    return provide(module, preferencesRepositoryProvider.get(), sessionManagerProvider.get(), coroutineHolderProvider.get());
  }

  public static UseCaseModule_ProvideUserPreferencesUseCaseFactory create(UseCaseModule module,
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<CoroutineHolder> coroutineHolderProvider) {
    return new UseCaseModule_ProvideUserPreferencesUseCaseFactory(module, preferencesRepositoryProvider, sessionManagerProvider, coroutineHolderProvider);
  }

  public static PreferencesStore provide(UseCaseModule module,
      PreferencesRepository preferencesRepository, SessionManager sessionManager,
      CoroutineHolder coroutineHolder) {
    // If the module returns null, NullPointerException is thrown with this message instead of
    // handing null to the caller.
    return Preconditions.checkNotNull(module.provideUserPreferencesUseCase(preferencesRepository, sessionManager, coroutineHolder), "Cannot return null from a non-@Nullable @Provides method");
  }
}
