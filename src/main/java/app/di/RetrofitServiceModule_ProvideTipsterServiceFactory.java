/*
 * Adapts RetrofitServiceModule.provideTipsterService to the Factory interface. The stored module
 * and two providers are combined on each get(): a RetrofitServiceFactory is resolved first, then a
 * BaseHttpClient, and both go through provide(). provide() calls the module and fails with a
 * NullPointerException if the module yields null.
 */
package app.di;

import com.tordetor.data.network.services.TipsterService;
import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a TipsterService from RetrofitServiceModule out of a RetrofitServiceFactory and a BaseHttpClient,
 * both taken from providers.
 */
public final class RetrofitServiceModule_ProvideTipsterServiceFactory implements Factory<TipsterService> {
  /**
   * Held for the factory's lifetime; its provideTipsterService method builds every result.
   */
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> retrofitServiceFactoryProvider;

  private final Provider<BaseHttpClient> baseHttpClientProvider;

  public RetrofitServiceModule_ProvideTipsterServiceFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> retrofitServiceFactoryProvider,
      Provider<BaseHttpClient> baseHttpClientProvider) {
    this.module = module;
    this.retrofitServiceFactoryProvider = retrofitServiceFactoryProvider;
    this.baseHttpClientProvider = baseHttpClientProvider;
  }

  @Override
  public TipsterService get() {
    // The module call runs only after both providers have returned. An exception from
    // retrofitServiceFactoryProvider means baseHttpClientProvider is never asked.
    return provide(module, retrofitServiceFactoryProvider.get(), baseHttpClientProvider.get());
  }

  public static RetrofitServiceModule_ProvideTipsterServiceFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> retrofitServiceFactoryProvider,
      Provider<BaseHttpClient> baseHttpClientProvider) {
    return new RetrofitServiceModule_ProvideTipsterServiceFactory(module, retrofitServiceFactoryProvider, baseHttpClientProvider);
  }

  public static TipsterService provide(RetrofitServiceModule module,
      RetrofitServiceFactory retrofitServiceFactory, BaseHttpClient baseHttpClient) {
    // Usable without a factory instance when the arguments are already at hand. The non-null check
    // still applies in that case.
    return Preconditions.checkNotNull(module.provideTipsterService(retrofitServiceFactory, baseHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
