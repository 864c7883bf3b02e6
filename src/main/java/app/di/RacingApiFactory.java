/*
 * Exposes RetrofitServiceModule.provideRacingApi as a Factory<RacingApi>. get() resolves a
 * RetrofitServiceFactory and a BaseHttpClient from the stored providers and passes them to
 * checkedProvide. checkedProvide invokes the module and stops a null result with a
 * NullPointerException before returning it.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.RacingApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies RacingApi from RetrofitServiceModule. This is the type OddsRepositoryFactory takes as an
 * input.
 */
public final class RacingApiFactory implements Factory<RacingApi> {
    private final RetrofitServiceModule module;
    /**
     * Supplies the RetrofitServiceFactory passed as endpoint. It is queried on every get(), before
     * clientProvider.
     */
    private final Provider<RetrofitServiceFactory> endpointProvider;
    private final Provider<BaseHttpClient> clientProvider;

    public RacingApiFactory(RetrofitServiceModule module, Provider<RetrofitServiceFactory> endpointProvider, Provider<BaseHttpClient> clientProvider) {
        this.module = module;
        this.endpointProvider = endpointProvider;
        this.clientProvider = clientProvider;
    }

    public static RacingApiFactory create(RetrofitServiceModule module, Provider<RetrofitServiceFactory> endpointProvider, Provider<BaseHttpClient> clientProvider) {
        return new RacingApiFactory(module, endpointProvider, clientProvider);
    }

    @Override // javax.inject.Provider
    public final RacingApi get() {
        return checkedProvide(this.module, this.endpointProvider.get(), this.clientProvider.get());
    }

    /**
     * The parameter named okHttpClient receives the BaseHttpClient from clientProvider. The result
     * is held in a local so that it can be checked before it is returned.
     */
    public static RacingApi checkedProvide(RetrofitServiceModule module, RetrofitServiceFactory endpoint, BaseHttpClient okHttpClient) {
        RacingApi provideRacingApi = module.provideRacingApi(endpoint, okHttpClient);
        // Throws NullPointerException with this message if the module returned null, so the return
        // below is reached only with a non-null value.
        Preconditions.checkNotNull(provideRacingApi, "Cannot return null from a non-@Nullable @Provides method");
        return provideRacingApi;
    }
}
