/*
 * Produces a HorseRacingReportApi for injection by handing a RetrofitServiceFactory and a
 * BaseHttpClient to RetrofitServiceModule.provideHorseRacingReportApi. get() fetches both values
 * from their providers and delegates to the static provideHorseRacingReportApi, which makes the
 * module call and rejects null.
 */
package app.di;

import com.tordetor.data.http.BaseHttpClient;
import com.tordetor.data.http.RetrofitServiceFactory;
import com.tordetor.data.network.services.HorseRacingReportApi;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies HorseRacingReportApi through RetrofitServiceModule.provideHorseRacingReportApi. It combines a
 * RetrofitServiceFactory and a BaseHttpClient, both taken from their providers on each get().
 */
public final class HorseRacingReportApiFactory implements Factory<HorseRacingReportApi> {
  private final RetrofitServiceModule module;

  /**
   * Yields the RetrofitServiceFactory, passed as the module method's first argument.
   */
  private final Provider<RetrofitServiceFactory> sportsApiProvider;

  /**
   * Yields the BaseHttpClient, passed as the module method's second argument.
   */
  private final Provider<BaseHttpClient> sportsDatabaseProvider;

  public HorseRacingReportApiFactory(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> sportsApiProvider,
      Provider<BaseHttpClient> sportsDatabaseProvider) {
    this.module = module;
    this.sportsApiProvider = sportsApiProvider;
    this.sportsDatabaseProvider = sportsDatabaseProvider;
  }

  @Override
  public HorseRacingReportApi get() {
    // Both providers are queried on every call, first the factory and then the client, so results
    // are shared only if the module or providers reuse instances.
    return provideHorseRacingReportApi(module, sportsApiProvider.get(), sportsDatabaseProvider.get());
  }

  public static HorseRacingReportApiFactory create(RetrofitServiceModule module,
      Provider<RetrofitServiceFactory> sportsApiProvider,
      Provider<BaseHttpClient> sportsDatabaseProvider) {
    // Wraps the arguments in a new factory; nothing is built until get().
    return new HorseRacingReportApiFactory(module, sportsApiProvider, sportsDatabaseProvider);
  }

  public static HorseRacingReportApi provideHorseRacingReportApi(RetrofitServiceModule instance,
      RetrofitServiceFactory sportsApi, BaseHttpClient sportsDatabase) {
    // Throws NullPointerException with this message when the module returns null, so a null API is
    // never injected.
    return Preconditions.checkNotNull(instance.provideHorseRacingReportApi(sportsApi, sportsDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
