/*
 * Yields the Retrofit service factory by reading a UserSession from its provider and passing it to
 * the network module. get() goes through the static helper, which callers that already hold a
 * session can also use, and which throws if the module returns null.
 */
package app.di;

import com.tordetor.data.http.RetrofitServiceFactory;

import app.data.repository.UserSession;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides RetrofitServiceFactory through NetworkModule.provideApiRetrofitClient from a UserSession.
 * Nothing is cached here, so each get() calls the module again.
 */
public final class ServiceFactory implements Factory<RetrofitServiceFactory> {

    private final NetworkModule networkModule;
    private final Provider<UserSession> userSessionProvider;

    public ServiceFactory(NetworkModule networkModule, Provider<UserSession> userSessionProvider) {
        this.networkModule = networkModule;
        this.userSessionProvider = userSessionProvider;
    }

    public static ServiceFactory create(NetworkModule networkModule, Provider<UserSession> userSessionProvider) {
        return new ServiceFactory(networkModule, userSessionProvider);
    }

    public static RetrofitServiceFactory proxyProvideRetrofitServiceFactory(NetworkModule networkModule, UserSession userSession) {
        RetrofitServiceFactory provideApiRetrofitClient = networkModule.provideApiRetrofitClient(userSession);
        Preconditions.checkNotNull(provideApiRetrofitClient, "Cannot return null from a non-@Nullable @Provides method");
        return provideApiRetrofitClient;
    }

    @Override
    public RetrofitServiceFactory get() {
        // The session is fetched on every call, so a factory built later receives whatever session
        // the provider returns at that moment.
        return proxyProvideRetrofitServiceFactory(this.networkModule, this.userSessionProvider.get());
    }
}
