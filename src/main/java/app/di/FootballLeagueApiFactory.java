/*
 * Produces a FootballLeagueApi for injection, which FootballResultsRepositoryFactory in this
 * package takes as its api input. get() reads the RetrofitServiceFactory and BaseHttpClient
 * providers and passes their values to the static provideFootballLeagueApi, which calls the module
 * and rejects null.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.FootballLeagueApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies FootballLeagueApi through RetrofitServiceModule.provideFootballLeagueApi. It combines a
 * RetrofitServiceFactory and a BaseHttpClient, both taken from their providers on each get().
 */
public final class FootballLeagueApiFactory implements Factory<FootballLeagueApi> {
  private final RetrofitServiceModule module;

  /**
   * Yields the RetrofitServiceFactory, which is the module method's first argument.
   */
  private final Provider<RetrofitServiceFactory> sportsApiProvider;

  /**
   * Yields the BaseHttpClient, which is the module method's second argument.
   */
  private final Provider<BaseHttpClient> sportsDatabaseProvider;

  public FootballLeagueApiFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> sportsApiProvider,
      Provider<BaseHttpClient> sportsDatabaseProvider) {
    this.module = module;
    this.sportsApiProvider = sportsApiProvider;
    this.sportsDatabaseProvider = sportsDatabaseProvider;
  }

  @Override
  public FootballLeagueApi get() {
    // The RetrofitServiceFactory provider is read before the BaseHttpClient provider, matching the
    // module's parameter order.
    return provideFootballLeagueApi(module, sportsApiProvider.get(), sportsDatabaseProvider.get());
  }

  /**
   * Only wraps the arguments; no provider is called until get().
   */
  public static FootballLeagueApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> sportsApiProvider,
      Provider<BaseHttpClient> sportsDatabaseProvider) {
    return new FootballLeagueApiFactory(module, sportsApiProvider, sportsDatabaseProvider);
  }

  public static FootballLeagueApi provideFootballLeagueApi(RetrofitServiceModule instance,
      RetrofitServiceFactory sportsApi, BaseHttpClient sportsDatabase) {
    // Throws NullPointerException with this message if the module returns null, so injection never
    // receives null.
    return Preconditions.checkNotNull(instance.provideFootballLeagueApi(sportsApi, sportsDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
