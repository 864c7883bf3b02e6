/*
 * Supplies the BaseHttpClient that NetworkModule.provideB3HttpClient builds from a B3Interceptor
 * and an HttpLoggingInterceptor.Logger. get() asks both providers on every call and hands their
 * values to checkedProvide, which calls the module and rejects a null result; the factory stores
 * no client.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.network.interceptors.B3Interceptor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class B3HttpClientFactory implements Factory<BaseHttpClient> {
    private final NetworkModule module;
    /**
     * Supplies the B3Interceptor passed to the module as its first argument.
     */
    private final Provider<B3Interceptor> configProvider;
    /**
     * Supplies the logger, the second module argument.
     */
    private final Provider<HttpLoggingInterceptor.Logger> loggerProvider;

    public B3HttpClientFactory(NetworkModule module, Provider<B3Interceptor> configProvider, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
        this.module = module;
        this.configProvider = configProvider;
        this.loggerProvider = loggerProvider;
    }

    public static B3HttpClientFactory create(NetworkModule module, Provider<B3Interceptor> configProvider, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
        return new B3HttpClientFactory(module, configProvider, loggerProvider);
    }

    @Override // javax.inject.Provider
    public final BaseHttpClient get() {
        return checkedProvide(this.module, this.configProvider.get(), this.loggerProvider.get());
    }

    public static BaseHttpClient checkedProvide(NetworkModule networkModule, B3Interceptor config, HttpLoggingInterceptor.Logger logger) {
        BaseHttpClient provideB3HttpClient = networkModule.provideB3HttpClient(config, logger);
        // checkNotNull throws NullPointerException with this message when the module returned
        // null; otherwise the value is returned unchanged.
        Preconditions.checkNotNull(provideB3HttpClient, "Cannot return null from a non-@Nullable @Provides method");
        return provideB3HttpClient;
    }
}
