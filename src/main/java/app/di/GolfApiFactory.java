/*
 * Produces a GolfApi for injection by passing a RetrofitServiceFactory and a BaseHttpClient to
 * RetrofitServiceModule.provideGolfApi. get() reads both providers on each call and delegates to
 * the static provideGolfApi, which also guards against a null result.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.GolfApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies GolfApi through RetrofitServiceModule.provideGolfApi. It combines a
 * RetrofitServiceFactory and a BaseHttpClient, both taken from their providers on each get().
 */
public final class GolfApiFactory implements Factory<GolfApi> {
  private final RetrofitServiceModule module;

  /**
   * Yields the RetrofitServiceFactory that becomes the module method's first argument.
   */
  private final Provider<RetrofitServiceFactory> sportsApiProvider;

  /**
   * Yields the BaseHttpClient that becomes the module method's second argument.
   */
  private final Provider<BaseHttpClient> sportsDatabaseProvider;

  public GolfApiFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> sportsApiProvider,
      Provider<BaseHttpClient> sportsDatabaseProvider) {
    this.module = module;
    this.sportsApiProvider = sportsApiProvider;
    this.sportsDatabaseProvider = sportsDatabaseProvider;
  }

  @Override
  public GolfApi get() {
    // Providers are asked again on every call, so the same GolfApi is returned only if the module
    // or providers reuse one.
    return provideGolfApi(module, sportsApiProvider.get(), sportsDatabaseProvider.get());
  }

  public static GolfApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> sportsApiProvider,
      Provider<BaseHttpClient> sportsDatabaseProvider) {
    // Just wraps the arguments in a new factory; no provider is called here.
    return new GolfApiFactory(module, sportsApiProvider, sportsDatabaseProvider);
  }

  public static GolfApi provideGolfApi(RetrofitServiceModule instance,
      RetrofitServiceFactory sportsApi, BaseHttpClient sportsDatabase) {
    // A null from the module throws NullPointerException with this message rather than being
    // injected.
    return Preconditions.checkNotNull(instance.provideGolfApi(sportsApi, sportsDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
