/*
 * Maps each domain contract to a concrete interactor, constructing it from the repositories and
 * CoroutineHolder that the caller passes in. The class has no fields and caches nothing, so every
 * provider call builds a new object, and whoever invokes these functions decides whether instances
 * are shared. provideAgeVerifier is the one provider whose inputs include contracts produced here,
 * and it also wraps its Context in the nested NotificationsEnabledChecker. A few providers forward
 * their arguments in a different order from their own parameter lists, so check constructor calls
 * against the interactor signatures when editing.
 */
package app.di

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import app.core.coroutines.CoroutineHolder
import app.data.repository.AccountRepository
import app.data.repository.AppPreferencesStore
import app.data.repository.UserSettings
import app.data.repository.AppSession
import app.data.repository.AuthRepository
import app.data.repository.DraveNorRepository
import app.data.repository.BetPlacementRepository
import app.data.repository.BetSelectionStore
import app.data.repository.BetSettingsRepository
import app.data.repository.BookmakerCatalog
import app.data.repository.CashOutRepository
import app.data.repository.CompetitionRepository
import app.data.repository.ConfigStore
import app.data.repository.DateSchedule
import app.data.repository.EventListRepository
import app.data.repository.EventRepository
import app.data.repository.JalveDorStore
import app.data.repository.LoginRepository
import app.data.repository.MarketRepository
import app.data.repository.FootballRepository
import app.data.repository.OddsCache
import app.data.repository.OddsHistoryRepository
import app.data.repository.OddsRepository
import app.data.repository.PreferencesRepository
import app.data.repository.PromotionsRepository
import app.data.repository.Refreshable
import app.data.repository.ReminderRepository
import app.data.repository.SelectionRepository
import app.data.repository.SessionManager
import app.data.repository.Settings
import app.data.repository.SportFilterRepository
import app.data.repository.StatsRepository
import app.data.repository.UserSession
import app.data.repository.WatchlistStore
import app.domain.AppConfigInteractor
import app.domain.AppRatingInteractor
import app.domain.ApiHealthCheckInteractor
import app.domain.BannersInteractor
import app.domain.BetSelectionInteractor
import app.domain.BookmakerDetailsInteractor
import app.domain.BookmakerManageDetailsInteractor
import app.domain.BookmakersInteractor
import app.domain.BoostsAndRabsInteractor
import app.domain.BoxingInteractor
import app.domain.CardInteractor
import app.domain.CategoriesInteractor
import app.domain.DatePickerItemsInteractor
import app.domain.DebugSettingsInteractor
import app.domain.DepositWithdrawInteractor
import app.domain.FootballInteractor
import app.domain.GetBookmakersUseCaseImpl
import app.domain.GetMyOffersUseCaseImpl
import app.domain.GetNextOffRacesUseCaseImpl
import app.domain.GetRecommendedOffersUseCaseImpl
import app.domain.GolfInteractor
import app.domain.LiveOddsInteractor
import app.domain.MarketReportsInteractor
import app.domain.MeetingsInteractor
import app.domain.OddsInteractor
import app.domain.OtherSportsInteractor
import app.domain.PasswordManagerInteractor
import app.domain.PlayerStatsInteractor
import app.domain.PoliciesInteractor
import app.domain.PushNotificationsInteractor
import app.domain.RacesInteractor
import app.domain.SettingsInteractor
import app.domain.GetSignUpOffersUseCaseImpl
import app.domain.SportCarouselInteractor
import app.domain.TipsInteractor
import app.domain.TipsterInteractor
import app.domain.TipstersInteractor
import app.domain.UserAccountInteractor
import app.domain.UserPreferencesInteractor
import app.domain.UserStatsInteractor
import app.domain.contract.AccessChecker
import app.domain.contract.AccountSource
import app.domain.contract.MyOffersSource
import app.domain.contract.AgeVerifier
import app.domain.contract.BetBuilderSource
import app.domain.contract.JalveDorSource
import app.domain.contract.BetStatsSource
import app.domain.contract.BookieRemoteDataSource
import app.domain.contract.BookmakerLookup
import app.domain.contract.BookmakerRepository
import app.domain.contract.BookmakerSource
import app.domain.contract.BookmakersWithOffersSource
import app.domain.contract.ConfigSource
import app.domain.contract.CredentialSource
import app.domain.contract.DateSource
import app.domain.contract.EventDataSource
import app.domain.contract.FavouritesStore
import app.domain.contract.FeatureToggle
import app.domain.contract.GolfCardSource
import app.domain.contract.ItemSource
import app.domain.contract.LiveEventSource
import app.domain.contract.LiveMarketSource
import app.domain.contract.ListingSource
import app.domain.contract.LocaleSource
import app.domain.contract.MarketSource
import app.domain.contract.OddsHistorySource
import app.domain.contract.OfferSource
import app.domain.contract.PreferencesStore
import app.domain.contract.PriceSource
import app.domain.contract.ProfileSource
import app.domain.contract.PromotedOfferSource
import app.domain.contract.ReportSource
import app.domain.contract.ResultSource
import app.domain.contract.SelectionSource
import app.domain.contract.SessionControl
import app.domain.contract.SessionSource
import app.domain.contract.SessionStore
import app.domain.contract.SignUpOfferSource
import app.domain.contract.StatsSource

