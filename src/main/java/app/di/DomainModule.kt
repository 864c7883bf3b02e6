/*
 * Binds each repository interface to a concrete implementation, and Dagger fills every constructor
 * argument by type from this module and the others that supply network services, storage, caches
 * and the database. None of the methods carries a scope, so each injection point gets a new
 * implementation instance, and any state shared between instances has to live in injected
 * dependencies such as MemoryCache, PreferenceStore, KeyValueStore or the database. The bindings
 * feed one another: the wallet card, bookmaker source and payment repositories build
 * AuthRepository, which with LoginRepository builds BookmakerCatalog, which PreferencesRepository,
 * PromotionsRepository and AccountRepository then consume. Dagger works out this order at compile
 * time and reports a cycle if a provider asks for a type that depends on itself.
 */
package app.di

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.analytics.AnalyticsTracker
import com.tordetor.app.persistence.databases.TordetorDb
import com.tordetor.data.AppRepositoryImpl
import com.tordetor.data.B3RepositoryImpl
import com.tordetor.data.BannersRepositoryImpl
import com.tordetor.data.BookmakersRepositoryImpl
import com.tordetor.data.BookmakersSessionRepositoryImpl
import com.tordetor.data.BoostsAndRabsRepositoryImpl
import com.tordetor.data.BoxingRepositoryImpl
import com.tordetor.data.CERepositoryImpl
import com.tordetor.data.CategoriesRepositoryImpl
import com.tordetor.data.DateScheduleImpl
import com.tordetor.data.DepositRepositoryImpl
import com.tordetor.data.DeviceRepositoryImpl
import com.tordetor.data.EnvironmentRepositoryImpl
import com.tordetor.data.EventListRepositoryImpl
import com.tordetor.data.ExtremePushRepositoryImpl
import com.tordetor.data.FootballRepositoryImpl
import com.tordetor.data.GolfRepositoryImpl
import com.tordetor.data.RatingPromptStorage
import com.tordetor.data.MarketReportsRepositoryImpl
import com.tordetor.data.NewCardRepositoryImpl
import com.tordetor.data.OddsHistoryRepositoryImpl
import com.tordetor.data.OffersHubRepositoryImpl
import com.tordetor.data.OtherSportsRepositoryImpl
import com.tordetor.data.PasswordManagerRepositoryImpl
import com.tordetor.data.PolicyRepositoryImpl
import com.tordetor.data.RacingRepositoryImpl
import com.tordetor.data.RemoteConfigRepositoryImpl
import com.tordetor.data.SessionRepositoryImpl
import com.tordetor.data.SettingsRepositoryImpl
import com.tordetor.data.TipsAndTrendsRepositoryImpl
import com.tordetor.data.TipsterRepositoryImpl
import com.tordetor.data.UserAccountRepositoryImpl
import com.tordetor.data.UserPreferencesRepositoryImpl
import com.tordetor.data.UserStatsRepositoryImpl
import com.tordetor.data.WatchlistStoreImpl
import com.tordetor.data.WhRepositoryImpl
import com.tordetor.data.json.JsonSerializer
import com.tordetor.data.json.StringTransformer
import com.tordetor.data.network.services.ApiResponseModel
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
import com.tordetor.data.network.services.PaymentApi
import com.tordetor.data.network.services.PromotedOffersApi
import com.tordetor.data.network.services.RacingApi
import com.tordetor.data.network.services.RecommendationsApi
import com.tordetor.data.network.services.TipsterService
import com.tordetor.data.network.services.UserAcceptanceApi
import com.tordetor.data.network.services.WalletCardApi
import com.tordetor.data.storage.KeyValueStore
import com.tordetor.data.storage.PreferenceStore
import com.tordetor.data.storage.cache.MemoryCache
import app.data.repository.AccountRepository
import app.data.repository.AppPreferencesStore
import app.data.repository.AppSession
import app.data.repository.AuthRepository
import app.data.repository.DraveNorRepository
import app.data.repository.BetPlacementRepository
import app.data.repository.BetSettingsRepository
import app.data.repository.JalveDorStore
import app.data.repository.BookmakerAccountRepository
import app.data.repository.BookmakerCatalog
import app.data.repository.BookmakerRepository
import app.data.repository.BookmakerSource
import app.data.repository.CashOutRepository
import app.data.repository.CompetitionRepository
import app.data.repository.ConfigStore
import app.data.repository.ContentRepository
import app.data.repository.DateSchedule
import app.data.repository.EventListRepository
import app.data.repository.EventRepository
import app.data.repository.Labeled
import app.data.repository.Refreshable
import app.data.repository.LoginRepository
import app.data.repository.MarketRepository
import app.data.repository.FootballRepository
import app.data.repository.OddsCache
import app.data.repository.OddsHistoryRepository
import app.data.repository.OddsRepository
import app.data.repository.PreferencesRepository
import app.data.repository.PromotionsRepository
import app.data.repository.ReminderRepository
import app.data.repository.SelectionRepository
import app.data.repository.SessionManager
import app.data.repository.Settings
import app.data.repository.SportFilterRepository
import app.data.repository.StatsRepository
import app.data.repository.UserSession
import app.data.repository.UserSettings
import app.data.repository.WatchlistStore
import dagger.Module
import dagger.Provides

