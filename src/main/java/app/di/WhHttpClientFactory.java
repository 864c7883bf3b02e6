/*
 * Builds the WH BaseHttpClient for Dagger. get pulls an interceptor and a logger from their
 * providers and passes them to NetworkModule.provideWhHttpClient through the static
 * provideBaseHttpClient. Generated component code can also call that static method directly with
 * ready values. Nothing is cached here, so each get call asks the module for a new client.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.network.interceptors.WHInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Supplies BaseHttpClient built from an WHInterceptor and an HttpLoggingInterceptor.Logger by
 * NetworkModule.provideWhHttpClient.
 */
public final class WhHttpClientFactory implements Factory<BaseHttpClient> {
  private final NetworkModule module;

  private final Provider<WHInterceptor> clientProvider;

  private final Provider<HttpLoggingInterceptor.Logger> loggerProvider;

  public WhHttpClientFactory(NetworkModule module, Provider<WHInterceptor> clientProvider,
      Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.loggerProvider = loggerProvider;
  }

  public static WhHttpClientFactory create(NetworkModule module,
      Provider<WHInterceptor> clientProvider, Provider<HttpLoggingInterceptor.Logger> loggerProvider) {
    return new WhHttpClientFactory(module, clientProvider, loggerProvider);
  }

  public static BaseHttpClient provideBaseHttpClient(NetworkModule module, WHInterceptor client,
      HttpLoggingInterceptor.Logger logger) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // returns null, so callers never receive a null client.
    return Preconditions.checkNotNull(module.provideWhHttpClient(client, logger), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BaseHttpClient get() {
    return provideBaseHttpClient(module, clientProvider.get(), loggerProvider.get());
  }
}