class UseCaseModule {
    /**
     * The GolfCardSource contract is backed by OtherSportsInteractor, not GolfInteractor;
     * GolfInteractor is what provideLiveEventSource builds.
     */
    fun provideGolfCardSource(repository: DraveNorRepository, coroutineContextProvider: CoroutineHolder): GolfCardSource {
        return OtherSportsInteractor(repository,coroutineContextProvider)
    }

    /**
     * Takes the same four dependencies, in the same order, as provideCredentialSource but
     * builds PasswordManagerInteractor; each call yields a separate instance.
     */
    fun provideBookmakerSource(repository: LoginRepository, bookmakersRepository: BookmakerCatalog, coroutineContextProvider: CoroutineHolder, userStatsRepository: AppPreferencesStore): BookmakerSource {
        return PasswordManagerInteractor(repository,bookmakersRepository,coroutineContextProvider,userStatsRepository)
    }

    /**
     * The FootballRepository type taken here is also the second argument of FootballInteractor in
     * provideEventDataSource, so both interactors read one repository if the caller passes the
     * same object.
     */
    fun provideBetStatsSource(footballRepository: FootballRepository, coroutineContextProvider: CoroutineHolder): BetStatsSource {
        return PlayerStatsInteractor(footballRepository,coroutineContextProvider)
    }

    /**
     * PoliciesInteractor is given the CashOutRepository alone; unlike most interactors in this
     * module, it receives no CoroutineHolder.
     */
    fun provideSignUpOfferSource(policiesRepository: CashOutRepository): SignUpOfferSource {
        return PoliciesInteractor(policiesRepository)
    }

    /**
     * Needs two contracts this module also produces: AccountSource from
     * provideAccountSource and SessionStore from provideSessionStore, so both must be
     * resolvable before this one. The context is used only to build the notification checker.
     */
    fun provideAgeVerifier(context: Context, appSettingsUseCase: AccountSource, userStatsUseCase: SessionStore): AgeVerifier {
        // A new NotificationsEnabledChecker captures the Context on each call and is passed last,
        // after the AccountSource and SessionStore.
        return PushNotificationsInteractor(appSettingsUseCase,userStatsUseCase,NotificationsEnabledChecker(context))
    }

    /**
     * Adapts the system notification setting to the FeatureToggle contract by keeping the Context
     * and querying NotificationManagerCompat whenever asked.
     */
    class NotificationsEnabledChecker(private val context: Context): FeatureToggle{
        override fun isFeatureEnabled(): Boolean {
            // Nothing is cached, because the manager wrapper is obtained and queried on each call,
            // so a user switching notifications off in system settings shows up in the next
            // isFeatureEnabled result.
            return NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }

    fun provideOddsHistorySource(racesRepository: OddsRepository, coroutineContextProvider: CoroutineHolder, settingsRepository: AppSession, oddsRepository: OddsCache): OddsHistorySource {
        // RacesInteractor receives the OddsCache third and the AppSession fourth, which is the
        // reverse of this function's parameter order; keep that mapping when adding or reordering
        // parameters.
        return RacesInteractor(racesRepository, coroutineContextProvider,oddsRepository, settingsRepository)
    }