/**
 * The module has no fields, so it keeps no state of its own, and Dagger may call any of its
 * methods as often as injection points require.
 */
@Module
class DomainModule {

    // ---- Repositories, provided by interface ----

    @Provides
    fun provideUserSettings(
        deviceInfo: Labeled,
        assetFileUtil: StringTransformer,
        jsonSerializer: JsonSerializer,
        remoteConfigRepository: BetSettingsRepository,
        localStorage: PreferenceStore,
        environmentRepository: UserSession
    ): UserSettings = AppRepositoryImpl(
        deviceInfo,
        assetFileUtil,
        jsonSerializer,
        remoteConfigRepository,
        localStorage,
        environmentRepository
    )

    /**
     * Wraps PaymentApi in the repository that AuthRepository takes as its third bookmaker source.
     */
    @Provides
    fun provideB3Repository(b3Repository: PaymentApi): BookmakerRepository = B3RepositoryImpl(b3Repository)

    /**
     * Requesting PromotionsRepository builds a BookmakerCatalog for this argument and, because
     * PreferencesRepository also needs a catalog and nothing is scoped, a second, separate catalog
     * inside the preferences repository, each with its own AuthRepository and LoginRepository.
     */
    @Provides
    fun providePromotionsRepository(
        memoryCache: MemoryCache,
        userStatsRepository: AppPreferencesStore,
        bookmakersRepository: BookmakerCatalog,
        bannerService: PromotedOffersApi,
        userPreferencesRepository: PreferencesRepository,
        storage: PreferenceStore
    ): PromotionsRepository = BannersRepositoryImpl(
        memoryCache,
        userStatsRepository,
        bookmakersRepository,
        bannerService,
        userPreferencesRepository,
        storage
    )

    /**
     * FirebaseRemoteConfig.getInstance() returns the default app's shared instance, so every
     * BetSettingsRepository built here talks to the same Remote Config object even though the
     * repository itself is new each time; the default FirebaseApp must already be initialized or
     * getInstance throws.
     */
    @Provides
    fun provideBetSettingsRepository(
        context: Context, jsonSerializer: JsonSerializer, analytics: AnalyticsTracker
    ): BetSettingsRepository = RemoteConfigRepositoryImpl(
        false,
        FirebaseRemoteConfig.getInstance(),
        jsonSerializer,
        context,
        analytics
    )

    /**
     * Needs SportFilterRepository, so each JalveDorStore also builds its own
     * CategoriesRepositoryImpl; FootballRepository and any other consumer each trigger that chain
     * again.
     */
    @Provides
    fun provideJalveDorStore(
        cardService: FootballApi,
        userCustomizationService: BetModelMapper,
        memoryCache: MemoryCache,
        categoriesRepository: SportFilterRepository
    ): JalveDorStore = NewCardRepositoryImpl(cardService, userCustomizationService, memoryCache, categoriesRepository)

