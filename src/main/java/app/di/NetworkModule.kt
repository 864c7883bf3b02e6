/*
 * Builds the HTTP stack: singleton Retrofit service factories, an unqualified one for the main API
 * whose URL comes from the user's environment and three @Named ones for bookmaker hosts, plus
 * unscoped HTTP clients each given its own interceptor list and a logger. The factories are
 * singletons, so their base URLs are fixed the first time each is injected. @Named qualifiers pair
 * each bookmaker factory and client with its injection points. The interceptors draw session,
 * device and bookmaker data from repositories bound in DomainModule.
 */
package app.di

import android.content.Context
import app.hosts.HostWhitelist
import com.readystatesoftware.chuck.ChuckInterceptor
import com.tordetor.data.http.B3HttpClient
import com.tordetor.data.http.BaseHttpClient
import com.tordetor.data.http.CEHttpClient
import com.tordetor.data.http.NetworkLogger
import com.tordetor.data.http.TordetorHttpClient
import com.tordetor.data.http.RetrofitServiceFactory
import com.tordetor.data.http.WHHttpClient
import com.tordetor.data.network.interceptors.AuthTokenExcluder
import com.tordetor.data.network.interceptors.B3Interceptor
import com.tordetor.data.network.interceptors.CEInterceptor
import com.tordetor.data.network.interceptors.TordetorInterceptor
import com.tordetor.data.network.interceptors.WHInterceptor
import app.model.Environment
import app.data.repository.ConfigStore
import app.data.repository.ContentRepository
import app.data.repository.PreferencesRepository
import app.data.repository.SessionManager
import app.data.repository.Settings
import app.data.repository.UserSession
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Singleton
import okhttp3.logging.HttpLoggingInterceptor

@Module
class NetworkModule {

    // ======== Retrofit service clients (one per host) ========

    @Provides
    @Singleton
    fun provideApiRetrofitClient(environmentRepository: UserSession): RetrofitServiceFactory {
        // Read only once, because this factory is a singleton, so the chosen URL stays for the
        // component's lifetime.
        val environment = environmentRepository.getProfile()
        // A custom environment takes its API URL from the environment repository
        val apiUrl = when (environment) {
            Environment.CUSTOM -> environmentRepository.getAuthToken()
            else -> environment.apiURL
        }
        return RetrofitServiceFactory(apiUrl)
    }

    /**
     * System.getProperty returns null when the property is unset, so the listed host is used; the
     * property is read only when this singleton is first built.
     */
    @Provides
    @Singleton
    @Named("B3RetrofitClient") fun provideB3RetrofitClient(): RetrofitServiceFactory =
        RetrofitServiceFactory(bookmakerUrl("https://gateway.bookmaker-one.example/"))

    @Provides
    @Singleton
    @Named("WHRetrofitClient") fun provideWhRetrofitClient(): RetrofitServiceFactory =
        RetrofitServiceFactory(bookmakerUrl("https://gw.bookmaker-two.example/"))

    /**
     * Same override rule as the other two bookmaker factories.
     */
    @Provides
    @Singleton
    @Named("CERetrofitClient") fun provideCeRetrofitClient(): RetrofitServiceFactory =
        RetrofitServiceFactory(bookmakerUrl("https://api.bookmaker-three.example/"))

    /**
     * A bookmaker's own host, unless the bookmaker.api.url system property names another: a run on
     * this machine points all three bookmaker clients at the backend stand-in there.
     */
    private fun bookmakerUrl(hostUrl: String): String = System.getProperty("bookmaker.api.url") ?: hostUrl

    // ======== Http clients (Odds / B3 / WH / CE) ========

    @Provides
    fun provideTordetorHttpClient(
        tordetorInterceptor: TordetorInterceptor,
        chuckInterceptor: ChuckInterceptor,
        logger: HttpLoggingInterceptor.Logger
    ): BaseHttpClient = TordetorHttpClient(false, listOf(tordetorInterceptor, chuckInterceptor), logger)

    /**
     * Bookmaker clients carry only their own interceptor and no Chuck interceptor, so only the
     * main client's traffic is recorded for in-app inspection.
     */
    @Provides
    @Named("B3HttpClient") fun provideB3HttpClient(
        b3Interceptor: B3Interceptor, logger: HttpLoggingInterceptor.Logger
    ): BaseHttpClient = B3HttpClient(false, listOf(b3Interceptor), logger)

    /**
     * Takes the WH interceptor, which reads bookmaker session data through its own
     * ContentRepository.
     */
    @Provides
    @Named("WHHttpClient") fun provideWhHttpClient(
        whInterceptor: WHInterceptor, logger: HttpLoggingInterceptor.Logger
    ): BaseHttpClient = WHHttpClient(false, listOf(whInterceptor), logger)

    /**
     * Takes the CE interceptor, built the same way as the other two bookmaker interceptors.
     */
    @Provides
    @Named("CEHttpClient") fun provideCeHttpClient(
        ceInterceptor: CEInterceptor, logger: HttpLoggingInterceptor.Logger
    ): BaseHttpClient = CEHttpClient(false, listOf(ceInterceptor), logger)

    /**
     * Unscoped, so each client gets its own NetworkLogger.
     */
    @Provides
    fun provideHttpLogger(): HttpLoggingInterceptor.Logger = NetworkLogger()

    // ======== Interceptors ========

    @Provides
    fun provideTordetorInterceptor(
        sessionRepository: SessionManager,
        deviceRepository: Settings,
        extremePushRepository: ConfigStore,
        userPreferencesRepositoryProvider: Provider<PreferencesRepository>,
        authTokenExcluder: AuthTokenExcluder
    ): TordetorInterceptor = TordetorInterceptor(
        sessionRepository,
        deviceRepository,
        extremePushRepository,
        // The preferences repository is resolved through the provider on each call
        userPreferencesRepositoryProvider::get,
        authTokenExcluder
    )

    /**
     * HostWhitelist is the only AuthTokenExcluder binding here, and the main interceptor is its
     * consumer.
     */
    @Provides
    fun provideAuthTokenExcluder(): AuthTokenExcluder = HostWhitelist()

    /**
     * Because ContentRepository is unscoped, this and the other two bookmaker interceptors each
     * get a separate instance.
     */
    @Provides
    fun provideB3Interceptor(
        bookmakersSessionRepository: ContentRepository
    ): B3Interceptor = B3Interceptor(bookmakersSessionRepository)

    @Provides
    fun provideCeInterceptor(
        bookmakersSessionRepository: ContentRepository
    ): CEInterceptor = CEInterceptor(bookmakersSessionRepository)

    @Provides
    fun provideWhInterceptor(
        bookmakersSessionRepository: ContentRepository
    ): WHInterceptor = WHInterceptor(bookmakersSessionRepository)

    /**
     * Chuck's interceptor needs a Context, and it is added only to the main client's interceptor
     * list.
     */
    @Provides
    fun provideChuckInterceptor(context: Context): ChuckInterceptor = ChuckInterceptor(context)
}