    /**
     * SessionManager and PreferencesRepository also appear in provideUserPreferencesUseCase,
     * provideSessionStore and provideEnvironmentUseCase; whether those interactors see the same
     * objects depends on what the caller passes, since nothing is cached here.
     */
    fun provideAccountSource(
        settingsRepository: AppSession,
        sessionRepository: SessionManager,
        extremePushRepository: ConfigStore,
        userPreferencesRepository: PreferencesRepository,
        coroutineContextProvider: CoroutineHolder
    ): AccountSource {
        // The result is also the AccountSource passed into provideAgeVerifier.
        return SettingsInteractor(settingsRepository,sessionRepository,extremePushRepository,userPreferencesRepository,coroutineContextProvider)
    }

    /**
     * BetSettingsRepository is shared by type with provideJalveDorSource and
     * provideSelectionSource; here it is the one repository handed to SportCarouselInteractor.
     */
    fun provideItemSource(remoteConfigRepository: BetSettingsRepository, coroutineContextProvider: CoroutineHolder): ItemSource {
        return SportCarouselInteractor(remoteConfigRepository,coroutineContextProvider)
    }

    /**
     * TipsInteractor is built from the EventRepository, with the CoroutineHolder passed second as
     * in most interactors here.
     */
    fun provideResultSource(tipsAndTrendsRepository: EventRepository, coroutineContextProvider: CoroutineHolder): ResultSource {
        return TipsInteractor(tipsAndTrendsRepository,coroutineContextProvider)
    }

    fun providePriceSource(tipsterRepository: CompetitionRepository, coroutineContextProvider: CoroutineHolder): PriceSource {
        return TipsterInteractor(tipsterRepository,coroutineContextProvider)
    }

    /**
     * Uses the same CompetitionRepository type as providePriceSource but builds a different
     * interactor over it.
     */
    fun provideListingSource(tipsAndTrendsRepository: CompetitionRepository, coroutineContextProvider: CoroutineHolder): ListingSource {
        return TipstersInteractor(tipsAndTrendsRepository,coroutineContextProvider)
    }

    /**
     * The SessionSource contract is backed by UserAccountInteractor; its BetPlacementRepository
     * type is also the one repository of provideAccessChecker, and Settings is shared with
     * provideEnvironmentUseCase.
     */
    fun provideUserAccountUseCase(userAccountRepository: BetPlacementRepository, coroutineContextProvider: CoroutineHolder, sessionRepository: SessionManager, deviceRepository: Settings): SessionSource {
        return UserAccountInteractor(userAccountRepository,coroutineContextProvider,sessionRepository,deviceRepository)
    }

    /**
     * Arguments reach UserPreferencesInteractor in declaration order, with the CoroutineHolder
     * last rather than second.
     */
    fun provideUserPreferencesUseCase(
        userPreferencesRepository: PreferencesRepository,
        sessionRepository: SessionManager,
        coroutineContextProvider: CoroutineHolder): PreferencesStore {
        return UserPreferencesInteractor(userPreferencesRepository,sessionRepository,coroutineContextProvider)
    }

    /**
     * AppPreferencesStore here is the same type that provideBookmakerSource and
     * provideCredentialSource pass as their last argument.
     */
    fun provideSessionStore(userStatsRepository: AppPreferencesStore, userPreferencesRepository: PreferencesRepository, sessionRepository: SessionManager, coroutineContextProvider: CoroutineHolder): SessionStore {
     // The result is also the SessionStore passed into provideAgeVerifier.
     return UserStatsInteractor(userStatsRepository,userPreferencesRepository,sessionRepository,coroutineContextProvider)
    }

    /**
     * ApiHealthCheckInteractor gets the repository first and the CoroutineHolder second.
     */
    fun provideAccessChecker(repository: BetPlacementRepository, coroutineContextProvider: CoroutineHolder): AccessChecker {
       return ApiHealthCheckInteractor(repository,coroutineContextProvider)
    }

    /**
     * AppConfigInteractor receives the BetSettingsRepository, then UserSettings, then the
     * CoroutineHolder, in declaration order.
     */
    fun provideJalveDorSource(remoteConfigRepository: BetSettingsRepository, appConfigRepository: UserSettings, coroutineContextProvider: CoroutineHolder): JalveDorSource {
        return AppConfigInteractor(remoteConfigRepository,appConfigRepository,coroutineContextProvider)
    }

    /**
     * AppRatingInteractor is given only the Refreshable repository, with no CoroutineHolder.
     */
    fun provideSessionControl(repository: Refreshable): SessionControl {
        return AppRatingInteractor(repository)
    }