    /**
     * WalletCardApi backs the first of the three sources that AuthRepository combines.
     */
    @Provides
    fun provideBookmakerAccountRepository(ceService: WalletCardApi): BookmakerAccountRepository =
        CERepositoryImpl(ceService)

    /**
     * Dagger matches these parameters by type, so their order here is free, but the constructor
     * takes its arguments by position in a different order (jsonSerializer fourth,
     * bookmakersService seventh), so edits must follow the implementation's constructor, not this
     * list.
     */
    @Provides
    fun provideBookmakerCatalog(
        memoryCache: MemoryCache,
        secureStorage: KeyValueStore,
        storage: PreferenceStore,
        bookmakersService: BookmakerApi,
        userStatsRepository: AppPreferencesStore,
        remoteConfigRepository: BetSettingsRepository,
        depositRepository: AuthRepository,
        passwordManagerRepository: LoginRepository,
        jsonSerializer: JsonSerializer
    ): BookmakerCatalog = BookmakersRepositoryImpl(
        memoryCache,
        secureStorage,
        storage,
        jsonSerializer,
        remoteConfigRepository,
        userStatsRepository,
        bookmakersService,
        depositRepository,
        passwordManagerRepository
    )

    /**
     * Each of the three bookmaker interceptors in NetworkModule takes this binding, and because it
     * is unscoped each interceptor gets its own instance over BookmakerApi.
     */
    @Provides
    fun provideBookmakersSessionRepository(
        bookmakersService: BookmakerApi
    ): ContentRepository = BookmakersSessionRepositoryImpl(bookmakersService)

    /**
     * This and the boxing, golf, other-sports, racing, tipster and tips bindings each pair one
     * remote API with MemoryCache, but only this one passes the API first, so check each
     * constructor before reordering.
     */
    @Provides
    fun provideBoostsAndRabsRepository(
        boostsService: BetsApi,
        memoryCache: MemoryCache
    ): MarketRepository = BoostsAndRabsRepositoryImpl(boostsService, memoryCache)

    /**
     * The cache comes first here, the reverse of the boosts binding above.
     */
    @Provides
    fun provideBoxingStoreRepository(
        memoryCache: MemoryCache, boxingService: BoxingApi
    ): StatsRepository = BoxingRepositoryImpl(memoryCache, boxingService)

    /**
     * Depends only on the user acceptance API and PreferenceStore and on no other repository from
     * this module, so creating it pulls in none of the bookmaker chain.
     */
    @Provides
    fun provideCashOutRepository(
        policiesService: UserAcceptanceApi,
        localStorage: PreferenceStore
    ): CashOutRepository = PolicyRepositoryImpl(policiesService, localStorage)

    /**
     * The constructor takes the football API second and Context last, unlike this parameter list.
     */
    @Provides
    fun provideSportFilterRepository(
        localStorage: PreferenceStore,
        jsonSerializer: JsonSerializer,
        context: Context,
        cardService: FootballApi
    ): SportFilterRepository = CategoriesRepositoryImpl(localStorage, cardService, jsonSerializer, context)

    /**
     * CompetitionRepository is served by the tipster implementation over TipsterService; the
     * EventRepository binding further down uses RecommendationsApi instead.
     */
    @Provides
    fun provideCompetitionRepository(
        memoryCache: MemoryCache,
        tipsAndTrendsService: TipsterService
    ): CompetitionRepository = TipsterRepositoryImpl(memoryCache, tipsAndTrendsService)

    /**
     * Takes no dependencies, and since it is unscoped each injection point gets a separate
     * DateScheduleImpl.
     */
    @Provides
    fun provideDateSchedule(): DateSchedule = DateScheduleImpl()

