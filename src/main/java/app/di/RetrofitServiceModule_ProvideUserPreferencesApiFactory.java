/*
 * Adapts RetrofitServiceModule.provideUserPreferencesApi to the Factory interface. The module and
 * two providers are fixed at construction. Each get() fetches a RetrofitServiceFactory and then a
 * BaseHttpClient and passes them to provide(). provide() calls the module and throws
 * NullPointerException rather than returning null.
 */
package app.di;

import com.tordetor.data.network.services.UserPreferencesApi;
import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a UserPreferencesApi from RetrofitServiceModule out of a RetrofitServiceFactory and a BaseHttpClient,
 * both taken from providers.
 */
public final class RetrofitServiceModule_ProvideUserPreferencesApiFactory implements Factory<UserPreferencesApi> {
  /**
   * This one module instance is used by every get() of this factory.
   */
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> retrofitServiceFactoryProvider;

  private final Provider<BaseHttpClient> baseHttpClientProvider;

  public RetrofitServiceModule_ProvideUserPreferencesApiFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> retrofitServiceFactoryProvider,
      Provider<BaseHttpClient> baseHttpClientProvider) {
    this.module = module;
    this.retrofitServiceFactoryProvider = retrofitServiceFactoryProvider;
    this.baseHttpClientProvider = baseHttpClientProvider;
  }

  @Override
  public UserPreferencesApi get() {
    // Providers are consulted on every call, in argument order, so a failing
    // RetrofitServiceFactory provider prevents the BaseHttpClient provider from running.
    return provide(module, retrofitServiceFactoryProvider.get(), baseHttpClientProvider.get());
  }

  public static RetrofitServiceModule_ProvideUserPreferencesApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> retrofitServiceFactoryProvider,
      Provider<BaseHttpClient> baseHttpClientProvider) {
    // Equivalent to the constructor; it exists so callers can build the factory without new, and
    // it performs no checks.
    return new RetrofitServiceModule_ProvideUserPreferencesApiFactory(module, retrofitServiceFactoryProvider, baseHttpClientProvider);
  }

  public static UserPreferencesApi provide(RetrofitServiceModule module,
      RetrofitServiceFactory retrofitServiceFactory, BaseHttpClient baseHttpClient) {
    // Checks the module's return value; a null triggers NullPointerException with this message
    // instead of reaching the caller.
    return Preconditions.checkNotNull(module.provideUserPreferencesApi(retrofitServiceFactory, baseHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