    /**
     * BannersInteractor takes the PromotionsRepository and the CoroutineHolder in that order.
     */
    fun providePromotedOfferSource(bannersRepository: PromotionsRepository, coroutineContextProvider: CoroutineHolder): PromotedOfferSource {
        return BannersInteractor(bannersRepository,coroutineContextProvider)
    }

    /**
     * BetSelectionInteractor combines the AppSession, a type also used by provideOddsHistorySource
     * and provideAccountSource, with the BetSelectionStore; no CoroutineHolder is passed.
     */
    fun provideBetBuilderSource(settingsRepository: AppSession, selectedBetsRepository: BetSelectionStore): BetBuilderSource {
        return BetSelectionInteractor(settingsRepository,selectedBetsRepository)
    }

    /**
     * BookmakerCatalog is a parameter of six providers in this module: this one,
     * provideBookmakerSource, provideCredentialSource, provideBookmakerRepository,
     * provideBookmakersWithOffersSource and provideMyOffersSource. Any change to how it is
     * supplied affects all of them.
     */
    fun provideBookmakerLookup(bookmakersRepository: BookmakerCatalog, coroutineContextProvider: CoroutineHolder): BookmakerLookup {
        return BookmakerDetailsInteractor(bookmakersRepository,coroutineContextProvider)
    }

    fun provideCredentialSource(repository: LoginRepository, bookmakersRepository: BookmakerCatalog, coroutineContextProvider: CoroutineHolder, userStatsRepository: AppPreferencesStore): CredentialSource {
        // Same inputs and order as provideBookmakerSource; only the interactor type
        // differs.
        return BookmakerManageDetailsInteractor(repository,bookmakersRepository,coroutineContextProvider,userStatsRepository)
    }

    /**
     * The returned BookmakerRepository is the domain contract from app.domain.contract, backed by
     * BookmakersInteractor over BookmakerCatalog, and is not one of the data-layer repositories
     * imported above.
     */
    fun provideBookmakerRepository(bookmakersRepository: BookmakerCatalog, coroutineContextProvider: CoroutineHolder): BookmakerRepository {
        return BookmakersInteractor(bookmakersRepository,coroutineContextProvider)
    }

    /**
     * BoostsAndRabsInteractor is built over MarketRepository, with the CoroutineHolder second.
     */
    fun provideMarketSource(boostsAndRabsRepository: MarketRepository, coroutineContextProvider: CoroutineHolder): MarketSource {
        return BoostsAndRabsInteractor(boostsAndRabsRepository,coroutineContextProvider)
    }

        /**
         * LiveMarketSource is backed by BoxingInteractor reading from StatsRepository.
         */
        fun provideLiveMarketSource(boxingRepository: StatsRepository, coroutineContextProvider: CoroutineHolder): LiveMarketSource {
            return BoxingInteractor(boxingRepository,coroutineContextProvider)
    }

    /**
     * This JalveDorStore is the imported data-layer type; provideJalveDorStore returns a different
     * JalveDorStore from the domain contracts and therefore names its return type with the full
     * package.
     */
    fun provideReportSource(repository: JalveDorStore, coroutineContextProvider: CoroutineHolder): ReportSource {
        return CardInteractor(repository,coroutineContextProvider)
    }

    /**
     * StatsSource here comes from CategoriesInteractor over SportFilterRepository.
     */
    fun provideCompetitionUseCase(repository: SportFilterRepository, coroutineContextProvider: CoroutineHolder): StatsSource {
        return CategoriesInteractor(repository,coroutineContextProvider)
    }

    /**
     * DatePickerItemsInteractor receives only the DateSchedule and no CoroutineHolder.
     */
    fun provideFootballDatesUseCase(footballDatesRepository: DateSchedule): DateSource {
       return DatePickerItemsInteractor(footballDatesRepository)
    }

    fun provideEnvironmentUseCase(
        environmentRepository: UserSession,
        deviceRepository: Settings,
        sessionRepository: SessionManager,
        coroutineContextProvider: CoroutineHolder,
        userPreferencesRepository: PreferencesRepository
    ): ProfileSource {
        // DebugSettingsInteractor takes the PreferencesRepository fourth and the CoroutineHolder
        // fifth, which is the reverse of this function's last two parameters.
        return DebugSettingsInteractor(environmentRepository,deviceRepository,sessionRepository,userPreferencesRepository,coroutineContextProvider)
    }

