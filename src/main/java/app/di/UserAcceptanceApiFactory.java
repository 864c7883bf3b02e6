/*
 * Builds a UserAcceptanceApi for dependency injection. get resolves a RetrofitServiceFactory and a
 * BaseHttpClient from the stored providers. It then hands both to checkedProvide, which asks
 * RetrofitServiceModule.provideUserAcceptanceApi for the service and rejects null.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.UserAcceptanceApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies UserAcceptanceApi from RetrofitServiceModule. This is the same type
 * CashOutRepositoryFactory takes as an input.
 */
public final class UserAcceptanceApiFactory implements Factory<UserAcceptanceApi> {
    private final RetrofitServiceModule module;
    /**
     * Resolved on every get call; this factory keeps no instance between calls.
     */
    private final Provider<RetrofitServiceFactory> endpointProvider;
    private final Provider<BaseHttpClient> clientProvider;

    public UserAcceptanceApiFactory(RetrofitServiceModule module, Provider<RetrofitServiceFactory> endpointProvider, Provider<BaseHttpClient> clientProvider) {
        this.module = module;
        this.endpointProvider = endpointProvider;
        this.clientProvider = clientProvider;
    }

    public static UserAcceptanceApiFactory create(RetrofitServiceModule module, Provider<RetrofitServiceFactory> endpointProvider, Provider<BaseHttpClient> clientProvider) {
        return new UserAcceptanceApiFactory(module, endpointProvider, clientProvider);
    }

    @Override // javax.inject.Provider
    public final UserAcceptanceApi get() {
        // The factory is resolved before the client, left to right, so a failure in the first
        // provider means the client provider is never asked.
        return checkedProvide(this.module, this.endpointProvider.get(), this.clientProvider.get());
    }

    /**
     * Static path for callers that already hold both dependencies; the argument order matches
     * provideUserAcceptanceApi.
     */
    public static UserAcceptanceApi checkedProvide(RetrofitServiceModule module, RetrofitServiceFactory retrofitServiceFactory, BaseHttpClient baseHttpClient) {
        UserAcceptanceApi provideUserAcceptanceApi = module.provideUserAcceptanceApi(retrofitServiceFactory, baseHttpClient);
        // Turns a null from the module into a NullPointerException with this message, so get never
        // returns null.
        Preconditions.checkNotNull(provideUserAcceptanceApi, "Cannot return null from a non-@Nullable @Provides method");
        return provideUserAcceptanceApi;
    }
}
