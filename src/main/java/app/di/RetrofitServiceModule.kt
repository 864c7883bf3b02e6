/*
 * Builds each network service interface by handing its Class object and an HTTP client to
 * RetrofitServiceFactory.createService and returning the result. Every provider takes the same two
 * unqualified parameters, unlike the @Named ones in NamedRetrofitServiceModule, so all these
 * services come from one factory and client binding. No provider keeps state or calls another, so
 * they can run in any order. Adding a service means one more method of this shape, with the return
 * type and the Class argument naming the same interface.
 */
package app.di

import app.betting.api.JalvedorApi
import app.betting.api.JalvedorMarker
import com.tordetor.data.http.BaseHttpClient
import com.tordetor.data.http.RetrofitServiceFactory
import com.tordetor.data.network.services.AuthService
import com.tordetor.data.network.services.BetModelMapper
import com.tordetor.data.network.services.BetsApi
import com.tordetor.data.network.services.BookmakerApi
import com.tordetor.data.network.services.UserPreferencesApi
import com.tordetor.data.network.services.BoxingApi
import com.tordetor.data.network.services.FootballApi
import com.tordetor.data.network.services.FootballLeagueApi
import com.tordetor.data.network.services.GolfApi
import com.tordetor.data.network.services.HorseRacingReportApi
import com.tordetor.data.network.services.NextOffApi
import com.tordetor.data.network.services.OffersHubApi
import com.tordetor.data.network.services.PromotedOffersApi
import com.tordetor.data.network.services.RacingApi
import com.tordetor.data.network.services.RecommendationsApi
import com.tordetor.data.network.services.TipsterService
import com.tordetor.data.network.services.UserAcceptanceApi

/**
 * Holds no fields, and each method only forwards to the factory, so anything that differs between
 * these services has to come from the factory and client passed in, not from this class.
 */
class RetrofitServiceModule {
    /**
     * Returns whatever the factory builds for AuthService with this client; nothing here catches
     * errors, so a failure during creation reaches the caller unchanged.
     */
    fun provideAuthService(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): AuthService =
        retrofitClient.createService(AuthService::class.java, httpClient)

    fun providePromotedOffersApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): PromotedOffersApi =
        retrofitClient.createService(PromotedOffersApi::class.java, httpClient)

    /**
     * JalvedorApi and JalvedorMarker come from the betting package, not the network services
     * package, but are built through the same factory and client as the rest.
     */
    fun provideJalvedorApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): JalvedorApi =
        retrofitClient.createService(JalvedorApi::class.java, httpClient)

    fun provideBookmakerApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): BookmakerApi =
        retrofitClient.createService(BookmakerApi::class.java, httpClient)

    fun provideBetsApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): BetsApi =
        retrofitClient.createService(BetsApi::class.java, httpClient)

    fun provideBoxingApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): BoxingApi =
        retrofitClient.createService(BoxingApi::class.java, httpClient)

    /**
     * FootballApi and FootballLeagueApi are separate interfaces, and each call makes the factory
     * build only the one named.
     */
    fun provideFootballApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): FootballApi =
        retrofitClient.createService(FootballApi::class.java, httpClient)

    /**
     * Has its own provider apart from provideJalvedorApi and builds a JalvedorMarker from the same
     * factory and client.
     */
    fun provideJalvedorMarker(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): JalvedorMarker =
        retrofitClient.createService(JalvedorMarker::class.java, httpClient)

    fun provideFootballLeagueApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): FootballLeagueApi =
        retrofitClient.createService(FootballLeagueApi::class.java, httpClient)

    fun provideGolfApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): GolfApi =
        retrofitClient.createService(GolfApi::class.java, httpClient)

    fun provideHorseRacingReportApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): HorseRacingReportApi =
        retrofitClient.createService(HorseRacingReportApi::class.java, httpClient)

    fun provideOffersHubApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): OffersHubApi =
        retrofitClient.createService(OffersHubApi::class.java, httpClient)

    /**
     * The client argument is passed on as received, as in every provider here, so any change to
     * that client's setup also reaches this service.
     */
    fun provideUserAcceptanceApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): UserAcceptanceApi =
        retrofitClient.createService(UserAcceptanceApi::class.java, httpClient)

    /**
     * RacingApi, NextOffApi and HorseRacingReportApi are distinct interface types, each with its
     * own provider, so one cannot be requested in place of another.
     */
    fun provideRacingApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): RacingApi =
        retrofitClient.createService(RacingApi::class.java, httpClient)

    fun provideNextOffApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): NextOffApi =
        retrofitClient.createService(NextOffApi::class.java, httpClient)

    fun provideRecommendationsApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): RecommendationsApi =
        retrofitClient.createService(RecommendationsApi::class.java, httpClient)

    fun provideTipsterService(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): TipsterService =
        retrofitClient.createService(TipsterService::class.java, httpClient)

    fun provideBetModelMapper(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): BetModelMapper =
        retrofitClient.createService(BetModelMapper::class.java, httpClient)

    /**
     * UserPreferencesApi is a separate type from BookmakerApi, so it needs its own provider.
     * Requesting one never yields the other.
     */
    fun provideUserPreferencesApi(retrofitClient: RetrofitServiceFactory, httpClient: BaseHttpClient): UserPreferencesApi =
        retrofitClient.createService(UserPreferencesApi::class.java, httpClient)
}
