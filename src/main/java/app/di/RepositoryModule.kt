/*
 * Wires the data layer. Simple stores are built here with no inputs or with one input. Composite
 * stores are then built from them: the odds cache, the accumulator repository, the jalvedor state
 * store and the betting view model. RepositoryProvider gathers 23 of these into one object that
 * other code, such as deep link resolution, takes as its single source of repositories. Every
 * provider builds a new object on each call. Arguments go to constructors by position, so the
 * order in each call must follow the constructor it targets, not the order of the parameter list.
 */
package app.di

import android.content.Context
import app.jalvedor.store.DraveNorStore
import app.jalvedor.store.DraveNorStoreImpl
import app.jalvedor.store.AccumulatorRepository
import app.jalvedor.store.AccumulatorRepositoryImpl
import app.jalvedor.store.BetOddsStore
import app.jalvedor.store.BetRepository
import app.jalvedor.store.BetRepositoryImpl
import app.jalvedor.store.MeetingsRepository
import app.jalvedor.store.MeetingsRepositoryImpl
import app.jalvedor.store.JalveDorRepository
import app.jalvedor.store.JalveDorDataSource
import app.jalvedor.store.JalvedorStateStore
import app.jalvedor.store.JalvedorStore
import app.jalvedor.store.BettingViewModel
import app.jalvedor.store.BettingViewModelImpl
import app.jalvedor.store.CountHolder
import app.jalvedor.store.CountHolderImpl
import app.jalvedor.store.LoadTrackerImpl
import app.jalvedor.store.RepositoryProvider
import app.betting.api.JalvedorApi
import app.data.repository.AppPreferencesStore
import app.data.repository.AppSession
import app.data.repository.AuthRepository
import app.data.repository.BetSelectionStore
import app.data.repository.BetSettingsRepository
import app.data.repository.JalveDorStore
import app.data.repository.BookmakerCatalog
import app.data.repository.ConfigStore
import app.data.repository.OddsCache
import app.data.repository.PreferencesRepository
import app.data.repository.PromotionsRepository
import app.data.repository.SessionManager
import app.data.repository.Settings
import app.data.repository.SportFilterRepository
import app.data.repository.UserSession
import app.data.repository.UserSettings
import app.data.repository.WatchlistStore
import com.google.gson.Gson
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.data.storage.PreferenceStore
import com.tordetor.data.storage.cache.MemoryCache

class RepositoryModule {

    /**
     * A plain Gson with default settings, which provideAccumulatorRepository takes as its gson
     * input.
     */
    fun provideGson(): Gson = Gson()

    /**
     * MeetingsRepositoryImpl takes no dependencies.
     */
    fun provideMeetingsRepository(): MeetingsRepository = MeetingsRepositoryImpl()

    /**
     * Wraps the Context for resource lookups; UtilityModule builds its own separate
     * AndroidResourceProvider to serve as the BitmapProvider.
     */
    fun provideAndroidResourceProvider(context: Context): AndroidResourceProvider = AndroidResourceProvider(context)

    /**
     * JalvedorStore is the BetSelectionStore that the jalvedor provider and the repository factory
     * take as input.
     */
    fun provideBetSelectionStore(): BetSelectionStore = JalvedorStore()

    /**
     * This fresh BetRepositoryImpl later fills the couponRepository slot of RepositoryProvider.
     */
    fun provideBetRepository(): BetRepository = BetRepositoryImpl()

    /**
     * This CountHolder feeds RepositoryProvider under the name pushIntegrationRepository.
     */
    fun provideCountHolder(): CountHolder = CountHolderImpl()

    /**
     * The odds cache is built on user preferences, and the same OddsCache type is also an input to
     * the accumulator repository, the jalvedor state store and RepositoryProvider.
     */
    fun provideOddsCache(userPreferencesRepository: PreferencesRepository): OddsCache = BetOddsStore(userPreferencesRepository)

    /**
     * Arguments pass positionally in parameter order to JalvedorStateStore.
     */
    fun provideJalvedorRepository(remoteConfigRepository: BetSettingsRepository,
                                 localStorage: PreferenceStore,
                                 betRepository: AccumulatorRepository,
                                 selectedBetsRepository: BetSelectionStore,
                                 oddsRepository: OddsCache): JalveDorRepository = JalvedorStateStore(remoteConfigRepository, localStorage, betRepository, selectedBetsRepository, oddsRepository)

    /**
     * Builds the BettingViewModel from resources and the JalveDorStore; RepositoryProvider takes
     * it under the name cardRepository.
     */
    fun provideBettingViewModel(resourceUtils: AndroidResourceProvider,
                              newCardRepository: JalveDorStore): BettingViewModel = BettingViewModelImpl(resourceUtils, newCardRepository)

    /**
     * The constructor receives memoryCache, gson, betService, then oddsRepository, an order that
     * differs from this parameter list.
     */
    fun provideAccumulatorRepository(memoryCache: MemoryCache,
                              gson: Gson,
                              oddsRepository: OddsCache,
                              betService: JalvedorApi): AccumulatorRepository = AccumulatorRepositoryImpl(memoryCache, gson, betService, oddsRepository)

    /**
     * DraveNorStoreImpl needs no inputs.
     */
    fun provideDraveNorStore(): DraveNorStore = DraveNorStoreImpl()

    /**
     * The JalveDorDataSource is a LoadTrackerImpl built only from the remote config repository.
     */
    fun provideJalveDorDataSource(remoteConfigRepository: BetSettingsRepository): JalveDorDataSource = LoadTrackerImpl(remoteConfigRepository)

    /**
     * The parameters are named loosely, so match them by type: settingsRepository is the
     * AppSession, deviceRepository the Settings, extremePushRepository the ConfigStore and
     * userStatsRepository the AppPreferencesStore. The call order also differs from the parameter
     * order, because userPreferencesRepository goes 19th, ahead of userStatsRepository at 20th.
     * Any change here must follow RepositoryProvider's constructor, not this list.
     */
    fun provideRepositoryProvider(appConfigRepository: UserSettings,
                                 betRepository: AccumulatorRepository,
                                 oddsRepository: OddsCache,
                                 depositRepository: AuthRepository,
                                 meetingsRepository: MeetingsRepository,
                                 settingsRepository: AppSession,
                                 cardRepository: BettingViewModel,
                                 bookmakersRepository: BookmakerCatalog,
                                 categoriesRepository: SportFilterRepository,
                                 draveNorRepository: DraveNorStore,
                                 selectedBetsRepository: BetSelectionStore,
                                 couponRepository: BetRepository,
                                 pushIntegrationRepository: CountHolder,
                                 jalvedorRepository: JalveDorRepository,
                                 homeRepository: JalveDorDataSource,
                                 sessionRepository: SessionManager,
                                 deviceRepository: Settings,
                                 extremePushRepository: ConfigStore,
                                 userStatsRepository: AppPreferencesStore,
                                 bannersRepository: PromotionsRepository,
                                 environmentRepository: UserSession,
                                 userPreferencesRepository: PreferencesRepository,
                                 liveOddsUpdatesRepository: WatchlistStore): RepositoryProvider =
            RepositoryProvider(appConfigRepository, betRepository, oddsRepository, depositRepository,
                    meetingsRepository, settingsRepository, cardRepository, bookmakersRepository, categoriesRepository,
                    draveNorRepository, selectedBetsRepository, couponRepository,
                    pushIntegrationRepository, jalvedorRepository, homeRepository, sessionRepository,
                    deviceRepository, extremePushRepository, userPreferencesRepository, userStatsRepository,
                    bannersRepository, environmentRepository, liveOddsUpdatesRepository)
}
