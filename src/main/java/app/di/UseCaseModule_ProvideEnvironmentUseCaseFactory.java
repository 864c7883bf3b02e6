/*
 * Produces a ProfileSource from five dependencies, UserSession, Settings, SessionManager,
 * CoroutineHolder and PreferencesRepository, which are handed to the module's
 * provideEnvironmentUseCase. get() resolves each provider and passes the results by position to
 * the static provide. provide calls the module and rejects a null result.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.PreferencesRepository;
import app.data.repository.SessionManager;
import app.data.repository.Settings;
import app.data.repository.UserSession;
import app.domain.contract.ProfileSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideEnvironmentUseCaseFactory implements Factory<ProfileSource> {
  private final UseCaseModule module;

  private final Provider<UserSession> sessionProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<CoroutineHolder> coroutineHolderProvider;

  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  /**
   * The five providers are only stored here. Nothing is resolved until get(), so the dependencies
   * need not exist yet when this object is built.
   */
  public UseCaseModule_ProvideEnvironmentUseCaseFactory(UseCaseModule module, Provider<UserSession> sessionProvider,
      Provider<Settings> settingsProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<CoroutineHolder> coroutineHolderProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.coroutineHolderProvider = coroutineHolderProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public ProfileSource get() {
    // The providers are resolved left to right on every call. If one throws, the later ones are
    // never asked and the module is not called. No result is kept between calls.
    return provide(module, sessionProvider.get(), settingsProvider.get(), sessionManagerProvider.get(), coroutineHolderProvider.get(), preferencesRepositoryProvider.get());
  }

  public static UseCaseModule_ProvideEnvironmentUseCaseFactory create(UseCaseModule module,
      Provider<UserSession> sessionProvider, Provider<Settings> settingsProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<CoroutineHolder> coroutineHolderProvider,
      Provider<PreferencesRepository> preferencesRepositoryProvider) {
    return new UseCaseModule_ProvideEnvironmentUseCaseFactory(module, sessionProvider, settingsProvider, sessionManagerProvider, coroutineHolderProvider, preferencesRepositoryProvider);
  }

  public static ProfileSource provide(UseCaseModule module, UserSession session, Settings settings,
      SessionManager sessionManager, CoroutineHolder coroutineHolder,
      PreferencesRepository preferencesRepository) {
    // The arguments reach the module in the same order as provide's parameters. A null result
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideEnvironmentUseCase(session, settings, sessionManager, coroutineHolder, preferencesRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
