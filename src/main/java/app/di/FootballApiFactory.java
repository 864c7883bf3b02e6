/*
 * Produces a FootballApi for injection by handing a RetrofitServiceFactory and a BaseHttpClient to
 * RetrofitServiceModule.provideFootballApi. get() fetches both from their providers and delegates
 * to the static provideFootballApi, which holds the null check.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.FootballApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies a FootballApi from provideFootballApi; it takes the same inputs as the BoxingApi binding but
 * uses a different module method.
 */
public final class FootballApiFactory implements Factory<FootballApi> {
  private final RetrofitServiceModule module;

  /**
   * Yields the RetrofitServiceFactory, passed to the module first.
   */
  private final Provider<RetrofitServiceFactory> sourceProvider;

  /**
   * Yields the BaseHttpClient, passed to the module second.
   */
  private final Provider<BaseHttpClient> cacheProvider;

  public FootballApiFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> sourceProvider,
      Provider<BaseHttpClient> cacheProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.cacheProvider = cacheProvider;
  }

  public static FootballApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> sourceProvider,
      Provider<BaseHttpClient> cacheProvider) {
    return new FootballApiFactory(module, sourceProvider, cacheProvider);
  }

  /**
   * Static so the API can be built from explicit arguments without creating a factory; it does
   * nothing beyond the module call and the check.
   */
  public static FootballApi provideFootballApi(RetrofitServiceModule module,
      RetrofitServiceFactory source, BaseHttpClient cache) {
    // A null FootballApi from provideFootballApi throws NullPointerException here.
    return Preconditions.checkNotNull(module.provideFootballApi(source, cache), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FootballApi get() {
    // The providers are called anew on each get(), so two calls share an API only if the module or
    // the providers reuse one.
    return provideFootballApi(module, sourceProvider.get(), cacheProvider.get());
  }
}
