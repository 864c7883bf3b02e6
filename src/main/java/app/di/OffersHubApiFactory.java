/*
 * Supplies OffersHubApi by resolving a RetrofitServiceFactory and a BaseHttpClient and passing
 * them to RetrofitServiceModule.provideOffersHubApi. The constructor and create() just store the
 * providers. get() resolves them each time and calls the static checkedProvide(), which performs
 * the module call and the null check.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.OffersHubApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OffersHubApiFactory implements Factory<OffersHubApi> {
    private final RetrofitServiceModule module;
    /**
     * endpointProvider supplies the RetrofitServiceFactory, which is passed first to the module.
     */
    private final Provider<RetrofitServiceFactory> endpointProvider;
    private final Provider<BaseHttpClient> clientProvider;

    public OffersHubApiFactory(RetrofitServiceModule module, Provider<RetrofitServiceFactory> endpointProvider, Provider<BaseHttpClient> clientProvider) {
        this.module = module;
        this.endpointProvider = endpointProvider;
        this.clientProvider = clientProvider;
    }

    public static OffersHubApiFactory create(RetrofitServiceModule module, Provider<RetrofitServiceFactory> endpointProvider, Provider<BaseHttpClient> clientProvider) {
        return new OffersHubApiFactory(module, endpointProvider, clientProvider);
    }

    @Override // javax.inject.Provider
    public final OffersHubApi get() {
        // The service factory is resolved before the client.
        return checkedProvide(this.module, this.endpointProvider.get(), this.clientProvider.get());
    }

    public static OffersHubApi checkedProvide(RetrofitServiceModule module, RetrofitServiceFactory retrofitServiceFactory, BaseHttpClient baseHttpClient) {
        OffersHubApi provideOffersHubApi = module.provideOffersHubApi(retrofitServiceFactory, baseHttpClient);
        // A null from the module is rejected here with a NullPointerException carrying this
        // message.
        Preconditions.checkNotNull(provideOffersHubApi, "Cannot return null from a non-@Nullable @Provides method");
        return provideOffersHubApi;
    }
}
