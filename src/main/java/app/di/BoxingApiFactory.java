/*
 * Creates the BoxingApi service for injection by giving the RetrofitServiceModule a
 * RetrofitServiceFactory and a BaseHttpClient. get() resolves both providers at call time and
 * hands them to the static provideBoxingApi; the factory keeps no instance of its own, so each
 * get() makes one fresh module call.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.BoxingApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a BoxingApi from the module's provideBoxingApi, built from one RetrofitServiceFactory and
 * one BaseHttpClient.
 */
public final class BoxingApiFactory implements Factory<BoxingApi> {
  private final RetrofitServiceModule module;

  private final Provider<RetrofitServiceFactory> sourceProvider;

  private final Provider<BaseHttpClient> cacheProvider;

  public BoxingApiFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> sourceProvider,
      Provider<BaseHttpClient> cacheProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.cacheProvider = cacheProvider;
  }

  /**
   * Static counterpart of the constructor; it does not call either provider, so no dependency is
   * resolved until get().
   */
  public static BoxingApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> sourceProvider,
      Provider<BaseHttpClient> cacheProvider) {
    return new BoxingApiFactory(module, sourceProvider, cacheProvider);
  }

  public static BoxingApi provideBoxingApi(RetrofitServiceModule module,
      RetrofitServiceFactory source, BaseHttpClient cache) {
    // A null result from provideBoxingApi throws NullPointerException here instead of reaching an
    // injection site.
    return Preconditions.checkNotNull(module.provideBoxingApi(source, cache), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public BoxingApi get() {
    // The RetrofitServiceFactory provider is called before the BaseHttpClient provider, following
    // Java's left-to-right argument evaluation.
    return provideBoxingApi(module, sourceProvider.get(), cacheProvider.get());
  }
}