    /**
     * DepositWithdrawInteractor is built from AuthRepository and the CoroutineHolder, in that
     * order.
     */
    fun provideBookieRemoteDataSource(depositRepository: AuthRepository, coroutineContextProvider: CoroutineHolder): BookieRemoteDataSource {
        return DepositWithdrawInteractor(depositRepository,coroutineContextProvider)
    }

    /**
     * FootballInteractor receives the data-layer JalveDorStore, the same type CardInteractor gets
     * in provideReportSource, ahead of the FootballRepository shared with provideBetStatsSource.
     */
    fun provideEventDataSource(cardRepository: JalveDorStore, footballRepository: FootballRepository, coroutineContextProvider: CoroutineHolder): EventDataSource {
        return FootballInteractor(cardRepository,footballRepository,coroutineContextProvider)
    }

    /**
     * From here through provideLocaleSource no CoroutineHolder is injected; these
     * interactors receive only their repositories.
     */
    fun provideBookmakersWithOffersSource(offersHubRepository: AccountRepository, bookmakersRepository: BookmakerCatalog): BookmakersWithOffersSource {
        // AccountRepository goes first and BookmakerCatalog second; provideMyOffersSource passes
        // the same pair in the same order to a different implementation.
        return GetBookmakersUseCaseImpl(offersHubRepository,bookmakersRepository)
    }

    fun provideMyOffersSource(offersHubRepository: AccountRepository, bookmakersRepository: BookmakerCatalog): MyOffersSource{
        return GetMyOffersUseCaseImpl(offersHubRepository,bookmakersRepository)
    }

    /**
     * GetNextOffRacesUseCaseImpl pairs the BetSettingsRepository with an EventListRepository.
     */
    fun provideSelectionSource(remoteConfigRepository: BetSettingsRepository, racingRepository: EventListRepository): SelectionSource {
        return GetNextOffRacesUseCaseImpl(remoteConfigRepository,racingRepository)
    }

    /**
     * AccountRepository is the single input here and in provideLocaleSource, and it also feeds the
     * two bookmaker-offer providers above.
     */
    fun provideConfigSource(offersHubRepository: AccountRepository): ConfigSource {
        return GetRecommendedOffersUseCaseImpl(offersHubRepository)
    }

    fun provideLocaleSource(offersHubRepository: AccountRepository): LocaleSource {
        return GetSignUpOffersUseCaseImpl(offersHubRepository)
    }

    /**
     * GolfInteractor gets a CoroutineHolder again, which ends the run of providers that take none.
     */
    fun provideLiveEventSource(repository: SelectionRepository, coroutineContextProvider: CoroutineHolder): LiveEventSource {
        return GolfInteractor(repository,coroutineContextProvider)
    }

    /**
     * Receives the same OddsCache type as provideOddsHistorySource and provideScheduleSource.
     */
    fun provideFavouritesStore(liveOddsUpdatesRepository: WatchlistStore, oddsRepository: OddsCache): FavouritesStore {
        return LiveOddsInteractor(liveOddsUpdatesRepository,oddsRepository)
    }

    /**
     * The domain JalveDorStore contract is written with its full package because the imported
     * data-layer repository already uses the simple name; MarketReportsInteractor backs it using a
     * ReminderRepository.
     */
    fun provideJalveDorStore(marketReportsRepository: ReminderRepository, coroutineContextProvider: CoroutineHolder): app.domain.contract.JalveDorStore {
       return MarketReportsInteractor(marketReportsRepository,coroutineContextProvider)
    }

    /**
     * MeetingsInteractor reads from OddsHistoryRepository, a data-layer type separate from the
     * OddsHistorySource contract that provideOddsHistorySource builds.
     */
    fun provideOfferSource(newMeetingsRepository: OddsHistoryRepository, coroutineContextProvider: CoroutineHolder): OfferSource {
        return MeetingsInteractor(newMeetingsRepository,coroutineContextProvider)
    }

    /**
     * ScheduleSource is not imported, so its full package is written out; OddsInteractor gets only
     * the OddsCache, with no CoroutineHolder.
     */
    fun provideScheduleSource(oddsRepository: OddsCache): app.domain.contract.ScheduleSource {
        return OddsInteractor(oddsRepository)
    }

}