    /**
     * Needs all three bookmaker sources, so building any BookmakerCatalog also builds a wallet
     * card, bookmaker source and payment repository.
     */
    @Provides
    fun provideAuthRepository(
        ceRepository: BookmakerAccountRepository,
        whRepository: BookmakerSource,
        b3Repository: BookmakerRepository
    ): AuthRepository = DepositRepositoryImpl(ceRepository, whRepository, b3Repository)

    /**
     * Consumed by LoginRepository here and by the main HTTP interceptor in NetworkModule.
     */
    @Provides
    fun provideSettings(
        context: Context, localStorage: PreferenceStore
    ): Settings = DeviceRepositoryImpl(context, localStorage)

    /**
     * NetworkModule's singleton Retrofit factory reads this session's profile once at creation, so
     * a profile change made afterwards does not reach that factory while the component lives.
     */
    @Provides
    fun provideUserSession(
        localStorage: PreferenceStore
    ): UserSession = EnvironmentRepositoryImpl(localStorage)

    /**
     * The same NextOffApi type also feeds OddsHistoryRepository.
     */
    @Provides
    fun provideEventListRepository(racingService: NextOffApi): EventListRepository =
        EventListRepositoryImpl(racingService)

    /**
     * Needs only Context; BetPlacementRepository and the main HTTP interceptor both take it.
     */
    @Provides
    fun provideConfigStore(context: Context): ConfigStore = ExtremePushRepositoryImpl(context)

    /**
     * This gets a fresh NewCardRepositoryImpl as its JalveDorStore, separate from any other
     * consumer's.
     */
    @Provides
    fun provideFootballResultsRepository(
        footballService: FootballLeagueApi,
        memoryCache: MemoryCache,
        newCardRepository: JalveDorStore
    ): FootballRepository = FootballRepositoryImpl(footballService, memoryCache, newCardRepository)

    /**
     * SelectionRepository is served by the golf implementation, cache first, then GolfApi.
     */
    @Provides
    fun provideSelectionRepository(
        memoryCache: MemoryCache, golfService: GolfApi
    ): SelectionRepository = GolfRepositoryImpl(memoryCache, golfService)

    /**
     * Needs only PreferenceStore and no network service.
     */
    @Provides
    fun provideRefreshable(localStorage: PreferenceStore): Refreshable =
        RatingPromptStorage(localStorage)

    /**
     * Takes PreferenceStore and MemoryCache, in that order, ahead of the race report API.
     */
    @Provides
    fun provideReminderRepository(
        localStorage: PreferenceStore,
        memoryCache: MemoryCache,
        marketReportsService: HorseRacingReportApi
    ): ReminderRepository = MarketReportsRepositoryImpl(localStorage, memoryCache, marketReportsService)

    /**
     * The constructor puts OddsCache and AppPreferencesStore before MemoryCache, unlike the
     * parameters, and the argument named racingService is the NextOffApi, not RacingApi.
     */
    @Provides
    fun provideOddsHistoryRepository(
        memoryCache: MemoryCache,
        oddsRepository: OddsCache,
        userStatsRepository: AppPreferencesStore,
        racingService: NextOffApi
    ): OddsHistoryRepository = OddsHistoryRepositoryImpl(oddsRepository, userStatsRepository, memoryCache, racingService)

    /**
     * Like PromotionsRepository, one AccountRepository injection builds two separate
     * BookmakerCatalog instances: one for itself and one inside its PreferencesRepository.
     */
    @Provides
    fun provideAccountRepository(
        offersHubService: OffersHubApi,
        bookmakersRepository: BookmakerCatalog,
        userPreferencesRepository: PreferencesRepository
    ): AccountRepository = OffersHubRepositoryImpl(offersHubService, bookmakersRepository, userPreferencesRepository)

    /**
     * Shares the FootballApi type with SportFilterRepository and JalveDorStore.
     */
    @Provides
    fun provideDraveNorRepository(
        memoryCache: MemoryCache, cardService: FootballApi
    ): DraveNorRepository = OtherSportsRepositoryImpl(memoryCache, cardService)

