/*
 * Provides a BaseHttpClient from NetworkModule.provideCeHttpClient, which receives a CEInterceptor
 * and an HttpLoggingInterceptor.Logger. Each get() resolves both providers and passes them to the
 * static provideCEHttpClient, which calls the module and rejects null.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.network.interceptors.CEInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class CEHttpClientFactory implements Factory<BaseHttpClient> {
  private final NetworkModule module;

  private final Provider<CEInterceptor> ceInterceptorProvider;

  private final Provider<HttpLoggingInterceptor.Logger> loggerProvider;

  public CEHttpClientFactory(NetworkModule module, Provider<CEInterceptor> ceInterceptorProvider,
      Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
    this.module = module;
    this.ceInterceptorProvider = ceInterceptorProvider;
    this.loggerProvider = loggerProvider;
  }

  public static CEHttpClientFactory create(NetworkModule module,
      Provider<CEInterceptor> ceInterceptorProvider, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
    return new CEHttpClientFactory(module, ceInterceptorProvider, loggerProvider);
  }

  public static BaseHttpClient provideCEHttpClient(NetworkModule module,
      CEInterceptor ceInterceptor, HttpLoggingInterceptor.Logger logger) {
    // If the module returns null, this throws NullPointerException here instead of letting the
    // null reach the graph.
    return Preconditions.checkNotNull(module.provideCeHttpClient(ceInterceptor, logger), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BaseHttpClient get() {
    // Nothing is cached, so each call builds again through the module with whatever instances the
    // two providers return.
    return provideCEHttpClient(module, ceInterceptorProvider.get(), loggerProvider.get());
  }
}
