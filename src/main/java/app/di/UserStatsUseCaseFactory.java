/*
 * Supplies a SessionStore to the dependency graph by handing four dependencies to
 * UseCaseModule.provideSessionStore. Callers either build an instance with create or the
 * constructor and then call get(), which resolves the providers at that moment. Or they call the
 * static provideUserStatsUseCase directly with objects they have already resolved. Both paths end
 * in the same null check, so a SessionStore that gets past this class is never null.
 */
package app.di;

import app.core.coroutines.CoroutineHolder;
import app.data.repository.AppPreferencesStore;
import app.data.repository.PreferencesRepository;
import app.data.repository.SessionManager;
import app.domain.contract.SessionStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for SessionStore. Each get() calls get() on all four providers and then
 * UseCaseModule.provideSessionStore, so any reuse of instances depends on the providers, not
 * on this class.
 */
public final class UserStatsUseCaseFactory implements Factory<SessionStore> {
    private final Provider<AppPreferencesStore> appPreferencesStoreProvider;

    private final Provider<PreferencesRepository> preferencesRepositoryProvider;

    private final Provider<SessionManager> sessionManagerProvider;

    private final Provider<CoroutineHolder> coroutineHolderProvider;

    /**
     * This is the module whose provideSessionStore does the actual construction. It is fixed when
     * the factory is built and used on every get().
     */
    private final UseCaseModule module;

    /**
     * Only stores references. No provider is resolved and the module is not called here, so
     * building the factory costs nothing and cannot fail on a dependency.
     */
    public UserStatsUseCaseFactory(UseCaseModule module,
                                   Provider<AppPreferencesStore> appPreferencesStoreProvider,
                                   Provider<PreferencesRepository> preferencesRepositoryProvider,
                                   Provider<SessionManager> sessionManagerProvider,
                                   Provider<CoroutineHolder> coroutineHolderProvider) {
        this.module = module;
        this.appPreferencesStoreProvider = appPreferencesStoreProvider;
        this.preferencesRepositoryProvider = preferencesRepositoryProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.coroutineHolderProvider = coroutineHolderProvider;
    }

    /**
     * Static form of the constructor with the same parameter order. It adds no checks of its own.
     */
    public static UserStatsUseCaseFactory create(UseCaseModule module,
                                                 Provider<AppPreferencesStore> appPreferencesStoreProvider,
                                                 Provider<PreferencesRepository> preferencesRepositoryProvider,
                                                 Provider<SessionManager> sessionManagerProvider,
                                                 Provider<CoroutineHolder> coroutineHolderProvider) {
        return new UserStatsUseCaseFactory(module, appPreferencesStoreProvider, preferencesRepositoryProvider, sessionManagerProvider, coroutineHolderProvider);
    }

    /**
     * Static, so code that already holds resolved objects can bypass the provider layer. The
     * arguments reach provideSessionStore in the order they arrive.
     */
    public static SessionStore provideUserStatsUseCase(UseCaseModule module,
                                                       AppPreferencesStore appPreferencesStore,
                                                       PreferencesRepository preferencesRepository,
                                                       SessionManager sessionManager,
                                                       CoroutineHolder coroutineHolder) {
        SessionStore instance = module.provideSessionStore(appPreferencesStore, preferencesRepository, sessionManager, coroutineHolder);
        // If the module returns null, Dagger's checkNotNull throws a NullPointerException with
        // this message here, instead of passing a null SessionStore on to the code that injected
        // it.
        Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
        return instance;
    }

    @Override
    public SessionStore get() {
        // Java evaluates the arguments left to right, so the AppPreferencesStore provider runs
        // first and the CoroutineHolder provider runs last. If any provider throws, the later ones
        // are not called and provideSessionStore never runs.
        return provideUserStatsUseCase(module, appPreferencesStoreProvider.get(), preferencesRepositoryProvider.get(), sessionManagerProvider.get(), coroutineHolderProvider.get());
    }
}
