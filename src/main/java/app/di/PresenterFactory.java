/*
 * Assembles the job factory by resolving one provider per module argument and passing the values
 * to a static helper. The helper forwards them to the module and rejects a null result. The static
 * helper also lets callers that already hold the values skip the providers. The module and all
 * providers are final fields set at construction, so a factory instance draws from the same
 * sources on every call.
 */
package app.di;

import com.tordetor.app.utils.common.AndroidResourceProvider;
import com.tordetor.data.network.services.AuthService;
import com.tordetor.data.network.services.BetModelMapper;
import com.tordetor.data.network.services.FootballApi;
import com.tordetor.data.network.services.NextOffApi;

import app.betting.api.JalvedorApi;
import app.image.loader.ImageLoader;
import app.bet.status.JalvedorJobFactory;
import app.jalvedor.store.RepositoryProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Provides JalvedorJobFactory through PresenterModule.provideJalvedorJobFactory, which takes nine
 * dependencies. The EventBus comes through its own provider, not straight from the module. Nothing
 * is cached here.
 */
public final class PresenterFactory implements Factory<JalvedorJobFactory> {

    private final PresenterModule presenterModule;
    private final Provider<EventBus> eventBusProvider;
    /**
     * Its value reaches the helper and the module as the repositoryProvider argument.
     */
    private final Provider<RepositoryProvider> repositoriesProvider;
    /**
     * Despite the field name, this provider's value is passed to the helper as resourceUtils, the
     * AndroidResourceProvider argument.
     */
    private final Provider<AndroidResourceProvider> commonProvider;
    private final Provider<ImageLoader> imageLoaderProvider;
    private final Provider<FootballApi> footballApiProvider;
    private final Provider<AuthService> authServiceProvider;
    private final Provider<JalvedorApi> jalvedorApiProvider;
    private final Provider<NextOffApi> nextOffApiProvider;
    private final Provider<BetModelMapper> betModelMapperProvider;

    /**
     * Stores the module and the providers without calling any of them, so no dependency is created
     * until get() runs.
     */
    public PresenterFactory(PresenterModule presenterModule, Provider<EventBus> eventBusProvider, Provider<RepositoryProvider> repositoriesProvider, Provider<AndroidResourceProvider> commonProvider, Provider<ImageLoader> imageLoaderProvider, Provider<FootballApi> footballApiProvider, Provider<AuthService> authServiceProvider, Provider<JalvedorApi> jalvedorApiProvider, Provider<NextOffApi> nextOffApiProvider, Provider<BetModelMapper> betModelMapperProvider) {
        this.presenterModule = presenterModule;
        this.eventBusProvider = eventBusProvider;
        this.repositoriesProvider = repositoriesProvider;
        this.commonProvider = commonProvider;
        this.imageLoaderProvider = imageLoaderProvider;
        this.footballApiProvider = footballApiProvider;
        this.authServiceProvider = authServiceProvider;
        this.jalvedorApiProvider = jalvedorApiProvider;
        this.nextOffApiProvider = nextOffApiProvider;
        this.betModelMapperProvider = betModelMapperProvider;
    }

    public static PresenterFactory create(PresenterModule presenterModule, Provider<EventBus> eventBusProvider, Provider<RepositoryProvider> repositoriesProvider, Provider<AndroidResourceProvider> commonProvider, Provider<ImageLoader> imageLoaderProvider, Provider<FootballApi> footballApiProvider, Provider<AuthService> authServiceProvider, Provider<JalvedorApi> jalvedorApiProvider, Provider<NextOffApi> nextOffApiProvider, Provider<BetModelMapper> betModelMapperProvider) {
        return new PresenterFactory(presenterModule, eventBusProvider, repositoriesProvider, commonProvider, imageLoaderProvider, footballApiProvider, authServiceProvider, jalvedorApiProvider, nextOffApiProvider, betModelMapperProvider);
    }

    /**
     * The arguments go to the module in the order they arrive. If the module returns null,
     * Preconditions.checkNotNull throws NullPointerException with the fixed message, so callers
     * never receive a null job factory.
     */
    public static JalvedorJobFactory proxyProvideJalvedorJobFactory(PresenterModule presenterModule, EventBus eventBus, RepositoryProvider repositoryProvider, AndroidResourceProvider resourceUtils, ImageLoader imageLoader, FootballApi footballApi, AuthService authService, JalvedorApi jalvedorApi, NextOffApi nextOffApi, BetModelMapper betModelMapper) {
        JalvedorJobFactory provideJalvedorJobFactory = presenterModule.provideJalvedorJobFactory(eventBus, repositoryProvider, resourceUtils, imageLoader, footballApi, authService, jalvedorApi, nextOffApi, betModelMapper);
        Preconditions.checkNotNull(provideJalvedorJobFactory, "Cannot return null from a non-@Nullable @Provides method");
        return provideJalvedorJobFactory;
    }

    @Override
    public JalvedorJobFactory get() {
        // The providers are resolved left to right in argument order, event bus first and mapper
        // last, on every call. If one of them throws, the later providers are not reached and the
        // module is never called. The result is not cached here, so repeated calls build again
        // unless the module or providers reuse instances themselves.
        return proxyProvideJalvedorJobFactory(this.presenterModule, this.eventBusProvider.get(), this.repositoriesProvider.get(), this.commonProvider.get(), this.imageLoaderProvider.get(), this.footballApiProvider.get(), this.authServiceProvider.get(), this.jalvedorApiProvider.get(), this.nextOffApiProvider.get(), this.betModelMapperProvider.get());
    }
}
