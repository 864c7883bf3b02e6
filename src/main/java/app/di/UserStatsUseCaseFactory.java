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
 * UseCaseModule.provideUserStatsUseCase, so any reuse of instances depends on the providers, not
 * on this class.
 */
public final class UserStatsUseCaseFactory implements Factory<SessionStore> {
    private final Provider<AppPreferencesStore> sourceProvider;

    private final Provider<PreferencesRepository> cacheProvider;

    private final Provider<SessionManager> configProvider;

    private final Provider<CoroutineHolder> storeProvider;

    private final UseCaseModule module;

    public UserStatsUseCaseFactory(UseCaseModule module,
                                   Provider<AppPreferencesStore> sourceProvider,
                                   Provider<PreferencesRepository> cacheProvider,
                                   Provider<SessionManager> configProvider,
                                   Provider<CoroutineHolder> storeProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
        this.cacheProvider = cacheProvider;
        this.configProvider = configProvider;
        this.storeProvider = storeProvider;
    }

    public static UserStatsUseCaseFactory create(UseCaseModule module,
                                                 Provider<AppPreferencesStore> sourceProvider,
                                                 Provider<PreferencesRepository> cacheProvider,
                                                 Provider<SessionManager> configProvider,
                                                 Provider<CoroutineHolder> storeProvider) {
        return new UserStatsUseCaseFactory(module, sourceProvider, cacheProvider, configProvider, storeProvider);
    }

    /**
     * Static so a caller that already holds the four dependencies can build the store without a
     * factory instance.
     */
    public static SessionStore provideUserStatsUseCase(UseCaseModule module,
                                                       AppPreferencesStore appPreferencesStore,
                                                       PreferencesRepository preferencesRepository,
                                                       SessionManager sessionManager,
                                                       CoroutineHolder coroutineHolder) {
        SessionStore instance = module.provideUserStatsUseCase(appPreferencesStore, preferencesRepository, sessionManager, coroutineHolder);
        // A null from the module method fails here with a NullPointerException carrying this
        // message, so null never reaches an injection site.
        Preconditions.checkNotNull(instance, "Cannot return null from a non-@Nullable @Provides method");
        return instance;
    }

    @Override
    public SessionStore get() {
        // All four dependencies are resolved before the module method runs, so a provider failure
        // surfaces before the module is called.
        return provideUserStatsUseCase(module, sourceProvider.get(), cacheProvider.get(), configProvider.get(), storeProvider.get());
    }
}
