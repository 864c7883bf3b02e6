/*
 * Builds the HTTP client object for injection by taking an interceptor, a Chuck inspection
 * interceptor and an OkHttp logger from three providers and handing them to the network module.
 * The instance path, get(), resolves each provider and then delegates to the static helper, which
 * the graph can also call directly when it already holds the values. A module method that returns
 * null fails at lookup rather than later.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.readystatesoftware.chuck.ChuckInterceptor;
import com.tordetor.data.network.interceptors.TordetorInterceptor;


import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Provides BaseHttpClient through NetworkModule.provideTordetorHttpClient. Nothing is cached here, so
 * every get() calls the module method again.
 */
public final class ApiClientFactory implements Factory<BaseHttpClient> {

    private final NetworkModule networkModule;
    private final Provider<TordetorInterceptor> interceptorProvider;
    private final Provider<ChuckInterceptor> pluginProvider;
    private final Provider<HttpLoggingInterceptor.Logger> loggerProvider;

    public ApiClientFactory(NetworkModule networkModule, Provider<TordetorInterceptor> interceptorProvider, Provider<ChuckInterceptor> pluginProvider, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
        this.networkModule = networkModule;
        this.interceptorProvider = interceptorProvider;
        this.pluginProvider = pluginProvider;
        this.loggerProvider = loggerProvider;
    }

    public static ApiClientFactory create(NetworkModule networkModule, Provider<TordetorInterceptor> interceptorProvider, Provider<ChuckInterceptor> pluginProvider, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
        return new ApiClientFactory(networkModule, interceptorProvider, pluginProvider, loggerProvider);
    }

    /**
     * Works without a factory instance; the arguments reach the module in the order they arrive,
     * and a null return throws NullPointerException with the fixed message.
     */
    public static BaseHttpClient proxyProvideBaseHttpClient(NetworkModule networkModule, TordetorInterceptor interceptor, ChuckInterceptor plugin, HttpLoggingInterceptor.Logger logger) {
        BaseHttpClient provideTordetorHttpClient = networkModule.provideTordetorHttpClient(interceptor, plugin, logger);
        Preconditions.checkNotNull(provideTordetorHttpClient, "Cannot return null from a non-@Nullable @Provides method");
        return provideTordetorHttpClient;
    }

    @Override
    public BaseHttpClient get() {
        // Java evaluates the three get() calls left to right, so the interceptor is resolved
        // before the Chuck interceptor, and the logger is resolved last.
        return proxyProvideBaseHttpClient(this.networkModule, this.interceptorProvider.get(), this.pluginProvider.get(), this.loggerProvider.get());
    }
}