    /**
     * Receives only the bookmaker password status DAO from the database, plus KeyValueStore,
     * remote settings and Settings; BookmakerCatalog needs this binding.
     */
    @Provides
    fun provideLoginRepository(
        tordetorDb: TordetorDb,
        secureStorage: KeyValueStore,
        remoteConfigRepository: BetSettingsRepository,
        deviceRepository: Settings
    ): LoginRepository = PasswordManagerRepositoryImpl(
        tordetorDb.bookmakerPasswordStatusDao(),
        secureStorage,
        remoteConfigRepository,
        deviceRepository
    )

    /**
     * OddsRepository is served by the racing implementation with RacingApi, not the NextOffApi
     * used by event list and odds history.
     */
    @Provides
    fun provideOddsRepository(
        memoryCache: MemoryCache, racingService: RacingApi
    ): OddsRepository = RacingRepositoryImpl(memoryCache, racingService)

    /**
     * Built on KeyValueStore, the type that BookmakerCatalog and LoginRepository take as
     * secureStorage; BetPlacementRepository and the main HTTP interceptor consume this binding.
     */
    @Provides
    fun provideSessionManager(secureStorage: KeyValueStore): SessionManager = SessionRepositoryImpl(secureStorage)

    /**
     * PreferencesRepository and AppPreferencesStore both depend on it, and AppPreferencesStore in
     * turn feeds promotions, the bookmaker catalog, odds history and BetPlacementRepository.
     */
    @Provides
    fun provideAppSession(
        accountService: AuthService,
        localStorage: PreferenceStore
    ): AppSession = SettingsRepositoryImpl(accountService, localStorage)

    /**
     * Nothing here links separate instances, so any watchlist shared between injection points
     * would have to come from inside WatchlistStoreImpl.
     */
    @Provides
    fun provideWatchlistStore(): WatchlistStore = WatchlistStoreImpl()

    /**
     * EventRepository is served by the tips implementation over RecommendationsApi, cache first.
     */
    @Provides
    fun provideTipsAndTrendsRepository(
        memoryCache: MemoryCache, tipsAndTrendsService: RecommendationsApi
    ): EventRepository = TipsAndTrendsRepositoryImpl(memoryCache, tipsAndTrendsService)

    /**
     * Parameters and constructor arguments share one order here; AuthService is the same type
     * AppSession is built on.
     */
    @Provides
    fun provideUserAccountRepository(
        accountService: AuthService,
        sessionRepository: SessionManager,
        extremePushRepository: ConfigStore,
        userStatsRepository: AppPreferencesStore
    ): BetPlacementRepository = UserAccountRepositoryImpl(
        accountService,
        sessionRepository,
        extremePushRepository,
        userStatsRepository
    )

    /**
     * Consumes BookmakerCatalog while PromotionsRepository and AccountRepository consume it, so
     * the catalog must never come to depend on PreferencesRepository or Dagger reports a cycle;
     * the main HTTP interceptor reaches it only through a Provider.
     */
    @Provides
    fun provideUserPreferencesRepository(
        localStorage: PreferenceStore,
        tordetorDb: TordetorDb,
        settingsRepository: AppSession,
        bookmakersRepository: BookmakerCatalog,
        userPreferenceService: UserPreferencesApi,
        remoteConfigRepository: BetSettingsRepository
    ): PreferencesRepository = UserPreferencesRepositoryImpl(
        localStorage,
        tordetorDb.userPreferencesDao(),
        settingsRepository,
        bookmakersRepository,
        userPreferenceService,
        remoteConfigRepository
    )

    /**
     * Built on PreferenceStore and AppSession, so each injection also builds a new AppSession.
     */
    @Provides
    fun provideAppPreferencesStore(
        localStorage: PreferenceStore,
        settingsRepository: AppSession
    ): AppPreferencesStore = UserStatsRepositoryImpl(localStorage, settingsRepository)

    /**
     * ApiResponseModel is the service this source calls; it is the second source AuthRepository
     * takes.
     */
    @Provides
    fun provideWhRepository(whService: ApiResponseModel): BookmakerSource = WhRepositoryImpl(whService)
}
