/*
 * Wires the whole object graph in property initializers. These run once, in declaration order,
 * when build() constructs the component, so each provider may refer only to providers declared
 * above it. The few that need a later provider read it through a Provider lambda instead.
 * TordetorApplication gets its members through inject(). Each screen gets its members through
 * dispatchingAndroidInjector, whose map entries route to the private inject methods at the bottom.
 * Most of those methods hand out the one cached ViewModelFactory, which reads viewModelMap.
 */
package app.di

import android.content.Context
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.bet.status.JalvedorJobFactory
import app.betting.api.JalvedorApi
import app.betting.api.JalvedorMarker
import app.cache.factories.AvailableMarketsDialogFragment
import app.cache.factories.AvailableMarketsViewModel
import app.cache.factories.AvailableMarketsDialogFragmentMembersInjector
import app.cache.state.OutrightsViewModel
import app.core.coroutines.CoroutineHolder
import app.data.repository.AccountRepository
import app.data.repository.AppPreferencesStore
import app.data.repository.AppSession
import app.data.repository.AuthRepository
import app.data.repository.BetPlacementRepository
import app.data.repository.BetSelectionStore
import app.data.repository.BetSettingsRepository
import app.data.repository.BookmakerAccountRepository
import app.data.repository.BookmakerCatalog
import app.data.repository.CashOutRepository
import app.data.repository.CompetitionRepository
import app.data.repository.ConfigStore
import app.data.repository.ContentRepository
import app.data.repository.DateSchedule
import app.data.repository.DraveNorRepository
import app.data.repository.EventListRepository
import app.data.repository.EventRepository
import app.data.repository.Labeled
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
import app.data.repository.UserSettings
import app.data.repository.WatchlistStore
import app.domain.contract.AccessChecker
import app.domain.contract.AccountSource
import app.domain.contract.MyOffersSource
import app.domain.contract.AgeVerifier
import app.domain.contract.BetBuilderSource
import app.domain.contract.BetStatsSource
import app.domain.contract.BookieRemoteDataSource
import app.domain.contract.BookmakerLookup
import app.domain.contract.BookmakersWithOffersSource
import app.domain.contract.ConfigSource
import app.domain.contract.CredentialSource
import app.domain.contract.DateSource
import app.domain.contract.EventDataSource
import app.domain.contract.FavouritesStore
import app.domain.contract.GolfCardSource
import app.domain.contract.ItemSource
import app.domain.contract.JalveDorSource
import app.domain.contract.ListingSource
import app.domain.contract.LiveEventSource
import app.domain.contract.LiveMarketSource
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
import app.domain.contract.ScheduleSource
import app.domain.contract.SelectionSource
import app.domain.contract.SessionControl
import app.domain.contract.SessionSource
import app.domain.contract.SessionStore
import app.domain.contract.SignUpOfferSource
import app.domain.contract.StatsSource
import app.events.viewmodel.InPlayOutrightsViewModelFactory
import app.events.viewmodel.InPlayOutrightsViewModel
import app.events.viewmodel.InPlaySportFragment
import app.events.viewmodel.InPlaySportViewModel
import app.events.viewmodel.InPlaySportFragmentMembersInjector
import app.image.loader.ImageLoader
import app.inplay.container.injector.DateItemMapper
import app.inplay.container.injector.FootballFragment
import app.inplay.container.injector.FootballFragmentMembersInjector
import app.jalvedor.jobs.base.JobRunner
import app.jalvedor.store.AccumulatorRepository
import app.jalvedor.store.BetRepository
import app.jalvedor.store.MeetingsRepository
import app.jalvedor.store.BettingViewModel
import app.jalvedor.store.CountHolder
import app.jalvedor.store.DraveNorStore
import app.jalvedor.store.JalveDorDataSource
import app.jalvedor.store.JalveDorRepository
import app.jalvedor.store.RepositoryProvider
import app.markets.diffusion.BookmakersViewModel
import app.markets.diffusion.MarketDiffusionViewModel
import app.offers.OffersFragment
import app.offers.OffersViewModel
import app.offers.OffersViewModelFactory
import app.persistence.bets.PersistenceManager
import app.policies.viewmodel.PoliciesViewModelFactory
import app.policies.viewmodel.PoliciesViewModel
import app.version.VersionInfo
import app.viewmodel.ViewModelFactory
import app.viewmodel.ViewModelFactory_Factory
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.gson.Gson
import com.readystatesoftware.chuck.ChuckInterceptor
import com.tordetor.app.common.AppUpdater
import com.tordetor.app.common.ApplicationMembersInjector
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.notification.JalvedorReminderScheduler
import com.tordetor.app.persistence.databases.TordetorDb
import com.tordetor.app.ui.account.app.auth.AccountIdentityViewModel
import com.tordetor.app.ui.account.app.auth.AuthBaseFragment
import com.tordetor.app.ui.account.app.auth.AuthBaseViewModel
import com.tordetor.app.ui.account.app.auth.AuthHelperFactory
import com.tordetor.app.ui.account.app.auth.AuthPresenterFactory
import com.tordetor.app.ui.account.app.auth.AuthViewModelFactory
import com.tordetor.app.ui.account.app.auth.LoginFragment
import com.tordetor.app.ui.account.app.auth.LoginViewModel
import com.tordetor.app.ui.account.app.auth.SignupFragment
import com.tordetor.app.ui.account.app.auth.SignupFragmentMembersInjector
import com.tordetor.app.ui.account.app.auth.SignupViewModel
import com.tordetor.app.ui.account.app.auth.SignupViewModelFactory
import com.tordetor.app.ui.account.bookmakers.BookmakerListMapper
import com.tordetor.app.ui.account.bookmakers.BookmakersFragment
import com.tordetor.app.ui.account.bookmakers.deposit.BookmakerDepositWithdrawFragment
import com.tordetor.app.ui.account.bookmakers.deposit.BookmakerDepositWithdrawViewModel
import com.tordetor.app.ui.account.bookmakers.deposit.BookmakerPaymentDetailsFragment
import com.tordetor.app.ui.account.bookmakers.deposit.BookmakerPaymentDetailsViewModel
import com.tordetor.app.ui.account.bookmakers.deposit.DepositViewModelFactory
import com.tordetor.app.ui.account.bookmakers.deposit.WithdrawViewModelFactory
import com.tordetor.app.ui.account.bookmakers.detail.BookmakerDetailFragment
import com.tordetor.app.ui.account.bookmakers.detail.BookmakerDetailViewModel
import com.tordetor.app.ui.account.bookmakers.detail.BookmakerLoggedOutFragment
import com.tordetor.app.ui.account.bookmakers.detail.BookmakerLoggedOutViewModel
import com.tordetor.app.ui.account.bookmakers.detail.DetailSummaryFactory
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportViewModel
import com.tordetor.app.ui.account.bookmakers.events.EditMembersInjector
import com.tordetor.app.ui.account.bookmakers.events.EditPresenterFactory
import com.tordetor.app.ui.account.bookmakers.login.BookmakerLoginFragment
import com.tordetor.app.ui.account.bookmakers.login.BookmakerLoginViewModel
import com.tordetor.app.ui.account.bookmakers.login.LoginPresenterFactory
import com.tordetor.app.ui.account.bookmakers.manage.BookmakerManageDetailsFragment
import com.tordetor.app.ui.account.bookmakers.manage.BookmakerManageDetailsViewModel
import com.tordetor.app.ui.account.bookmakers.manage.ManagePresenterFactory
import com.tordetor.app.ui.account.bookmakers.onboarding.OnBoardingBookmakersFragment
import com.tordetor.app.ui.account.bookmakers.onboarding.OnBoardingBookmakersViewModel
import com.tordetor.app.ui.account.bookmakers.onboarding.OnboardingPresenterFactory
import com.tordetor.app.ui.account.bookmakers.passwordmanager.BookmakerLoginWebHelper
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerBottomFragment
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerFormFragment
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerViewModel
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordSavedBottomFragment
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PromptDialogMembersInjector
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PromptFactory
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PromptFragmentMembersInjector
import com.tordetor.app.ui.account.termsandconditions.PoliciesDialogFragment
import com.tordetor.app.ui.account.termsandconditions.TermsAndConditionsMembersInjector
import com.tordetor.app.ui.account.termsandconditions.PoliciesFromSettingsFragment
import com.tordetor.app.ui.boxing.BoxingFragment
import com.tordetor.app.ui.boxing.BoxingFragmentMembersInjector
import com.tordetor.app.ui.boxing.BoxingPresenterFactory
import com.tordetor.app.ui.boxing.BoxingViewModel
import com.tordetor.app.ui.boxing.detail.BoxingDetailsFragment
import com.tordetor.app.ui.boxing.detail.BoxingDetailsViewModel
import com.tordetor.app.ui.common.AppUpdateFragment
import com.tordetor.app.ui.common.BaseActivityMembersInjector
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.BaseNavigationActivity
import com.tordetor.app.ui.common.BaseScreenMembersInjector
import com.tordetor.app.ui.common.UpdatableScreenMembersInjector
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper
import com.tordetor.app.ui.common.betselector.OddsPresenterFactory
import com.tordetor.app.ui.common.fragment.FragmentMembersInjector
import com.tordetor.app.ui.common.fragment.InboxFragmentAddon
import com.tordetor.app.ui.common.fragment.UpdatableFragmentMembersInjector
import com.tordetor.app.ui.dravenor.DraveNorContainerFragment
import com.tordetor.app.ui.dravenor.DraveNorFragment
import com.tordetor.app.ui.football.container.ContainerPresenterFactory
import com.tordetor.app.ui.football.container.FootballContainerFragment
import com.tordetor.app.ui.football.container.FootballContainerViewModel
import com.tordetor.app.ui.football.detail.FootballDetailsFragment
import com.tordetor.app.ui.football.detail.FootballDetailsViewModel
import com.tordetor.app.ui.football.detail.boostsandrabs.BoostsAndRabsPresenterFactory
import com.tordetor.app.ui.football.detail.boostsandrabs.FootballSubeventBoostsAndRabsFragment
import com.tordetor.app.ui.football.detail.boostsandrabs.FootballSubeventBoostsAndRabsViewModel
import com.tordetor.app.ui.football.detail.header.viewpager.HeaderFragment
import com.tordetor.app.ui.football.detail.header.viewpager.PitchViewFragment
import com.tordetor.app.ui.football.detail.injection.FootballDetailTipsFragment
import com.tordetor.app.ui.football.detail.injection.TipsViewModel
import com.tordetor.app.ui.football.detail.league.FootballDetailStatsFragment
import com.tordetor.app.ui.football.detail.league.FootballDetailStatsViewModel
import com.tordetor.app.ui.football.detail.league.LeaguePresenterFactory
import com.tordetor.app.ui.football.detail.markets.FootballMarketsFragment
import com.tordetor.app.ui.football.detail.markets.MarketsMembersInjector
import com.tordetor.app.ui.football.detail.markets.FootballMarketsViewModel
import com.tordetor.app.ui.football.detail.stats.player.FootballDetailPlayerStatsFragment
import com.tordetor.app.ui.football.detail.stats.player.FootballDetailsPlayerStatsViewModel
import com.tordetor.app.ui.football.detail.stats.player.PlayerStatsFactory
import com.tordetor.app.ui.football.outrights.bets.BetsFactory
import com.tordetor.app.ui.football.outrights.bets.OutrightsBetsFragment
import com.tordetor.app.ui.football.outrights.bets.OutrightsBetsViewModel
import com.tordetor.app.ui.football.outrights.leagues.FootballOutRightsLeaguesViewModel
import com.tordetor.app.ui.football.outrights.leagues.LeaguesFactory
import com.tordetor.app.ui.football.outrights.leagues.OutrightsLeaguesFragment
import com.tordetor.app.ui.football.outrights.specials.OutrightsSpecialMarketFragment
import com.tordetor.app.ui.football.outrights.specials.OutrightsSpecialMarketViewModel
import com.tordetor.app.ui.football.outrights.specials.OutrightsSpecialsFragment
import com.tordetor.app.ui.football.outrights.specials.OutrightsSpecialsViewModel
import com.tordetor.app.ui.football.outrights.specials.SpecialsFactory
import com.tordetor.app.ui.football.outrights.specials.SpecialsPresenterFactory
import com.tordetor.app.ui.golf.GolfFragment
import com.tordetor.app.ui.golf.GolfPresenterFactory
import com.tordetor.app.ui.golf.GolfViewModel
import com.tordetor.app.ui.golf.details.DetailsPresenterFactory
import com.tordetor.app.ui.golf.details.GolfMarketsFragment
import com.tordetor.app.ui.golf.details.GolfMarketsViewModel
import com.tordetor.app.ui.jalvedor.BlockedJalvedorFragment
import com.tordetor.app.ui.jalvedor.JalvedorFragment
import com.tordetor.app.ui.jalvedor.JalvedorReceiptFragment
import com.tordetor.app.ui.jalvedor.JalvedorReceiptFragmentMembersInjector
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.main.MainActivityMembersInjector
import com.tordetor.app.ui.main.MainPresenterFactory
import com.tordetor.app.ui.main.MainViewModel
import com.tordetor.app.ui.main.home.HomeControllerFactory
import com.tordetor.app.ui.main.home.HomeFragment
import com.tordetor.app.ui.main.home.HomeFragmentMembersInjector
import com.tordetor.app.ui.main.home.HomeViewModel
import com.tordetor.app.ui.maintenance.MaintenanceFragment
import com.tordetor.app.ui.maintenance.MaintenanceViewModel
import com.tordetor.app.ui.marketreports.MarketReportsAnalyticsViewModel
import com.tordetor.app.ui.marketreports.MarketReportsContainerFragment
import com.tordetor.app.ui.marketreports.MarketReportsFactory
import com.tordetor.app.ui.marketreports.MarketReportsFragment
import com.tordetor.app.ui.marketreports.MarketReportsViewModel
import com.tordetor.app.ui.marketreports.ReportPresenterFactory
import com.tordetor.app.ui.markets.OutrightsExpandableMarketsFragment
import com.tordetor.app.ui.markets.OutrightsListMarketsFragment
import com.tordetor.app.ui.markets.OutrightsListMarketsInjector
import com.tordetor.app.ui.markets.OutrightsMarketsInjector
import com.tordetor.app.ui.offers.banners.BannersFactory
import com.tordetor.app.ui.offers.banners.PromotionBannerFragment
import com.tordetor.app.ui.offers.banners.PromotionBannerViewModel
import com.tordetor.app.ui.offers.promoted.PromotedFactory
import com.tordetor.app.ui.offers.promoted.PromotedOfferFragment
import com.tordetor.app.ui.offers.promoted.PromotedOfferViewModel
import com.tordetor.app.ui.offershub.OffersHubContainerFragment
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsFragment
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsViewModel
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsViewModelFactory
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.adapter.BoostsAndRabsContentFragment
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter.BookmakerFilterFragment
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter.SettingsMembersInjector
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter2.ChildSettingsMembersInjector
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter2.FilterSubeventsFragment
import com.tordetor.app.ui.offershub.boosts.categories.BoostCategoriesFragment
import com.tordetor.app.ui.offershub.boosts.categories.BoostCategoriesViewModel
import com.tordetor.app.ui.offershub.boosts.categories.CategoriesViewModelFactory
import com.tordetor.app.ui.offershub.myoffers.MyOffersFragment
import com.tordetor.app.ui.offershub.myoffers.MyOffersFragment_MembersInjector
import com.tordetor.app.ui.offershub.myoffers.MyOffersViewModel
import com.tordetor.app.ui.offershub.myoffers.MyOffersViewModelFactory
import com.tordetor.app.ui.offershub.recommendedoffers.RecommendedOffersFragment
import com.tordetor.app.ui.offershub.recommendedoffers.RecommendedOffersFragment_MembersInjector
import com.tordetor.app.ui.offershub.recommendedoffers.RecommendedOffersViewModel
import com.tordetor.app.ui.offershub.recommendedoffers.RecommendedOffersViewModel_Factory
import com.tordetor.app.ui.offershub.signupoffers.SignUpOffersFragment
import com.tordetor.app.ui.offershub.signupoffers.SignUpOffersFragment_MembersInjector
import com.tordetor.app.ui.offershub.signupoffers.SignUpOffersViewModel
import com.tordetor.app.ui.offershub.signupoffers.SignUpOffersViewModel_Factory
import com.tordetor.app.ui.onboarding.OnboardingBookmakerSelectionFragment
import com.tordetor.app.ui.onboarding.OnboardingBookmakersLoginFragment
import com.tordetor.app.ui.onboarding.OnboardingFavouriteLeaguesFragment
import com.tordetor.app.ui.onboarding.OnboardingFavouriteTeamsFragment
import com.tordetor.app.ui.onboarding.OnboardingGetStartedFragment
import com.tordetor.app.ui.onboarding.OnboardingPreferencesCategoryFragment
import com.tordetor.app.ui.onboarding.OnboardingPreferencesContainerFragment
import com.tordetor.app.ui.onboarding.OnboardingPreferencesOddsFragment
import com.tordetor.app.ui.onboarding.OnboardingViewModel
import com.tordetor.app.ui.onboarding.OnboardingViewModel_Factory
import com.tordetor.app.ui.preferences.PreferredBookmakersFragment
import com.tordetor.app.ui.racedetails.RaceDetailsFactory
import com.tordetor.app.ui.racedetails.RaceDetailsFragment
import com.tordetor.app.ui.racedetails.RaceDetailsViewModel
import com.tordetor.app.ui.racing.RacingContainerFragment
import com.tordetor.app.ui.racing.detailform.RacingDetailFormFragment
import com.tordetor.app.ui.racing.details.FilterMembersInjector
import com.tordetor.app.ui.racing.details.RacingTipsFragment
import com.tordetor.app.ui.racing.jalvedor.JalvedorMembersInjector
import com.tordetor.app.ui.racing.jalvedor.MeetingsMembersInjector
import com.tordetor.app.ui.racing.jalvedor.RacingDetailCardFragment
import com.tordetor.app.ui.racing.jalvedor.RacingDetailCardGreyhoundsFragment
import com.tordetor.app.ui.racing.nextraces.NextRacesFragment
import com.tordetor.app.ui.racing.raceresults.RaceResultsFragment
import com.tordetor.app.ui.racing.raceresults.RaceResultsViewModel
import com.tordetor.app.ui.racing.raceresults.RacingStateFactory
import com.tordetor.app.ui.racing.races.DetailMembersInjector
import com.tordetor.app.ui.racing.races.RacesFragment
import com.tordetor.app.ui.racing.races.RacesViewModel
import com.tordetor.app.ui.responsiblegambling.ResponsibleGamblingFragment
import com.tordetor.app.ui.settings.SettingsFragment
import com.tordetor.app.ui.settings.SettingsViewModel
import com.tordetor.app.ui.settings.about.AboutFactory
import com.tordetor.app.ui.settings.about.AboutFragment
import com.tordetor.app.ui.settings.about.AboutViewModel
import com.tordetor.app.ui.settings.about.ThirdPartyLibrariesFragment
import com.tordetor.app.ui.settings.debug.DebugFactory
import com.tordetor.app.ui.settings.debug.DebugFragment
import com.tordetor.app.ui.settings.debug.DebugViewModel
import com.tordetor.app.ui.sports.inplaysports.container.InPlaySportContainerFragment
import com.tordetor.app.ui.sports.inplaysports.container.InPlaySportContainerViewModel
import com.tordetor.app.ui.sports.inplaysports.container.SportsContainerFactory
import com.tordetor.app.ui.sports.othersports.OtherSportsFragment
import com.tordetor.app.ui.sports.othersports.OtherSportsViewModel
import com.tordetor.app.ui.sports.othersports.OtherSportsViewModelFactory
import com.tordetor.app.ui.sports.othersports.card.OtherSportsCardFragment
import com.tordetor.app.ui.sports.othersports.markets.OtherSportsSubeventMarketsFragment
import com.tordetor.app.ui.sports.othersports.markets.OtherSportsSubeventMarketsViewModel
import com.tordetor.app.ui.sports.othersports.subevents.OtherSportsSubeventsWinnerFragment
import com.tordetor.app.ui.sports.othersports.subevents.OtherSportsSubeventsWinnerViewModel
import com.tordetor.app.ui.sports.othersports.subevents.SubEventsPresenterFactory
import com.tordetor.app.ui.tipsandtrends.TipsAndTrendsContainerFragment
import com.tordetor.app.ui.tipsandtrends.TipsAndTrendsFragment
import com.tordetor.app.ui.tipsandtrends.TipsAndTrendsMembersInjector
import com.tordetor.app.ui.tipsandtrends.TipsAndTrendsPresenterFactory
import com.tordetor.app.ui.tipsandtrends.TipsAndTrendsViewModel
import com.tordetor.app.ui.tipsandtrends.tip.TipFragment
import com.tordetor.app.ui.tipsandtrends.tip.TipFragmentMembersInjector
import com.tordetor.app.ui.tipsandtrends.tip.TipPresenterFactory
import com.tordetor.app.ui.tipsandtrends.tip.TipViewModel
import com.tordetor.app.ui.tipsandtrends.tipsters.TipsListFactory
import com.tordetor.app.ui.tipsandtrends.tipsters.TipstersFragment
import com.tordetor.app.ui.tipsandtrends.tipsters.TipstersViewModel
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.TipsterDetailFragment
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.TipsterDetailPresenterFactory
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.TipsterProfileViewModel
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter.TipsterDetailViewModelFactory
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter.TipsterTipsViewModel
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.sections.TipsterBioFragment
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.sections.TipsterTipsFragment
import com.tordetor.app.ui.web.DepositWebFragment
import com.tordetor.app.ui.web.DepositWebViewModel
import com.tordetor.app.ui.web.OAuthWebFragment
import com.tordetor.app.ui.web.OAuthWebViewModel
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.app.ui.web.WebGatewayFactory
import com.tordetor.app.ui.web.WebPresenterFactory
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.BitmapProvider
import com.tordetor.data.crypto.RsaKeystoreCipher
import com.tordetor.data.http.BaseHttpClient
import com.tordetor.data.http.RetrofitServiceFactory
import com.tordetor.data.json.JsonSerializer
import com.tordetor.data.json.StringTransformer
import com.tordetor.data.network.interceptors.AuthTokenExcluder
import com.tordetor.data.network.interceptors.B3Interceptor
import com.tordetor.data.network.interceptors.CEInterceptor
import com.tordetor.data.network.interceptors.TordetorInterceptor
import com.tordetor.data.network.interceptors.WHInterceptor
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
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.DispatchingAndroidInjector_Factory
import dagger.android.support.DaggerFragment_MembersInjector
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import javax.inject.Provider
import okhttp3.logging.HttpLoggingInterceptor.Logger
import org.greenrobot.eventbus.EventBus
import org.threeten.bp.Clock

/**
 * The application's component, written by hand over the factories that the dependency-injection
 * code already holds: one provider per binding, DoubleCheck where a module keeps one instance
 * (@Singleton) and for the caches and stores that jobs and screens share, each screen's subcomponent in the DispatchingAndroidInjector map, and the view
 * model map that ViewModelFactory reads.
 */
class AppComponentImpl private constructor(context: Context) : AppComponent {

    /**
     * Holds the one input the graph needs. setContext may be called more than once and the last
     * Context wins; build() fails if setContext was never called.
     */
    class Builder : AppComponent.Builder {
        /**
         * Stays null until setContext runs. build() reads it once and passes it to the
         * constructor, so later calls on the builder do not touch a component that is already
         * built.
         */
        private var context: Context? = null

        /**
         * Returns the same builder so calls can be chained, as in
         * create().setContext(ctx).build().
         */
        override fun setContext(context: Context): AppComponent.Builder {
            this.context = context
            return this
        }

        /**
         * checkNotNull throws IllegalStateException with this message when setContext was skipped,
         * so no component is ever made without a Context.
         */
        override fun build(): AppComponent =
            AppComponentImpl(checkNotNull(context) { "setContext(Context) must be called before build()" })
    }

    companion object {
        @JvmStatic
        fun create(): AppComponent.Builder = Builder()
    }

    /**
     * Each module is created once per component, and every factory below receives these same
     * module objects. Any state a module keeps is therefore per component.
     */
    private val analyticsModule = AnalyticsModule()
    private val appUpdaterModule = AppUpdaterModule()
    private val clientFactory = ClientFactory()
    private val databaseModule = DatabaseModule()
    private val domainModule = DomainModule()
    private val namedRetrofitServiceModule = NamedRetrofitServiceModule()
    private val networkModule = NetworkModule()
    private val presenterModule = PresenterModule()
    private val repositoryModule = RepositoryModule()
    private val retrofitServiceModule = RetrofitServiceModule()
    private val storageModule = StorageModule()
    private val useCaseModule = UseCaseModule()
    private val utilityModule = UtilityModule()

    /**
     * Hands out the Context given to the constructor on every get(). It is the root of every
     * provider below that needs a Context.
     */
    private val contextProvider: Provider<Context> = InstanceFactory.create(context)
    /**
     * GoogleAnalytics, then Tracker, then AnalyticsTracker form a chain with no DoubleCheck. Each
     * analyticsTracker get() walks the whole chain through analyticsModule again.
     */
    private val googleAnalyticsProvider: Provider<GoogleAnalytics> = GoogleAnalyticsFactory.create(analyticsModule, contextProvider)
    private val trackerProvider: Provider<Tracker> = TrackerFactory.create(analyticsModule, googleAnalyticsProvider)
    /**
     * Read by the bet settings repository and by the application's inject call.
     */
    private val analyticsTrackerProvider: Provider<AnalyticsTracker> = AnalyticsTrackerFactory.create(analyticsModule, trackerProvider)
    /**
     * Not wrapped in DoubleCheck: each get() calls the factory again, so whether the job factory
     * and the application share one bus depends on the presenter module.
     */
    private val eventBusProvider: Provider<EventBus> = EventBusFactory.create(presenterModule)
    /**
     * Read only by the user settings binding, like the string transformer on the next line.
     */
    private val labeledProvider: Provider<Labeled> = LabeledFactory.create(utilityModule, contextProvider)
    private val stringTransformerProvider: Provider<StringTransformer> = StringTransformerFactory.create(utilityModule, contextProvider)
    /**
     * The JSON serializer feeds bet settings, user settings, the bookmaker catalog and the sport
     * filter repository.
     */
    private val jsonSerializerProvider: Provider<JsonSerializer> = JsonSerializerFactory.create(utilityModule)
    /**
     * The bet settings repository feeds many bindings below, among them user settings, login, the
     * bookmaker catalog, preferences, several use cases and a few fragments. It is not cached
     * here, so each of those gets it from its own get().
     */
    private val betSettingsRepositoryProvider: Provider<BetSettingsRepository> = BetSettingsRepositoryFactory.create(domainModule, contextProvider, jsonSerializerProvider, analyticsTrackerProvider)
    /**
     * The raw preference store. Most of the domain repositories take it, and so does the football
     * container view model.
     */
    private val preferenceStoreProvider: Provider<PreferenceStore> = PreferenceStoreFactory.create(storageModule, contextProvider)
    /**
     * Built from the preference store. The user session feeds user settings, the main Retrofit
     * factory, the repository provider and the profile source.
     */
    private val userSessionProvider: Provider<UserSession> = UserSessionFactory.create(domainModule, preferenceStoreProvider)
    /**
     * Needs six bindings declared above it, so it must stay below all of them. It is not cached,
     * so each reader asks the domain module again.
     */
    private val userSettingsProvider: Provider<UserSettings> = UserSettingsFactory.create(domainModule, labeledProvider, stringTransformerProvider, jsonSerializerProvider, betSettingsRepositoryProvider, preferenceStoreProvider, userSessionProvider)
    /**
     * DoubleCheck: the first get() builds the cache and every later get() returns it. All the
     * repositories below that take memoryCacheProvider therefore read and write one MemoryCache
     * per component.
     */
    private val memoryCacheProvider: Provider<MemoryCache> = DoubleCheck.provider(MemoryCacheFactory.create(storageModule))
    /**
     * Gson is built per get() and is read only by the accumulator repository.
     */
    private val gsonProvider: Provider<Gson> = GsonFactory.create(repositoryModule)
    /**
     * One database per component. Login, preferences and the persistence manager all receive this
     * same TordetorDb through DoubleCheck.
     */
    private val tordetorDbProvider: Provider<TordetorDb> = DoubleCheck.provider(ProvideTordetorDbFactory.create(databaseModule, contextProvider))
    /**
     * The main Retrofit factory, cached and built from the user session. Every
     * RetrofitServiceModule API below pairs it with baseHttpClientProvider.
     */
    private val retrofitServiceFactoryProvider: Provider<RetrofitServiceFactory> = DoubleCheck.provider(app.di.ServiceFactory.create(networkModule, userSessionProvider))
    /**
     * The cipher is rebuilt with each key-value store, because neither binding is cached.
     */
    private val rsaKeystoreCipherProvider: Provider<RsaKeystoreCipher> = RsaKeystoreCipherFactory.create(storageModule, contextProvider)
    /**
     * Each keyValueStore get() also builds a cipher through the storage module. The session
     * manager, login repository, bookmaker catalog and application all draw from this store.
     */
    private val keyValueStoreProvider: Provider<KeyValueStore> = KeyValueStoreFactory.create(storageModule, contextProvider, rsaKeystoreCipherProvider)
    /**
     * The session manager reads the key-value store. The interceptor, use cases, MainActivity and
     * the promotion banner view model take it in turn.
     */
    private val sessionManagerProvider: Provider<SessionManager> = app.di.SessionManagerFactory.create(domainModule, keyValueStoreProvider)
    /**
     * Settings come from the Context and the preference store. They are read by the interceptor,
     * login, repository provider, session source and profile source.
     */
    private val settingsProvider: Provider<Settings> = SettingsFactory.create(domainModule, contextProvider, preferenceStoreProvider)
    /**
     * The config store needs only the Context. The interceptor, repository provider, account
     * source, bet placement, inbox addon and MainActivity read it.
     */
    private val configStoreProvider: Provider<ConfigStore> = ConfigStoreFactory.create(domainModule, contextProvider)
    /**
     * Read only by the interceptor on the next line.
     */
    private val authTokenExcluderProvider: Provider<AuthTokenExcluder> = AuthTokenExcluderFactory.create(networkModule)
    /**
     * The preferences repository is read through a lambda because its provider is declared further
     * down and is not yet assigned when this line runs. That repository also depends, through
     * appSession, authService and baseHttpClient, on this interceptor. The lambda defers the
     * lookup until the interceptor factory calls get().
     */
    private val tordetorInterceptorProvider: Provider<TordetorInterceptor> = TordetorInterceptorFactory.create(networkModule, sessionManagerProvider, settingsProvider, configStoreProvider, Provider { preferencesRepositoryProvider.get() }, authTokenExcluderProvider)
    private val chuckInterceptorProvider: Provider<ChuckInterceptor> = ChuckInterceptorFactory.create(networkModule, contextProvider)
    /**
     * This logger is shared by the main HTTP client and by the CE, WH and B3 clients below.
     */
    private val loggerProvider: Provider<Logger> = HttpLoggerProvisionFactory.create(networkModule)
    /**
     * The main HTTP client, built from the interceptor above, the Chuck interceptor and the
     * logger. Each get() builds through the network module again.
     */
    private val baseHttpClientProvider: Provider<BaseHttpClient> = ApiClientFactory.create(networkModule, tordetorInterceptorProvider, chuckInterceptorProvider, loggerProvider)
    /**
     * The first API on the main Retrofit factory and client. appSession, bet placement and the job
     * factory all read it.
     */
    private val authServiceProvider: Provider<AuthService> = AuthServiceFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Built from the auth service and the preference store. It feeds the app preferences store,
     * the preferences repository, several use cases and four fragments.
     */
    private val appSessionProvider: Provider<AppSession> = AppSessionFactory.create(domainModule, authServiceProvider, preferenceStoreProvider)
    /**
     * The bookmaker API feeds the content repository and the bookmaker catalog.
     */
    private val bookmakerApiProvider: Provider<BookmakerApi> = BookmakerApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Combines the preference store with the app session. The catalog, promotions and several
     * bookmaker use cases read it.
     */
    private val appPreferencesStoreProvider: Provider<AppPreferencesStore> = AppPreferencesStoreFactory.create(domainModule, preferenceStoreProvider, appSessionProvider)
    /**
     * This and the WH and B3 Retrofit factories below are three separate cached factories. Each is
     * paired with its own interceptor and HTTP client.
     */
    private val ceRetrofitClientProvider: Provider<RetrofitServiceFactory> = DoubleCheck.provider(NetworkModule_ProvideCeRetrofitClientFactory.create(networkModule))
    /**
     * Built on the bookmaker API from the main client. All three extra interceptors read it, so
     * they depend on the main network stack.
     */
    private val contentRepositoryProvider: Provider<ContentRepository> = DomainModule_ProvideBookmakersSessionRepositoryFactory.create(domainModule, bookmakerApiProvider)
    private val ceInterceptorProvider: Provider<CEInterceptor> = CEInterceptorFactory.create(networkModule, contentRepositoryProvider)
    /**
     * The CE client takes only its own interceptor and the shared logger, not the main interceptor
     * or Chuck.
     */
    private val ceHttpClientProvider: Provider<BaseHttpClient> = CEHttpClientFactory.create(networkModule, ceInterceptorProvider, loggerProvider)
    /**
     * CE path: the cached CE Retrofit factory and the CE client give walletCardApi. The next line
     * turns that into the bookmaker account repository.
     */
    private val walletCardApiProvider: Provider<WalletCardApi> = WalletCardApiFactory.create(namedRetrofitServiceModule, ceRetrofitClientProvider, ceHttpClientProvider)
    private val bookmakerAccountRepositoryProvider: Provider<BookmakerAccountRepository> = BookmakerAccountRepositoryFactory.create(domainModule, walletCardApiProvider)
    /**
     * The WH Retrofit factory is cached like the CE one, and is separate from it.
     */
    private val whRetrofitClientProvider: Provider<RetrofitServiceFactory> = DoubleCheck.provider(WhRetrofitClientFactory.create(networkModule))
    private val whInterceptorProvider: Provider<WHInterceptor> = WHInterceptorFactory.create(networkModule, contentRepositoryProvider)
    /**
     * The WH client, built from the WH interceptor and the shared logger.
     */
    private val whHttpClientProvider: Provider<BaseHttpClient> = WhHttpClientFactory.create(networkModule, whInterceptorProvider, loggerProvider)
    /**
     * ApiResponseModelFactory calls provideWhService with the cached WH Retrofit factory first and
     * the WH client second.
     */
    private val apiResponseModelProvider: Provider<ApiResponseModel> = ApiResponseModelFactory.create(namedRetrofitServiceModule, whRetrofitClientProvider, whHttpClientProvider)
    /**
     * Fully qualified because app.domain.contract declares a BookmakerSource too; this is the
     * data-layer one.
     */
    private val repositoryBookmakerSourceProvider: Provider<app.data.repository.BookmakerSource> = WhRepositoryFactory.create(domainModule, apiResponseModelProvider)
    private val b3RetrofitClientProvider: Provider<RetrofitServiceFactory> = DoubleCheck.provider(B3RetrofitClientFactory.create(networkModule))
    private val b3InterceptorProvider: Provider<B3Interceptor> = B3InterceptorFactory.create(networkModule, contentRepositoryProvider)
    /**
     * The B3 client, built from the B3 interceptor and the shared logger.
     */
    private val b3HttpClientProvider: Provider<BaseHttpClient> = B3HttpClientFactory.create(networkModule, b3InterceptorProvider, loggerProvider)
    /**
     * B3 path: the payment API comes from the cached B3 factory and the B3 client.
     */
    private val paymentApiProvider: Provider<PaymentApi> = PaymentApiFactory.create(namedRetrofitServiceModule, b3RetrofitClientProvider, b3HttpClientProvider)
    /**
     * Qualified to tell this data BookmakerRepository from the contract type of the same name
     * declared further down.
     */
    private val repositoryBookmakerRepositoryProvider: Provider<app.data.repository.BookmakerRepository> = B3RepositoryFactory.create(domainModule, paymentApiProvider)
    /**
     * Joins the three paths. authRepository takes the CE-based bookmaker account repository, the
     * WH-based BookmakerSource and the B3-based BookmakerRepository, in that order.
     */
    private val authRepositoryProvider: Provider<AuthRepository> = AuthRepositoryFactory.create(domainModule, bookmakerAccountRepositoryProvider, repositoryBookmakerSourceProvider, repositoryBookmakerRepositoryProvider)
    /**
     * Login repository from the database, key-value store, bet settings and settings. It feeds the
     * catalog, two bookmaker use cases and MainViewModel.
     */
    private val loginRepositoryProvider: Provider<LoginRepository> = LoginRepositoryFactory.create(domainModule, tordetorDbProvider, keyValueStoreProvider, betSettingsRepositoryProvider, settingsProvider)
    /**
     * Cached, so its factory runs once, on the first get(). Preferences, promotions, account
     * repository and several bookmaker use cases then share one catalog.
     */
    private val bookmakerCatalogProvider: Provider<BookmakerCatalog> = DoubleCheck.provider(BookmakerCatalogFactory.create(domainModule, memoryCacheProvider, keyValueStoreProvider, preferenceStoreProvider, bookmakerApiProvider, appPreferencesStoreProvider, betSettingsRepositoryProvider, authRepositoryProvider, loginRepositoryProvider, jsonSerializerProvider))
    /**
     * Every API built with retrofitServiceModule, this one included, takes the cached main
     * Retrofit factory and the uncached main HTTP client.
     */
    private val userPreferencesApiProvider: Provider<UserPreferencesApi> = RetrofitServiceModule_ProvideUserPreferencesApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Not cached, so every get() goes through the domain module. It is reached both directly and
     * through the lambda in the interceptor.
     */
    private val preferencesRepositoryProvider: Provider<PreferencesRepository> = PreferencesRepositoryFactory.create(domainModule, preferenceStoreProvider, tordetorDbProvider, appSessionProvider, bookmakerCatalogProvider, userPreferencesApiProvider, betSettingsRepositoryProvider)
    /**
     * Cached odds cache over the preferences repository. The accumulator, JalveDor repository,
     * favourites, schedule source, odds history and several view models share it.
     */
    private val oddsCacheProvider: Provider<OddsCache> = DoubleCheck.provider(OddsCacheFactory.create(repositoryModule, preferencesRepositoryProvider))
    /**
     * JalvedorApi feeds the accumulator repository and the job factory.
     */
    private val jalvedorApiProvider: Provider<JalvedorApi> = JalvedorApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Cached. Its factory passes the memory cache, Gson, odds cache and JalvedorApi to the module
     * in that order.
     */
    private val accumulatorRepositoryProvider: Provider<AccumulatorRepository> = DoubleCheck.provider(AccumulatorRepositoryFactory.create(repositoryModule, memoryCacheProvider, gsonProvider, oddsCacheProvider, jalvedorApiProvider))
    /**
     * Cached, from the repository module alone; read only by the repository provider.
     */
    private val meetingsRepositoryProvider: Provider<MeetingsRepository> = DoubleCheck.provider(MeetingsRepositoryFactory.create(repositoryModule))
    /**
     * Not cached. The betting view model, job factory, in-play view model, persistence manager,
     * application and most fragment inject methods read it.
     */
    private val androidResourceProviderProvider: Provider<AndroidResourceProvider> = AndroidResourceProviderFactory.create(repositoryModule, contextProvider)
    /**
     * The football API feeds the sport filter, the JalveDor data store, the job factory and the
     * DraveNor repository.
     */
    private val footballApiProvider: Provider<FootballApi> = FootballApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    private val betModelMapperProvider: Provider<BetModelMapper> = RetrofitServiceModule_ProvideBetModelMapperFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * The sport filter repository feeds the JalveDor data store, the repository provider and the
     * StatsSource.
     */
    private val sportFilterRepositoryProvider: Provider<SportFilterRepository> = SportFilterRepositoryFactory.create(domainModule, preferenceStoreProvider, jsonSerializerProvider, contextProvider, footballApiProvider)
    /**
     * Qualified because app.domain.contract has a JalveDorStore too. This cached data store is
     * shared by the betting view model, reportSource, the football repository and eventDataSource.
     */
    private val repositoryJalveDorStoreProvider: Provider<app.data.repository.JalveDorStore> = DoubleCheck.provider(JalveDorStoreFactory.create(domainModule, footballApiProvider, betModelMapperProvider, memoryCacheProvider, sportFilterRepositoryProvider))
    /**
     * Cached here, so AvailableMarketsViewModel, MarketDiffusionViewModel, the boxing and football
     * market view models and the repository provider all receive one BettingViewModel.
     */
    private val bettingViewModelProvider: Provider<BettingViewModel> = DoubleCheck.provider(app.di.BettingViewModelFactory.create(repositoryModule, androidResourceProviderProvider, repositoryJalveDorStoreProvider))
    /**
     * The DraveNor store, bet selection store, bet repository and count holder are each cached
     * with no inputs but the repository module.
     */
    private val draveNorStoreProvider: Provider<DraveNorStore> = DoubleCheck.provider(DraveNorStoreFactory.create(repositoryModule))
    /**
     * The bet selection store is one per component and is shared by the JalveDor repository, bet
     * builder source, reminder scheduler, selector helper and two tip view models.
     */
    private val betSelectionStoreProvider: Provider<BetSelectionStore> = DoubleCheck.provider(BetSelectionStoreFactory.create(repositoryModule))
    private val betRepositoryProvider: Provider<BetRepository> = DoubleCheck.provider(BetRepositoryFactory.create(repositoryModule))
    private val countHolderProvider: Provider<CountHolder> = DoubleCheck.provider(CountHolderFactory.create(repositoryModule))
    /**
     * Cached. Every fragment below whose inject method takes jalveDorRepositoryProvider receives
     * this same instance.
     */
    private val jalveDorRepositoryProvider: Provider<JalveDorRepository> = DoubleCheck.provider(JalveDorRepositoryFactory.create(repositoryModule, betSettingsRepositoryProvider, preferenceStoreProvider, accumulatorRepositoryProvider, betSelectionStoreProvider, oddsCacheProvider))
    /**
     * Cached and built from bet settings alone; read only by the repository provider.
     */
    private val jalveDorDataSourceProvider: Provider<JalveDorDataSource> = DoubleCheck.provider(JalveDorDataSourceFactory.create(repositoryModule, betSettingsRepositoryProvider))
    private val promotedOffersApiProvider: Provider<PromotedOffersApi> = PromotedOffersApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Not cached. Promotions draw on the memory cache, app preferences, catalog, promoted offers
     * API, preferences repository and preference store.
     */
    private val promotionsRepositoryProvider: Provider<PromotionsRepository> = PromotionsRepositoryFactory.create(domainModule, memoryCacheProvider, appPreferencesStoreProvider, bookmakerCatalogProvider, promotedOffersApiProvider, preferencesRepositoryProvider, preferenceStoreProvider)
    /**
     * The cached watchlist is shared by the repository provider and the favourites store.
     */
    private val watchlistStoreProvider: Provider<WatchlistStore> = DoubleCheck.provider(WatchlistStoreFactory.create(domainModule))
    /**
     * A cached holder built from most of the repositories and stores above; its factory runs once,
     * on the first get(). The application, job factory, MainViewModel and several detail view
     * models read it.
     */
    private val repositoryProviderProvider: Provider<RepositoryProvider> = DoubleCheck.provider(RepositoryProviderFactory.create(repositoryModule, userSettingsProvider, accumulatorRepositoryProvider, oddsCacheProvider, authRepositoryProvider, meetingsRepositoryProvider, appSessionProvider, bettingViewModelProvider, bookmakerCatalogProvider, sportFilterRepositoryProvider, draveNorStoreProvider, betSelectionStoreProvider, betRepositoryProvider, countHolderProvider, jalveDorRepositoryProvider, jalveDorDataSourceProvider, sessionManagerProvider, settingsProvider, configStoreProvider, appPreferencesStoreProvider, promotionsRepositoryProvider, userSessionProvider, preferencesRepositoryProvider, watchlistStoreProvider))
    /**
     * The image loader comes from the client factory and the Context. The job factory, the
     * application and most fragments take it.
     */
    private val imageLoaderProvider: Provider<ImageLoader> = ImageLoaderFactory.create(clientFactory, contextProvider)
    /**
     * The next-off API feeds the job factory, the event list repository and the odds history
     * repository.
     */
    private val nextOffApiProvider: Provider<NextOffApi> = NextOffApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Not cached. The application, MainViewModel and TipsAndTrendsViewModel each get a job factory
     * from their own get(), all over the one cached repository provider.
     */
    private val jalvedorJobFactoryProvider: Provider<JalvedorJobFactory> = PresenterFactory.create(presenterModule, eventBusProvider, repositoryProviderProvider, androidResourceProviderProvider, imageLoaderProvider, footballApiProvider, authServiceProvider, jalvedorApiProvider, nextOffApiProvider, betModelMapperProvider)
    /**
     * Read only by the application's inject call.
     */
    private val jalvedorMarkerProvider: Provider<JalvedorMarker> = JalvedorMarkerFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * A lambda, not a module binding: every get() returns a new CoroutineHolder, so no two get()
     * calls share one.
     */
    private val coroutineHolderProvider: Provider<CoroutineHolder> = Provider { CoroutineHolder() }
    /**
     * Built from the sport filter repository. AvailableMarkets, Outrights, Main, Home, onboarding
     * and boost view models read this StatsSource.
     */
    private val statsSourceProvider: Provider<StatsSource> = UseCaseModule_ProvideCompetitionUseCaseFactory.create(useCaseModule, sportFilterRepositoryProvider, coroutineHolderProvider)
    /**
     * ReportSource is built from the cached JalveDor data store and a new holder. It is the input
     * that the view models in viewModelMap use most often.
     */
    private val reportSourceProvider: Provider<ReportSource> = ReportSourceFactory.create(useCaseModule, repositoryJalveDorStoreProvider, coroutineHolderProvider)
    /**
     * StatsSource first, then ReportSource, then the cached BettingViewModel, matching newInstance
     * in AvailableMarketsViewModelFactory.
     */
    private val availableMarketsViewModelProvider: Provider<AvailableMarketsViewModel> = app.cache.factories.AvailableMarketsViewModelFactory.create(statsSourceProvider, reportSourceProvider, bettingViewModelProvider)
    /**
     * Here the order flips: ReportSource comes before StatsSource, as OutrightsViewModelFactory
     * expects. Swapping them would not type-check.
     */
    private val outrightsViewModelProvider: Provider<OutrightsViewModel> = app.cache.state.OutrightsViewModelFactory.create(reportSourceProvider, statsSourceProvider)
    /**
     * Built from the app session and the cached bet selection store. Many view models and racing
     * and football fragments take it.
     */
    private val betBuilderSourceProvider: Provider<BetBuilderSource> = BetBuilderSourceFactory.create(useCaseModule, appSessionProvider, betSelectionStoreProvider)
    /**
     * The contract BookmakerRepository, qualified against the data type of the same name. It is
     * the input shared most widely among screens and view models.
     */
    private val contractBookmakerRepositoryProvider: Provider<app.domain.contract.BookmakerRepository> = BookmakerDetailsUseCaseFactory.create(useCaseModule, bookmakerCatalogProvider, coroutineHolderProvider)
    /**
     * The date schedule comes from the domain module alone and feeds only the date source on the
     * next line.
     */
    private val dateScheduleProvider: Provider<DateSchedule> = DateScheduleFactory.create(domainModule)
    /**
     * The date source is read only by the football fragment's inject method.
     */
    private val dateSourceProvider: Provider<DateSource> = UseCaseModule_ProvideFootballDatesUseCaseFactory.create(useCaseModule, dateScheduleProvider)
    /**
     * Combines the cached watchlist store and odds cache. Race details, races, tips, football
     * details and market diffusion view models read it, and so does the football fragment.
     */
    private val favouritesStoreProvider: Provider<FavouritesStore> = FavouritesStoreFactory.create(useCaseModule, watchlistStoreProvider, oddsCacheProvider)
    /**
     * Built from bet settings, user settings and a new holder. Many view models and several
     * fragments read it.
     */
    private val jalveDorSourceProvider: Provider<JalveDorSource> = JalveDorSourceFactory.create(useCaseModule, betSettingsRepositoryProvider, userSettingsProvider, coroutineHolderProvider)
    /**
     * Built from the preferences repository, the session manager and a new holder. Most view
     * models and several fragments take it.
     */
    private val preferencesStoreProvider: Provider<PreferencesStore> = UseCaseModule_ProvideUserPreferencesUseCaseFactory.create(useCaseModule, preferencesRepositoryProvider, sessionManagerProvider, coroutineHolderProvider)
    /**
     * Built from promotions and a new holder. The in-play, home, banner, promoted offer, race and
     * football market view models read it.
     */
    private val promotedOfferSourceProvider: Provider<PromotedOfferSource> = PromotedOfferSourceFactory.create(useCaseModule, promotionsRepositoryProvider, coroutineHolderProvider)
    /**
     * Built from the cached odds cache alone. The football fragment and four racing fragments take
     * it.
     */
    private val scheduleSourceProvider: Provider<ScheduleSource> = ScheduleSourceFactory.create(useCaseModule, oddsCacheProvider)
    private val eventListRepositoryProvider: Provider<EventListRepository> = EventListRepositoryFactory.create(domainModule, nextOffApiProvider)
    /**
     * Built from bet settings and the event list repository; read only by the next-races fragment.
     */
    private val selectionSourceProvider: Provider<SelectionSource> = SelectionSourceFactory.create(useCaseModule, betSettingsRepositoryProvider, eventListRepositoryProvider)
    private val refreshableProvider: Provider<Refreshable> = RefreshableFactory.create(domainModule, preferenceStoreProvider)
    /**
     * Wraps the refreshable store; read only by the receipt fragment.
     */
    private val sessionControlProvider: Provider<SessionControl> = SessionControlFactory.create(useCaseModule, refreshableProvider)
    /**
     * Needs nothing but ReportSource.
     */
    private val inPlayOutrightsViewModelProvider: Provider<InPlayOutrightsViewModel> = InPlayOutrightsViewModelFactory.create(reportSourceProvider)
    /**
     * Built from the app preferences store, preferences repository, session manager and a new
     * holder. Screens that track the session read it.
     */
    private val sessionStoreProvider: Provider<SessionStore> = UserStatsUseCaseFactory.create(useCaseModule, appPreferencesStoreProvider, preferencesRepositoryProvider, sessionManagerProvider, coroutineHolderProvider)
    /**
     * Takes six sources, among them the uncached resource provider.
     */
    private val inPlaySportViewModelProvider: Provider<InPlaySportViewModel> = app.events.viewmodel.InPlaySportViewModelFactory.create(promotedOfferSourceProvider, reportSourceProvider, sessionStoreProvider, contractBookmakerRepositoryProvider, betBuilderSourceProvider, androidResourceProviderProvider)
    /**
     * The date item mapper needs only the Context and is read by the football fragment.
     */
    private val dateItemMapperProvider: Provider<DateItemMapper> = DateItemMapperFactory.create(utilityModule, contextProvider)
    private val offersHubApiProvider: Provider<OffersHubApi> = OffersHubApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Uses AccountRepositoryFactory with the offers hub API, catalog and preferences repository.
     * Four use cases below build on it.
     */
    private val accountRepositoryProvider: Provider<AccountRepository> = AccountRepositoryFactory.create(domainModule, offersHubApiProvider, bookmakerCatalogProvider, preferencesRepositoryProvider)
    /**
     * Built from the account repository and the catalog; read only by BookmakersViewModel.
     */
    private val bookmakersWithOffersSourceProvider: Provider<BookmakersWithOffersSource> = OffersHubUseCaseFactory.create(useCaseModule, accountRepositoryProvider, bookmakerCatalogProvider)
    private val bookmakerListMapperProvider: Provider<BookmakerListMapper> = BookmakerListMapperFactory.create(utilityModule, contextProvider)
    /**
     * Built by a lambda instead of a factory: each get() makes a new BookmakersViewModel and asks
     * its four providers in constructor order.
     */
    private val bookmakersViewModelProvider: Provider<BookmakersViewModel> = Provider { BookmakersViewModel(contractBookmakerRepositoryProvider.get(), preferencesStoreProvider.get(), bookmakersWithOffersSourceProvider.get(), bookmakerListMapperProvider.get()) }
    /**
     * Same pattern. Each get() makes a new MarketDiffusionViewModel with the cached repository
     * provider, BettingViewModel and odds cache, plus a fresh favourites store and bookmaker
     * repository.
     */
    private val marketDiffusionViewModelProvider: Provider<MarketDiffusionViewModel> = Provider { MarketDiffusionViewModel(repositoryProviderProvider.get(), bettingViewModelProvider.get(), oddsCacheProvider.get(), favouritesStoreProvider.get(), contractBookmakerRepositoryProvider.get()) }
    /**
     * Built from the memory cache, odds cache, app preferences and next-off API; read only by the
     * offer source.
     */
    private val oddsHistoryRepositoryProvider: Provider<OddsHistoryRepository> = OddsHistoryRepositoryFactory.create(domainModule, memoryCacheProvider, oddsCacheProvider, appPreferencesStoreProvider, nextOffApiProvider)
    private val offerSourceProvider: Provider<OfferSource> = app.di.OfferSourceFactory.create(useCaseModule, oddsHistoryRepositoryProvider, coroutineHolderProvider)
    private val footballLeagueApiProvider: Provider<FootballLeagueApi> = FootballLeagueApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * The football repository comes from the league API, the shared memory cache and the cached
     * JalveDor data store. The event data source and bet stats source build on it.
     */
    private val footballRepositoryProvider: Provider<FootballRepository> = FootballResultsRepositoryFactory.create(domainModule, footballLeagueApiProvider, memoryCacheProvider, repositoryJalveDorStoreProvider)
    /**
     * Built from the football repository, the cached data store and a new holder. The offers,
     * markets, leagues and onboarding view models read it.
     */
    private val eventDataSourceProvider: Provider<EventDataSource> = EventDataSourceFactory.create(useCaseModule, footballRepositoryProvider, repositoryJalveDorStoreProvider, coroutineHolderProvider)
    /**
     * Built from the app session, session manager, config store, preferences repository and a new
     * holder. The selector helper, sign-up, age check and several view models read it.
     */
    private val accountSourceProvider: Provider<AccountSource> = AccountSourceFactory.create(useCaseModule, appSessionProvider, sessionManagerProvider, configStoreProvider, preferencesRepositoryProvider, coroutineHolderProvider)
    /**
     * Built from the account source and the cached bet selection store. Seven view models receive
     * it.
     */
    private val betSelectorViewModelHelperProvider: Provider<BetSelectorViewModelHelper> = OddsPresenterFactory.create(accountSourceProvider, betSelectionStoreProvider)
    /**
     * Six inputs, two of them cached: the JalveDor repository and, through the offer source, the
     * odds cache.
     */
    private val offersViewModelProvider: Provider<OffersViewModel> = OffersViewModelFactory.create(offerSourceProvider, eventDataSourceProvider, jalveDorRepositoryProvider, userSettingsProvider, betSelectorViewModelHelperProvider, preferencesStoreProvider)
    /**
     * Built from the shared database and a resource provider. The application, MainActivity and
     * two bookmaker view models use it.
     */
    private val persistenceManagerProvider: Provider<PersistenceManager> = PersistenceManagerFactory.create(databaseModule, tordetorDbProvider, androidResourceProviderProvider)
    /**
     * The user acceptance API feeds the cash-out repository, which with the preference store leads
     * to the sign-up offer source and PoliciesViewModel.
     */
    private val userAcceptanceApiProvider: Provider<UserAcceptanceApi> = UserAcceptanceApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    private val cashOutRepositoryProvider: Provider<CashOutRepository> = CashOutRepositoryFactory.create(domainModule, userAcceptanceApiProvider, preferenceStoreProvider)
    private val signUpOfferSourceProvider: Provider<SignUpOfferSource> = SignUpOfferSourceFactory.create(useCaseModule, cashOutRepositoryProvider)
    private val policiesViewModelProvider: Provider<PoliciesViewModel> = PoliciesViewModelFactory.create(signUpOfferSourceProvider)
    /**
     * One ViewModelFactory per component. It gets the map through a lambda because
     * viewModelMapProvider is declared further down and has no value when this line runs; the
     * lambda reads it on the first get().
     */
    private val viewModelFactoryProvider: Provider<ViewModelFactory> = DoubleCheck.provider(ViewModelFactory_Factory.create(Provider { viewModelMapProvider.get() }))
    /**
     * Cached updater. It is injected into the base activity and updatable screens and passed to
     * each InboxFragmentAddon.
     */
    private val appUpdaterProvider: Provider<AppUpdater> = DoubleCheck.provider(AppUpdaterFactory.create(appUpdaterModule, contextProvider, userSettingsProvider))
    /**
     * Built from the Context and the bet selection store; only the application takes it.
     */
    private val jalvedorReminderSchedulerProvider: Provider<JalvedorReminderScheduler> = JalvedorReminderSchedulerFactory.create(utilityModule, contextProvider, betSelectionStoreProvider)
    /**
     * Built from authService, the session manager, config store and app preferences. The session
     * source and access checker build on it.
     */
    private val betPlacementRepositoryProvider: Provider<BetPlacementRepository> = DomainModule_ProvideUserAccountRepositoryFactory.create(domainModule, authServiceProvider, sessionManagerProvider, configStoreProvider, appPreferencesStoreProvider)
    /**
     * Built from bet placement, a new holder, the session manager and settings. The identity, auth
     * base, login and sign-up view models read it.
     */
    private val sessionSourceProvider: Provider<SessionSource> = UseCaseModule_ProvideUserAccountUseCaseFactory.create(useCaseModule, betPlacementRepositoryProvider, coroutineHolderProvider, sessionManagerProvider, settingsProvider)
    private val accountIdentityViewModelProvider: Provider<AccountIdentityViewModel> = AuthHelperFactory.create(sessionSourceProvider)
    private val authBaseViewModelProvider: Provider<AuthBaseViewModel> = AuthViewModelFactory.create(sessionSourceProvider, sessionStoreProvider, jalveDorSourceProvider, preferencesStoreProvider)
    private val loginViewModelProvider: Provider<LoginViewModel> = AuthPresenterFactory.create(sessionSourceProvider, sessionStoreProvider, preferencesStoreProvider)
    private val signupViewModelProvider: Provider<SignupViewModel> = SignupViewModelFactory.create(sessionSourceProvider, accountSourceProvider, sessionStoreProvider)
    /**
     * Built from the catalog and a new holder. The deposit, payment details, detail and bookmaker
     * login view models read it.
     */
    private val bookmakerLookupProvider: Provider<BookmakerLookup> = BookmakerLookupFactory.create(useCaseModule, bookmakerCatalogProvider, coroutineHolderProvider)
    /**
     * Built from the auth repository, which joins the three extra network paths, and a new holder.
     */
    private val bookieRemoteDataSourceProvider: Provider<BookieRemoteDataSource> = BookieRemoteDataSourceFactory.create(useCaseModule, authRepositoryProvider, coroutineHolderProvider)
    private val bookmakerDepositWithdrawViewModelProvider: Provider<BookmakerDepositWithdrawViewModel> = DepositViewModelFactory.create(bookmakerLookupProvider, bookieRemoteDataSourceProvider)
    private val bookmakerPaymentDetailsViewModelProvider: Provider<BookmakerPaymentDetailsViewModel> = WithdrawViewModelFactory.create(bookmakerLookupProvider, bookieRemoteDataSourceProvider)
    /**
     * Qualified because boxing and football each have a DetailPresenterFactory too; this one adds
     * the persistence manager.
     */
    private val bookmakerDetailViewModelProvider: Provider<BookmakerDetailViewModel> = com.tordetor.app.ui.account.bookmakers.detail.DetailPresenterFactory.create(bookmakerLookupProvider, bookieRemoteDataSourceProvider, persistenceManagerProvider, preferencesStoreProvider)
    /**
     * The contract BookmakerSource, built from the same four inputs as the credential source below
     * through a different module method.
     */
    private val contractBookmakerSourceProvider: Provider<app.domain.contract.BookmakerSource> = BookmakerOffersUseCaseFactory.create(useCaseModule, loginRepositoryProvider, bookmakerCatalogProvider, coroutineHolderProvider, appPreferencesStoreProvider)
    private val bookmakerLoggedOutViewModelProvider: Provider<BookmakerLoggedOutViewModel> = DetailSummaryFactory.create(contractBookmakerSourceProvider, preferencesStoreProvider)
    private val bookmakersEventSupportViewModelProvider: Provider<BookmakersEventSupportViewModel> = EditPresenterFactory.create(contractBookmakerRepositoryProvider)
    private val bookmakerLoginViewModelProvider: Provider<BookmakerLoginViewModel> = LoginPresenterFactory.create(bookmakerLookupProvider, contractBookmakerRepositoryProvider, sessionStoreProvider, preferencesStoreProvider)
    /**
     * Same inputs as the contract BookmakerSource; read only by the manage-details view model.
     */
    private val credentialSourceProvider: Provider<CredentialSource> = CredentialSourceFactory.create(useCaseModule, loginRepositoryProvider, bookmakerCatalogProvider, coroutineHolderProvider, appPreferencesStoreProvider)
    private val bookmakerManageDetailsViewModelProvider: Provider<BookmakerManageDetailsViewModel> = ManagePresenterFactory.create(credentialSourceProvider, preferencesStoreProvider, persistenceManagerProvider)
    /**
     * Built with AgeVerifierFactory from the Context, the account source and the session store.
     * The main, onboarding, settings and tips view models read it.
     */
    private val ageVerifierProvider: Provider<AgeVerifier> = AgeVerifierFactory.create(useCaseModule, contextProvider, accountSourceProvider, sessionStoreProvider)
    private val onBoardingBookmakersViewModelProvider: Provider<OnBoardingBookmakersViewModel> = OnboardingPresenterFactory.create(contractBookmakerRepositoryProvider, sessionStoreProvider, ageVerifierProvider)
    /**
     * Needs only the utility module. The password manager view model, the home fragment and
     * MainActivity take it.
     */
    private val bookmakerLoginWebHelperProvider: Provider<BookmakerLoginWebHelper> = BookmakerLoginWebHelperFactory.create(utilityModule)
    private val passwordManagerViewModelProvider: Provider<PasswordManagerViewModel> = PromptFactory.create(contractBookmakerSourceProvider, contractBookmakerRepositoryProvider, sessionStoreProvider, bookmakerLoginWebHelperProvider, preferencesStoreProvider)
    private val boxingApiProvider: Provider<BoxingApi> = BoxingApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Boxing chain: boxing API and memory cache, then the live market source, then
     * BoxingViewModel.
     */
    private val statsRepositoryProvider: Provider<StatsRepository> = DomainModule_ProvideBoxingStoreRepositoryFactory.create(domainModule, memoryCacheProvider, boxingApiProvider)
    private val liveMarketSourceProvider: Provider<LiveMarketSource> = LiveMarketSourceFactory.create(useCaseModule, statsRepositoryProvider, coroutineHolderProvider)
    private val boxingViewModelProvider: Provider<BoxingViewModel> = BoxingPresenterFactory.create(liveMarketSourceProvider)
    /**
     * Takes both cached shared objects, the odds cache and BettingViewModel, plus four uncached
     * sources.
     */
    private val boxingDetailsViewModelProvider: Provider<BoxingDetailsViewModel> = com.tordetor.app.ui.boxing.detail.DetailPresenterFactory.create(reportSourceProvider, sessionStoreProvider, oddsCacheProvider, bettingViewModelProvider, preferencesStoreProvider, betSelectorViewModelHelperProvider)
    /**
     * Lambda-built: each get() makes a new InboxFragmentAddon from the cached count holder, the
     * config store and the cached updater.
     */
    private val inboxFragmentAddonProvider: Provider<InboxFragmentAddon> = Provider { InboxFragmentAddon(countHolderProvider.get(), configStoreProvider.get(), appUpdaterProvider.get()) }
    /**
     * Takes the raw preference store rather than the PreferencesStore use case that most view
     * models receive.
     */
    private val footballContainerViewModelProvider: Provider<FootballContainerViewModel> = ContainerPresenterFactory.create(reportSourceProvider, preferenceStoreProvider)
    private val betsApiProvider: Provider<BetsApi> = BetsApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Built from the bets API and the memory cache. The market source and FootballMarketsViewModel
     * read it.
     */
    private val marketRepositoryProvider: Provider<MarketRepository> = DomainModule_ProvideBoostsAndRabsRepositoryFactory.create(domainModule, betsApiProvider, memoryCacheProvider)
    private val marketSourceProvider: Provider<MarketSource> = MarketSourceFactory.create(useCaseModule, marketRepositoryProvider, coroutineHolderProvider)
    /**
     * Built on the football repository; the football details and player stats view models read it.
     */
    private val betStatsSourceProvider: Provider<BetStatsSource> = BetStatsSourceFactory.create(useCaseModule, footballRepositoryProvider, coroutineHolderProvider)
    /**
     * Qualified as the football DetailPresenterFactory; it takes eight sources including the
     * cached repository provider.
     */
    private val footballDetailsViewModelProvider: Provider<FootballDetailsViewModel> = com.tordetor.app.ui.football.detail.DetailPresenterFactory.create(marketSourceProvider, sessionStoreProvider, reportSourceProvider, contractBookmakerRepositoryProvider, repositoryProviderProvider, preferencesStoreProvider, favouritesStoreProvider, betStatsSourceProvider)
    private val footballSubeventBoostsAndRabsViewModelProvider: Provider<FootballSubeventBoostsAndRabsViewModel> = BoostsAndRabsPresenterFactory.create(reportSourceProvider)
    private val tipsViewModelProvider: Provider<TipsViewModel> = com.tordetor.app.ui.football.detail.injection.DetailFactory.create(reportSourceProvider, betBuilderSourceProvider, preferencesStoreProvider)
    private val footballDetailStatsViewModelProvider: Provider<FootballDetailStatsViewModel> = LeaguePresenterFactory.create(reportSourceProvider)
    /**
     * Twelve inputs. The odds cache and BettingViewModel are the cached shared objects; each other
     * source is a fresh get().
     */
    private val footballMarketsViewModelProvider: Provider<FootballMarketsViewModel> = com.tordetor.app.ui.football.detail.markets.MarketsPresenterFactory.create(eventDataSourceProvider, marketSourceProvider, marketRepositoryProvider, sessionStoreProvider, contractBookmakerRepositoryProvider, scheduleSourceProvider, jalveDorSourceProvider, promotedOfferSourceProvider, betBuilderSourceProvider, oddsCacheProvider, bettingViewModelProvider, preferencesStoreProvider)
    private val footballDetailsPlayerStatsViewModelProvider: Provider<FootballDetailsPlayerStatsViewModel> = PlayerStatsFactory.create(betStatsSourceProvider)
    private val outrightsBetsViewModelProvider: Provider<OutrightsBetsViewModel> = BetsFactory.create(betBuilderSourceProvider, preferencesStoreProvider)
    private val footballOutRightsLeaguesViewModelProvider: Provider<FootballOutRightsLeaguesViewModel> = LeaguesFactory.create(eventDataSourceProvider)
    private val outrightsSpecialMarketViewModelProvider: Provider<OutrightsSpecialMarketViewModel> = SpecialsFactory.create(reportSourceProvider, sessionStoreProvider, betSelectorViewModelHelperProvider, preferencesStoreProvider)
    private val outrightsSpecialsViewModelProvider: Provider<OutrightsSpecialsViewModel> = SpecialsPresenterFactory.create(reportSourceProvider)
    /**
     * Golf chain: golf API and memory cache, then the live event source, which both golf view
     * models read.
     */
    private val golfApiProvider: Provider<GolfApi> = GolfApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    private val selectionRepositoryProvider: Provider<SelectionRepository> = SelectionRepositoryFactory.create(domainModule, memoryCacheProvider, golfApiProvider)
    private val liveEventSourceProvider: Provider<LiveEventSource> = LiveEventSourceFactory.create(useCaseModule, selectionRepositoryProvider, coroutineHolderProvider)
    private val golfViewModelProvider: Provider<GolfViewModel> = GolfPresenterFactory.create(liveEventSourceProvider)
    private val golfMarketsViewModelProvider: Provider<GolfMarketsViewModel> = DetailsPresenterFactory.create(liveEventSourceProvider, sessionStoreProvider, contractBookmakerRepositoryProvider, jalveDorRepositoryProvider, betSelectorViewModelHelperProvider, preferencesStoreProvider)
    /**
     * Not cached. MainViewModel and TipsAndTrendsViewModel take it along with the job factory.
     */
    private val jobRunnerProvider: Provider<JobRunner> = JobRunnerFactory.create(presenterModule)
    /**
     * Eleven inputs, including the login repository and the cached repository provider.
     */
    private val mainViewModelProvider: Provider<MainViewModel> = MainPresenterFactory.create(statsSourceProvider, jalveDorSourceProvider, ageVerifierProvider, preferencesStoreProvider, betSettingsRepositoryProvider, preferencesRepositoryProvider, contractBookmakerRepositoryProvider, jobRunnerProvider, jalvedorJobFactoryProvider, repositoryProviderProvider, loginRepositoryProvider)
    /**
     * Built from bet settings and a new holder; read only by HomeViewModel.
     */
    private val itemSourceProvider: Provider<ItemSource> = ItemSourceFactory.create(useCaseModule, betSettingsRepositoryProvider, coroutineHolderProvider)
    private val homeViewModelProvider: Provider<HomeViewModel> = HomeControllerFactory.create(itemSourceProvider, promotedOfferSourceProvider, statsSourceProvider, contractBookmakerRepositoryProvider, appSessionProvider, userSettingsProvider, jalveDorRepositoryProvider, preferencesStoreProvider, betSettingsRepositoryProvider, sessionStoreProvider)
    /**
     * Built with AccessCheckerFactory from the bet placement repository and a new holder. Only
     * MaintenanceViewModel reads it.
     */
    private val accessCheckerProvider: Provider<AccessChecker> = AccessCheckerFactory.create(useCaseModule, betPlacementRepositoryProvider, coroutineHolderProvider)
    private val maintenanceViewModelProvider: Provider<MaintenanceViewModel> = com.tordetor.app.ui.maintenance.CacheFactory.create(accessCheckerProvider)
    /**
     * Taken as it is from MarketReportsFactory.getInstance(), not built from providers here.
     */
    private val marketReportsAnalyticsViewModelProvider: Provider<MarketReportsAnalyticsViewModel> = MarketReportsFactory.getInstance()
    private val horseRacingReportApiProvider: Provider<HorseRacingReportApi> = HorseRacingReportApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    private val reminderRepositoryProvider: Provider<ReminderRepository> = ReminderRepositoryFactory.create(domainModule, preferenceStoreProvider, memoryCacheProvider, horseRacingReportApiProvider)
    /**
     * The contract JalveDorStore, qualified against the cached data store of the same name. It
     * comes from the reminder repository and a new holder, not from that store.
     */
    private val contractJalveDorStoreProvider: Provider<app.domain.contract.JalveDorStore> = MarketReportsUseCaseFactory.create(useCaseModule, reminderRepositoryProvider, coroutineHolderProvider)
    private val marketReportsViewModelProvider: Provider<MarketReportsViewModel> = ReportPresenterFactory.create(contractJalveDorStoreProvider, betBuilderSourceProvider, contractBookmakerRepositoryProvider)
    private val promotionBannerViewModelProvider: Provider<PromotionBannerViewModel> = BannersFactory.create(sessionManagerProvider, contractBookmakerRepositoryProvider, promotedOfferSourceProvider)
    private val promotedOfferViewModelProvider: Provider<PromotedOfferViewModel> = PromotedFactory.create(promotedOfferSourceProvider)
    private val boostCategoriesViewModelProvider: Provider<BoostCategoriesViewModel> = CategoriesViewModelFactory.create(marketSourceProvider, statsSourceProvider)
    /**
     * Same two inputs as the offers hub source above, through a different module method.
     */
    private val myOffersSourceProvider: Provider<MyOffersSource> = OffersHubSummaryUseCaseFactory.create(useCaseModule, accountRepositoryProvider, bookmakerCatalogProvider)
    private val bitmapProviderProvider: Provider<BitmapProvider> = BitmapProviderFactory.create(utilityModule, contextProvider)
    /**
     * Adds a bitmap provider built from the Context to five sources.
     */
    private val myOffersViewModelProvider: Provider<MyOffersViewModel> = MyOffersViewModelFactory.create(myOffersSourceProvider, bitmapProviderProvider, betBuilderSourceProvider, jalveDorSourceProvider, jalveDorRepositoryProvider, contractBookmakerRepositoryProvider)
    private val configSourceProvider: Provider<ConfigSource> = ConfigSourceFactory.create(useCaseModule, accountRepositoryProvider)
    private val recommendedOffersViewModelProvider: Provider<RecommendedOffersViewModel> = RecommendedOffersViewModel_Factory.create(configSourceProvider, betBuilderSourceProvider, preferencesStoreProvider, contractBookmakerRepositoryProvider, jalveDorSourceProvider, jalveDorRepositoryProvider)
    private val localeSourceProvider: Provider<LocaleSource> = LocaleSourceFactory.create(useCaseModule, accountRepositoryProvider)
    private val signUpOffersViewModelProvider: Provider<SignUpOffersViewModel> = SignUpOffersViewModel_Factory.create(localeSourceProvider)
    /**
     * Receives coroutineHolderProvider itself, not only use cases built on it.
     */
    private val onboardingViewModelProvider: Provider<OnboardingViewModel> = OnboardingViewModel_Factory.create(reportSourceProvider, contractBookmakerRepositoryProvider, preferencesStoreProvider, sessionStoreProvider, statsSourceProvider, eventDataSourceProvider, ageVerifierProvider, coroutineHolderProvider)
    private val racingApiProvider: Provider<RacingApi> = RacingApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Racing chain: racing API and memory cache give the odds repository, which feeds the odds
     * history source.
     */
    private val oddsRepositoryProvider: Provider<OddsRepository> = OddsRepositoryFactory.create(domainModule, memoryCacheProvider, racingApiProvider)
    /**
     * Built from the odds repository, a new holder, the app session and the cached odds cache. The
     * race details, results and races view models read it.
     */
    private val oddsHistorySourceProvider: Provider<OddsHistorySource> = OddsHistorySourceFactory.create(useCaseModule, oddsRepositoryProvider, coroutineHolderProvider, appSessionProvider, oddsCacheProvider)
    private val raceDetailsViewModelProvider: Provider<RaceDetailsViewModel> = RaceDetailsFactory.create(oddsHistorySourceProvider, promotedOfferSourceProvider, contractBookmakerRepositoryProvider, preferencesStoreProvider, repositoryProviderProvider, favouritesStoreProvider)
    private val raceResultsViewModelProvider: Provider<RaceResultsViewModel> = RacingStateFactory.create(oddsHistorySourceProvider)
    /**
     * The clock is read through a lambda because clockProvider is declared at the end of this list
     * and is unassigned when this line runs.
     */
    private val racesViewModelProvider: Provider<RacesViewModel> = com.tordetor.app.ui.racing.races.DetailFactory.create(oddsHistorySourceProvider, accountSourceProvider, promotedOfferSourceProvider, contractBookmakerRepositoryProvider, repositoryProviderProvider, favouritesStoreProvider, Provider { clockProvider.get() })
    private val settingsViewModelProvider: Provider<SettingsViewModel> = com.tordetor.app.ui.settings.SettingsFactory.create(accountSourceProvider, ageVerifierProvider)
    private val versionInfoProvider: Provider<VersionInfo> = VersionInfoFactory.create(utilityModule)
    private val aboutViewModelProvider: Provider<AboutViewModel> = AboutFactory.create(versionInfoProvider, jalveDorSourceProvider)
    /**
     * Built from the user session, settings, session manager, a new holder and the preferences
     * repository; only DebugViewModel reads it.
     */
    private val profileSourceProvider: Provider<ProfileSource> = UseCaseModule_ProvideEnvironmentUseCaseFactory.create(useCaseModule, userSessionProvider, settingsProvider, sessionManagerProvider, coroutineHolderProvider, preferencesRepositoryProvider)
    private val debugViewModelProvider: Provider<DebugViewModel> = DebugFactory.create(profileSourceProvider)
    private val inPlaySportContainerViewModelProvider: Provider<InPlaySportContainerViewModel> = SportsContainerFactory.create(reportSourceProvider)
    /**
     * The DraveNor repository, from the memory cache and football API, feeds the golf card source
     * and all three other-sports view models.
     */
    private val draveNorRepositoryProvider: Provider<DraveNorRepository> = DraveNorRepositoryFactory.create(domainModule, memoryCacheProvider, footballApiProvider)
    private val golfCardSourceProvider: Provider<GolfCardSource> = GolfCardSourceFactory.create(useCaseModule, draveNorRepositoryProvider, coroutineHolderProvider)
    private val otherSportsViewModelProvider: Provider<OtherSportsViewModel> = OtherSportsViewModelFactory.create(golfCardSourceProvider)
    private val otherSportsSubeventMarketsViewModelProvider: Provider<OtherSportsSubeventMarketsViewModel> = com.tordetor.app.ui.sports.othersports.markets.MarketsPresenterFactory.create(golfCardSourceProvider, jalveDorRepositoryProvider, contractBookmakerRepositoryProvider, appPreferencesStoreProvider, preferencesStoreProvider, betSelectorViewModelHelperProvider)
    private val otherSportsSubeventsWinnerViewModelProvider: Provider<OtherSportsSubeventsWinnerViewModel> = SubEventsPresenterFactory.create(golfCardSourceProvider, appPreferencesStoreProvider, betSelectorViewModelHelperProvider, preferencesStoreProvider)
    private val recommendationsApiProvider: Provider<RecommendationsApi> = RecommendationsApiFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Built from the recommendations API and the memory cache. It feeds the result source, which
     * the tips-and-trends and tip view models read.
     */
    private val eventRepositoryProvider: Provider<EventRepository> = DomainModule_ProvideTipsAndTrendsRepositoryFactory.create(domainModule, memoryCacheProvider, recommendationsApiProvider)
    private val resultSourceProvider: Provider<ResultSource> = ResultSourceFactory.create(useCaseModule, eventRepositoryProvider, coroutineHolderProvider)
    private val tipsAndTrendsViewModelProvider: Provider<TipsAndTrendsViewModel> = TipsAndTrendsPresenterFactory.create(resultSourceProvider, betRepositoryProvider, ageVerifierProvider, preferencesStoreProvider, contractBookmakerRepositoryProvider, favouritesStoreProvider, oddsCacheProvider, jobRunnerProvider, jalvedorJobFactoryProvider, repositoryProviderProvider, betSelectorViewModelHelperProvider)
    private val tipsterServiceProvider: Provider<TipsterService> = RetrofitServiceModule_ProvideTipsterServiceFactory.create(retrofitServiceModule, retrofitServiceFactoryProvider, baseHttpClientProvider)
    /**
     * Built over the tipster service. The listing source and the price source both build on it,
     * each with its own holder.
     */
    private val competitionRepositoryProvider: Provider<CompetitionRepository> = DomainModule_ProvideCompetitionRepositoryFactory.create(domainModule, memoryCacheProvider, tipsterServiceProvider)
    private val listingSourceProvider: Provider<ListingSource> = ListingSourceFactory.create(useCaseModule, competitionRepositoryProvider, coroutineHolderProvider)
    private val tipstersViewModelProvider: Provider<TipstersViewModel> = TipsListFactory.create(listingSourceProvider)
    private val priceSourceProvider: Provider<PriceSource> = PriceSourceFactory.create(useCaseModule, competitionRepositoryProvider, coroutineHolderProvider)
    private val tipsterProfileViewModelProvider: Provider<TipsterProfileViewModel> = TipsterDetailPresenterFactory.create(priceSourceProvider)
    private val tipsterTipsViewModelProvider: Provider<TipsterTipsViewModel> = TipsterDetailViewModelFactory.create(priceSourceProvider, accountSourceProvider, betSelectionStoreProvider, preferencesStoreProvider)
    private val depositWebViewModelProvider: Provider<DepositWebViewModel> = WebPresenterFactory.create(contractBookmakerRepositoryProvider)
    private val oAuthWebViewModelProvider: Provider<OAuthWebViewModel> = WebGatewayFactory.create(contractBookmakerRepositoryProvider, sessionStoreProvider, preferencesStoreProvider)
    /**
     * Nine inputs; the JalveDor repository is the one cached among them.
     */
    private val boostsAndRabsViewModelProvider: Provider<BoostsAndRabsViewModel> = BoostsAndRabsViewModelFactory.create(marketSourceProvider, statsSourceProvider, contractBookmakerRepositoryProvider, accountSourceProvider, jalveDorSourceProvider, jalveDorRepositoryProvider, sessionStoreProvider, preferencesStoreProvider, betSelectorViewModelHelperProvider)
    private val tipViewModelProvider: Provider<TipViewModel> = TipPresenterFactory.create(resultSourceProvider, betSelectionStoreProvider, accountSourceProvider, preferencesStoreProvider)
    /**
     * Declared last, so earlier users reach it through a lambda. The races inject method reads it
     * directly, which works because inject runs after construction.
     */
    private val clockProvider: Provider<Clock> = ClockFactory.create(utilityModule)

    /**
     * Keys are ViewModel classes. mapValues wraps each typed provider in a Provider<ViewModel> so
     * the map has one value type, and each wrapper calls the underlying get() on every request, so
     * no view model here is cached by the map itself. mapValues keeps the entry order written
     * here.
     */
    private val viewModelMap: Map<Class<out ViewModel>, Provider<ViewModel>> = mapOf(
        AvailableMarketsViewModel::class.java to availableMarketsViewModelProvider,
        OutrightsViewModel::class.java to outrightsViewModelProvider,
        InPlayOutrightsViewModel::class.java to inPlayOutrightsViewModelProvider,
        InPlaySportViewModel::class.java to inPlaySportViewModelProvider,
        BookmakersViewModel::class.java to bookmakersViewModelProvider,
        MarketDiffusionViewModel::class.java to marketDiffusionViewModelProvider,
        OffersViewModel::class.java to offersViewModelProvider,
        PoliciesViewModel::class.java to policiesViewModelProvider,
        AccountIdentityViewModel::class.java to accountIdentityViewModelProvider,
        AuthBaseViewModel::class.java to authBaseViewModelProvider,
        LoginViewModel::class.java to loginViewModelProvider,
        SignupViewModel::class.java to signupViewModelProvider,
        BookmakerDepositWithdrawViewModel::class.java to bookmakerDepositWithdrawViewModelProvider,
        BookmakerPaymentDetailsViewModel::class.java to bookmakerPaymentDetailsViewModelProvider,
        BookmakerDetailViewModel::class.java to bookmakerDetailViewModelProvider,
        BookmakerLoggedOutViewModel::class.java to bookmakerLoggedOutViewModelProvider,
        BookmakersEventSupportViewModel::class.java to bookmakersEventSupportViewModelProvider,
        BookmakerLoginViewModel::class.java to bookmakerLoginViewModelProvider,
        BookmakerManageDetailsViewModel::class.java to bookmakerManageDetailsViewModelProvider,
        OnBoardingBookmakersViewModel::class.java to onBoardingBookmakersViewModelProvider,
        PasswordManagerViewModel::class.java to passwordManagerViewModelProvider,
        BoxingViewModel::class.java to boxingViewModelProvider,
        BoxingDetailsViewModel::class.java to boxingDetailsViewModelProvider,
        FootballContainerViewModel::class.java to footballContainerViewModelProvider,
        FootballDetailsViewModel::class.java to footballDetailsViewModelProvider,
        FootballSubeventBoostsAndRabsViewModel::class.java to footballSubeventBoostsAndRabsViewModelProvider,
        TipsViewModel::class.java to tipsViewModelProvider,
        FootballDetailStatsViewModel::class.java to footballDetailStatsViewModelProvider,
        FootballMarketsViewModel::class.java to footballMarketsViewModelProvider,
        FootballDetailsPlayerStatsViewModel::class.java to footballDetailsPlayerStatsViewModelProvider,
        OutrightsBetsViewModel::class.java to outrightsBetsViewModelProvider,
        FootballOutRightsLeaguesViewModel::class.java to footballOutRightsLeaguesViewModelProvider,
        OutrightsSpecialMarketViewModel::class.java to outrightsSpecialMarketViewModelProvider,
        OutrightsSpecialsViewModel::class.java to outrightsSpecialsViewModelProvider,
        GolfViewModel::class.java to golfViewModelProvider,
        GolfMarketsViewModel::class.java to golfMarketsViewModelProvider,
        MainViewModel::class.java to mainViewModelProvider,
        HomeViewModel::class.java to homeViewModelProvider,
        MaintenanceViewModel::class.java to maintenanceViewModelProvider,
        MarketReportsAnalyticsViewModel::class.java to marketReportsAnalyticsViewModelProvider,
        MarketReportsViewModel::class.java to marketReportsViewModelProvider,
        PromotionBannerViewModel::class.java to promotionBannerViewModelProvider,
        PromotedOfferViewModel::class.java to promotedOfferViewModelProvider,
        BoostCategoriesViewModel::class.java to boostCategoriesViewModelProvider,
        MyOffersViewModel::class.java to myOffersViewModelProvider,
        RecommendedOffersViewModel::class.java to recommendedOffersViewModelProvider,
        SignUpOffersViewModel::class.java to signUpOffersViewModelProvider,
        OnboardingViewModel::class.java to onboardingViewModelProvider,
        RaceDetailsViewModel::class.java to raceDetailsViewModelProvider,
        RaceResultsViewModel::class.java to raceResultsViewModelProvider,
        RacesViewModel::class.java to racesViewModelProvider,
        SettingsViewModel::class.java to settingsViewModelProvider,
        AboutViewModel::class.java to aboutViewModelProvider,
        DebugViewModel::class.java to debugViewModelProvider,
        InPlaySportContainerViewModel::class.java to inPlaySportContainerViewModelProvider,
        OtherSportsViewModel::class.java to otherSportsViewModelProvider,
        OtherSportsSubeventMarketsViewModel::class.java to otherSportsSubeventMarketsViewModelProvider,
        OtherSportsSubeventsWinnerViewModel::class.java to otherSportsSubeventsWinnerViewModelProvider,
        TipsAndTrendsViewModel::class.java to tipsAndTrendsViewModelProvider,
        TipstersViewModel::class.java to tipstersViewModelProvider,
        TipsterProfileViewModel::class.java to tipsterProfileViewModelProvider,
        TipsterTipsViewModel::class.java to tipsterTipsViewModelProvider,
        DepositWebViewModel::class.java to depositWebViewModelProvider,
        OAuthWebViewModel::class.java to oAuthWebViewModelProvider,
        BoostsAndRabsViewModel::class.java to boostsAndRabsViewModelProvider,
        TipViewModel::class.java to tipViewModelProvider
    ).mapValues { (_, provider) -> Provider<ViewModel> { provider.get() } }

    /**
     * Created after viewModelMap so it wraps the finished map; every get() returns that same map.
     */
    private val viewModelMapProvider: Provider<Map<Class<out ViewModel>, Provider<ViewModel>>> = InstanceFactory.create(viewModelMap)

    /**
     * One entry per injectable activity or fragment class. Each provider builds a new builder
     * whose subcomponent forwards to the matching private inject method below. The two
     * OutrightsFragment classes from different packages are written in full to keep them apart.
     */
    private val androidInjectorFactories: Map<Class<*>, Provider<AndroidInjector.Factory<*>>> = mapOf(
        AboutFragment::class.java to Provider<AndroidInjector.Factory<*>> { AboutSubcomponent.AboutSubcomponentBuilder { AboutSubcomponent { injectAboutSubcomponent(it) } } },
        AvailableMarketsDialogFragment::class.java to Provider<AndroidInjector.Factory<*>> { AvailableMarketsDialogFragmentSubcomponent.Builder { AvailableMarketsDialogFragmentSubcomponent { injectAvailableMarketsDialogFragmentSubcomponent(it) } } },
        AuthBaseFragment::class.java to Provider<AndroidInjector.Factory<*>> { AuthSubcomponent.AuthSubcomponentBuilder { AuthSubcomponent { injectAuthSubcomponent(it) } } },
        BlockedJalvedorFragment::class.java to Provider<AndroidInjector.Factory<*>> { BlockedJalvedorFragmentSubcomponent.Builder { BlockedJalvedorFragmentSubcomponent { injectBlockedJalvedorFragmentSubcomponent(it) } } },
        PasswordSavedBottomFragment::class.java to Provider<AndroidInjector.Factory<*>> { PasswordSavedBottomFragmentSubcomponent.PasswordSavedBottomFragmentSubcomponentBuilder { PasswordSavedBottomFragmentSubcomponent { injectPasswordSavedBottomFragmentSubcomponent(it) } } },
        BookmakerDepositWithdrawFragment::class.java to Provider<AndroidInjector.Factory<*>> { BookmakerDepositWithdrawFragmentSubcomponent.Builder { BookmakerDepositWithdrawFragmentSubcomponent { injectBookmakerDepositWithdrawFragmentSubcomponent(it) } } },
        BookmakerDetailFragment::class.java to Provider<AndroidInjector.Factory<*>> { BookmakerDetailFragmentSubcomponent.Builder { BookmakerDetailFragmentSubcomponent { injectBookmakerDetailFragmentSubcomponent(it) } } },
        BookmakersEventSupportDialogFragment::class.java to Provider<AndroidInjector.Factory<*>> { BookmakersEventSupportDialogFragmentSubcomponent.Builder { BookmakersEventSupportDialogFragmentSubcomponent { injectBookmakersEventSupportDialogFragmentSubcomponent(it) } } },
        BookmakerLoggedOutFragment::class.java to Provider<AndroidInjector.Factory<*>> { BookmakerLoggedOutFragmentSubcomponent.Builder { BookmakerLoggedOutFragmentSubcomponent { injectBookmakerLoggedOutFragmentSubcomponent(it) } } },
        BookmakerLoginFragment::class.java to Provider<AndroidInjector.Factory<*>> { BookmakerLoginFragmentSubcomponent.Builder { BookmakerLoginFragmentSubcomponent { injectBookmakerLoginFragmentSubcomponent(it) } } },
        BookmakerManageDetailsFragment::class.java to Provider<AndroidInjector.Factory<*>> { BookmakerManageDetailsFragmentSubcomponent.Builder { BookmakerManageDetailsFragmentSubcomponent { injectBookmakerManageDetailsFragmentSubcomponent(it) } } },
        BookmakerPaymentDetailsFragment::class.java to Provider<AndroidInjector.Factory<*>> { BookmakerPaymentDetailsFragmentSubcomponent.Builder { BookmakerPaymentDetailsFragmentSubcomponent { injectBookmakerPaymentDetailsFragmentSubcomponent(it) } } },
        BookmakersFragment::class.java to Provider<AndroidInjector.Factory<*>> { BookmakersFragmentSubcomponent.Builder { BookmakersFragmentSubcomponent { injectBookmakersFragmentSubcomponent(it) } } },
        PasswordManagerBottomFragment::class.java to Provider<AndroidInjector.Factory<*>> { PasswordManagerBottomFragmentSubcomponent.Builder { PasswordManagerBottomFragmentSubcomponent { injectPasswordManagerBottomFragmentSubcomponent(it) } } },
        PasswordManagerFormFragment::class.java to Provider<AndroidInjector.Factory<*>> { PasswordManagerFormFragmentSubcomponent.Builder { PasswordManagerFormFragmentSubcomponent { injectPasswordManagerFormFragmentSubcomponent(it) } } },
        BoostCategoriesFragment::class.java to Provider<AndroidInjector.Factory<*>> { BoostCategoriesFragmentSubcomponent.Builder { BoostCategoriesFragmentSubcomponent { injectBoostCategoriesFragmentSubcomponent(it) } } },
        BoostsAndRabsContentFragment::class.java to Provider<AndroidInjector.Factory<*>> { BoostsAndRabsContentSubcomponent.Factory { BoostsAndRabsContentSubcomponent { injectBoostsAndRabsContentSubcomponent(it) } } },
        BoostsAndRabsFragment::class.java to Provider<AndroidInjector.Factory<*>> { BoostsAndRabsFragmentSubcomponent.Factory { BoostsAndRabsFragmentSubcomponent { injectBoostsAndRabsFragmentSubcomponent(it) } } },
        BookmakerFilterFragment::class.java to Provider<AndroidInjector.Factory<*>> { BookmakerFilterFragmentSubcomponent.BookmakerFilterFragmentSubcomponentBuilder { BookmakerFilterFragmentSubcomponent { injectBookmakerFilterFragmentSubcomponent(it) } } },
        FilterSubeventsFragment::class.java to Provider<AndroidInjector.Factory<*>> { FilterSubeventsFragmentSubcomponent.FilterSubeventsFragmentSubcomponentBuilder { FilterSubeventsFragmentSubcomponent { injectFilterSubeventsFragmentSubcomponent(it) } } },
        BoxingDetailsFragment::class.java to Provider<AndroidInjector.Factory<*>> { BoxingDetailsFragmentSubcomponent.Builder { BoxingDetailsFragmentSubcomponent { injectBoxingDetailsFragmentSubcomponent(it) } } },
        BoxingFragment::class.java to Provider<AndroidInjector.Factory<*>> { BoxingFragmentSubcomponent.Builder { BoxingFragmentSubcomponent { injectBoxingFragmentSubcomponent(it) } } },
        AppUpdateFragment::class.java to Provider<AndroidInjector.Factory<*>> { AppUpdateFragmentComponent.Builder { AppUpdateFragmentComponent { injectAppUpdateFragmentComponent(it) } } },
        BaseNavigationActivity::class.java to Provider<AndroidInjector.Factory<*>> { BaseNavigationActivitySubcomponent.Builder { BaseNavigationActivitySubcomponent { injectBaseNavigationActivitySubcomponent(it) } } },
        BaseFragment::class.java to Provider<AndroidInjector.Factory<*>> { BaseFragmentSubcomponent.Builder { BaseFragmentSubcomponent { injectBaseFragmentSubcomponent(it) } } },
        OffersFragment::class.java to Provider<AndroidInjector.Factory<*>> { OffersFragmentSubcomponent.OffersFragmentSubcomponentBuilder { OffersFragmentSubcomponent { injectOffersFragmentSubcomponent(it) } } },
        DebugFragment::class.java to Provider<AndroidInjector.Factory<*>> { DebugFragmentSubcomponent.DebugFragmentSubcomponentBuilder { DebugFragmentSubcomponent { injectDebugFragmentSubcomponent(it) } } },
        DepositWebFragment::class.java to Provider<AndroidInjector.Factory<*>> { DepositWebSubcomponent.DepositWebSubcomponentBuilder { DepositWebSubcomponent { injectDepositWebSubcomponent(it) } } },
        DraveNorFragment::class.java to Provider<AndroidInjector.Factory<*>> { DraveNorComponent.Builder { DraveNorComponent { injectDraveNorComponent(it) } } },
        DraveNorContainerFragment::class.java to Provider<AndroidInjector.Factory<*>> { DraveNorContainerComponent.Builder { DraveNorContainerComponent { injectDraveNorContainerComponent(it) } } },
        InPlaySportFragment::class.java to Provider<AndroidInjector.Factory<*>> { InPlaySportFragmentSubcomponent.Builder { InPlaySportFragmentSubcomponent { injectInPlaySportFragmentSubcomponent(it) } } },
        app.cache.state.OutrightsFragment::class.java to Provider<AndroidInjector.Factory<*>> { FeatureScreenSubcomponent.Builder { FeatureScreenSubcomponent { injectFeatureScreenSubcomponent(it) } } },
        FootballSubeventBoostsAndRabsFragment::class.java to Provider<AndroidInjector.Factory<*>> { FootballBoostsAndRabsFragmentSubcomponent.Builder { FootballBoostsAndRabsFragmentSubcomponent { injectFootballBoostsAndRabsFragmentSubcomponent(it) } } },
        FootballContainerFragment::class.java to Provider<AndroidInjector.Factory<*>> { FootballContainerFragmentSubcomponent.Builder { FootballContainerFragmentSubcomponent { injectFootballContainerFragmentSubcomponent(it) } } },
        FootballDetailPlayerStatsFragment::class.java to Provider<AndroidInjector.Factory<*>> { FootballDetailPlayerStatsComponent.Builder { FootballDetailPlayerStatsComponent { injectFootballDetailPlayerStatsComponent(it) } } },
        FootballDetailStatsFragment::class.java to Provider<AndroidInjector.Factory<*>> { FootballDetailStatsComponent.Builder { FootballDetailStatsComponent { injectFootballDetailStatsComponent(it) } } },
        FootballDetailTipsFragment::class.java to Provider<AndroidInjector.Factory<*>> { FootballDetailTipsComponent.Builder { FootballDetailTipsComponent { injectFootballDetailTipsComponent(it) } } },
        FootballDetailsFragment::class.java to Provider<AndroidInjector.Factory<*>> { FootballDetailsFragmentSubcomponent.Builder { FootballDetailsFragmentSubcomponent { injectFootballDetailsFragmentSubcomponent(it) } } },
        HeaderFragment::class.java to Provider<AndroidInjector.Factory<*>> { FootballHeaderViewPagerSubcomponent.Builder { FootballHeaderViewPagerSubcomponent { injectFootballHeaderViewPagerSubcomponent(it) } } },
        FootballMarketsFragment::class.java to Provider<AndroidInjector.Factory<*>> { FootballMarketsFragmentSubcomponent.Builder { FootballMarketsFragmentSubcomponent { injectFootballMarketsFragmentSubcomponent(it) } } },
        GolfFragment::class.java to Provider<AndroidInjector.Factory<*>> { GolfFragmentSubcomponent.Builder { GolfFragmentSubcomponent { injectGolfFragmentSubcomponent(it) } } },
        GolfMarketsFragment::class.java to Provider<AndroidInjector.Factory<*>> { GolfMarketsFragmentSubcomponent.Builder { GolfMarketsFragmentSubcomponent { injectGolfMarketsFragmentSubcomponent(it) } } },
        PitchViewFragment::class.java to Provider<AndroidInjector.Factory<*>> { PitchViewFragmentSubcomponent.Builder { PitchViewFragmentSubcomponent { injectPitchViewFragmentSubcomponent(it) } } },
        HomeFragment::class.java to Provider<AndroidInjector.Factory<*>> { HomeFragmentSubcomponent.Builder { HomeFragmentSubcomponent { injectHomeFragmentSubcomponent(it) } } },
        InPlaySportContainerFragment::class.java to Provider<AndroidInjector.Factory<*>> { InPlaySportContainerFragmentSubcomponent.Builder { InPlaySportContainerFragmentSubcomponent { injectInPlaySportContainerFragmentSubcomponent(it) } } },
        JalvedorFragment::class.java to Provider<AndroidInjector.Factory<*>> { JalvedorFragmentSubcomponent.Builder { JalvedorFragmentSubcomponent { injectJalvedorFragmentSubcomponent(it) } } },
        JalvedorReceiptFragment::class.java to Provider<AndroidInjector.Factory<*>> { JalvedorReceiptFragmentSubcomponent.Builder { JalvedorReceiptFragmentSubcomponent { injectJalvedorReceiptFragmentSubcomponent(it) } } },
        JalvedorStakeFragment::class.java to Provider<AndroidInjector.Factory<*>> { JalvedorStakeFragmentSubcomponent.Builder { JalvedorStakeFragmentSubcomponent { injectJalvedorStakeFragmentSubcomponent(it) } } },
        LoginFragment::class.java to Provider<AndroidInjector.Factory<*>> { LoginFragmentSubcomponent.Builder { LoginFragmentSubcomponent { injectLoginFragmentSubcomponent(it) } } },
        MainActivity::class.java to Provider<AndroidInjector.Factory<*>> { MainActivitySubcomponent.Factory { MainActivitySubcomponent { injectMainActivitySubcomponent(it) } } },
        MaintenanceFragment::class.java to Provider<AndroidInjector.Factory<*>> { MaintenanceFragmentSubcomponent.Factory { MaintenanceFragmentSubcomponent { injectMaintenanceFragmentSubcomponent(it) } } },
        MarketReportsContainerFragment::class.java to Provider<AndroidInjector.Factory<*>> { MarketReportsContainerFragmentSubcomponent.Builder { MarketReportsContainerFragmentSubcomponent { injectMarketReportsContainerFragmentSubcomponent(it) } } },
        MarketReportsFragment::class.java to Provider<AndroidInjector.Factory<*>> { MarketReportsSubcomponent.Builder { MarketReportsSubcomponent { injectMarketReportsSubcomponent(it) } } },
        FootballFragment::class.java to Provider<AndroidInjector.Factory<*>> { FootballFragmentSubcomponent.Builder { FootballFragmentSubcomponent { injectFootballFragmentSubcomponent(it) } } },
        MyOffersFragment::class.java to Provider<AndroidInjector.Factory<*>> { MyOffersFragmentSubcomponent.Builder { MyOffersFragmentSubcomponent { injectMyOffersFragmentSubcomponent(it) } } },
        OAuthWebFragment::class.java to Provider<AndroidInjector.Factory<*>> { OAuthWebSubcomponent.OAuthWebSubcomponentBuilder { OAuthWebSubcomponent { injectOAuthWebSubcomponent(it) } } },
        OffersHubContainerFragment::class.java to Provider<AndroidInjector.Factory<*>> { OffersHubSubcomponent.OffersHubSubcomponentBuilder { OffersHubSubcomponent { injectOffersHubSubcomponent(it) } } },
        OnBoardingBookmakersFragment::class.java to Provider<AndroidInjector.Factory<*>> { OnBoardingBookmakersFragmentSubcomponent.Builder { OnBoardingBookmakersFragmentSubcomponent { injectOnBoardingBookmakersFragmentSubcomponent(it) } } },
        OnboardingBookmakersLoginFragment::class.java to Provider<AndroidInjector.Factory<*>> { OnboardingBookmakersLoginFragmentSubcomponent.Builder { OnboardingBookmakersLoginFragmentSubcomponent { injectOnboardingBookmakersLoginFragmentSubcomponent(it) } } },
        OnboardingBookmakerSelectionFragment::class.java to Provider<AndroidInjector.Factory<*>> { OnboardingComponent.Builder { OnboardingComponent { injectOnboardingComponent(it) } } },
        OnboardingFavouriteTeamsFragment::class.java to Provider<AndroidInjector.Factory<*>> { OnboardingFavouriteTeamsFragmentSubcomponent.Builder { OnboardingFavouriteTeamsFragmentSubcomponent { injectOnboardingFavouriteTeamsFragmentSubcomponent(it) } } },
        OnboardingPreferencesOddsFragment::class.java to Provider<AndroidInjector.Factory<*>> { OnboardingPreferencesOddsFragmentSubcomponent.Builder { OnboardingPreferencesOddsFragmentSubcomponent { injectOnboardingPreferencesOddsFragmentSubcomponent(it) } } },
        OnboardingGetStartedFragment::class.java to Provider<AndroidInjector.Factory<*>> { OnboardingGetStartedFragmentSubcomponent.Builder { OnboardingGetStartedFragmentSubcomponent { injectOnboardingGetStartedFragmentSubcomponent(it) } } },
        OnboardingPreferencesCategoryFragment::class.java to Provider<AndroidInjector.Factory<*>> { OnboardingPreferencesCategoryComponent.Builder { OnboardingPreferencesCategoryComponent { injectOnboardingPreferencesCategoryComponent(it) } } },
        OnboardingPreferencesContainerFragment::class.java to Provider<AndroidInjector.Factory<*>> { OnboardingPreferencesContainerComponent.Builder { OnboardingPreferencesContainerComponent { injectOnboardingPreferencesContainerComponent(it) } } },
        OnboardingFavouriteLeaguesFragment::class.java to Provider<AndroidInjector.Factory<*>> { OnboardingFavouriteLeaguesFragmentSubcomponent.Builder { OnboardingFavouriteLeaguesFragmentSubcomponent { injectOnboardingFavouriteLeaguesFragmentSubcomponent(it) } } },
        OtherSportsCardFragment::class.java to Provider<AndroidInjector.Factory<*>> { OtherSportsCardFragmentSubcomponent.Builder { OtherSportsCardFragmentSubcomponent { injectOtherSportsCardFragmentSubcomponent(it) } } },
        OtherSportsFragment::class.java to Provider<AndroidInjector.Factory<*>> { OtherSportsFragmentSubcomponent.Builder { OtherSportsFragmentSubcomponent { injectOtherSportsFragmentSubcomponent(it) } } },
        OtherSportsSubeventMarketsFragment::class.java to Provider<AndroidInjector.Factory<*>> { OtherSportsSubeventMarketsFragmentSubcomponent.Builder { OtherSportsSubeventMarketsFragmentSubcomponent { injectOtherSportsSubeventMarketsFragmentSubcomponent(it) } } },
        OtherSportsSubeventsWinnerFragment::class.java to Provider<AndroidInjector.Factory<*>> { OtherSportsSubeventsWinnerFragmentSubcomponent.Builder { OtherSportsSubeventsWinnerFragmentSubcomponent { injectOtherSportsSubeventsWinnerFragmentSubcomponent(it) } } },
        OutrightsBetsFragment::class.java to Provider<AndroidInjector.Factory<*>> { OutrightsBetsFragmentSubcomponent.Builder { OutrightsBetsFragmentSubcomponent { injectOutrightsBetsFragmentSubcomponent(it) } } },
        OutrightsExpandableMarketsFragment::class.java to Provider<AndroidInjector.Factory<*>> { OutrightsExpandableMarketsFragmentSubcomponent.Builder { OutrightsExpandableMarketsFragmentSubcomponent { injectOutrightsExpandableMarketsFragmentSubcomponent(it) } } },
        OutrightsLeaguesFragment::class.java to Provider<AndroidInjector.Factory<*>> { OutrightsLeaguesFragmentSubcomponent.Builder { OutrightsLeaguesFragmentSubcomponent { injectOutrightsLeaguesFragmentSubcomponent(it) } } },
        OutrightsListMarketsFragment::class.java to Provider<AndroidInjector.Factory<*>> { OutrightsListMarketsFragmentSubcomponent.Factory { OutrightsListMarketsFragmentSubcomponent { injectOutrightsListMarketsFragmentSubcomponent(it) } } },
        OutrightsSpecialMarketFragment::class.java to Provider<AndroidInjector.Factory<*>> { OutrightsSpecialMarketFragmentSubcomponent.Factory { OutrightsSpecialMarketFragmentSubcomponent { injectOutrightsSpecialMarketFragmentSubcomponent(it) } } },
        OutrightsSpecialsFragment::class.java to Provider<AndroidInjector.Factory<*>> { OutrightsSpecialsFragmentSubcomponent.Builder { OutrightsSpecialsFragmentSubcomponent { injectOutrightsSpecialsFragmentSubcomponent(it) } } },
        PoliciesFromSettingsFragment::class.java to Provider<AndroidInjector.Factory<*>> { PoliciesSettingsSubcomponent.PoliciesSettingsSubcomponentBuilder { PoliciesSettingsSubcomponent { injectPoliciesSettingsSubcomponent(it) } } },
        PreferredBookmakersFragment::class.java to Provider<AndroidInjector.Factory<*>> { PreferredBookmakersSubcomponent.PreferredBookmakersSubcomponentBuilder { PreferredBookmakersSubcomponent { injectPreferredBookmakersSubcomponent(it) } } },
        PromotedOfferFragment::class.java to Provider<AndroidInjector.Factory<*>> { PromotedOfferSubcomponent.PromotedOfferSubcomponentBuilder { PromotedOfferSubcomponent { injectPromotedOfferSubcomponent(it) } } },
        PromotionBannerFragment::class.java to Provider<AndroidInjector.Factory<*>> { PromotionBannerFragmentSubcomponent.Builder { PromotionBannerFragmentSubcomponent { injectPromotionBannerFragmentSubcomponent(it) } } },
        RaceDetailsFragment::class.java to Provider<AndroidInjector.Factory<*>> { RaceDetailsFragmentSubcomponent.Builder { RaceDetailsFragmentSubcomponent { injectRaceDetailsFragmentSubcomponent(it) } } },
        RacingContainerFragment::class.java to Provider<AndroidInjector.Factory<*>> { RacingContainerComponent.Builder { RacingContainerComponent { injectRacingContainerComponent(it) } } },
        RacingDetailCardFragment::class.java to Provider<AndroidInjector.Factory<*>> { RacingDetailCardComponent.Builder { RacingDetailCardComponent { injectRacingDetailCardComponent(it) } } },
        RacingDetailFormFragment::class.java to Provider<AndroidInjector.Factory<*>> { RacingDetailFormFragmentSubcomponent.Builder { RacingDetailFormFragmentSubcomponent { injectRacingDetailFormFragmentSubcomponent(it) } } },
        NextRacesFragment::class.java to Provider<AndroidInjector.Factory<*>> { NextRacesFragmentSubcomponent.NextRacesFragmentSubcomponentBuilder { NextRacesFragmentSubcomponent { injectNextRacesFragmentSubcomponent(it) } } },
        RacingTipsFragment::class.java to Provider<AndroidInjector.Factory<*>> { RacingTipsFragmentSubcomponent.Builder { RacingTipsFragmentSubcomponent { injectRacingTipsFragmentSubcomponent(it) } } },
        RacesFragment::class.java to Provider<AndroidInjector.Factory<*>> { RacesFragmentComponent.Builder { RacesFragmentComponent { injectRacesFragmentComponent(it) } } },
        RaceResultsFragment::class.java to Provider<AndroidInjector.Factory<*>> { RaceResultsFragmentSubcomponent.Builder { RaceResultsFragmentSubcomponent { injectRaceResultsFragmentSubcomponent(it) } } },
        RacingDetailCardGreyhoundsFragment::class.java to Provider<AndroidInjector.Factory<*>> { RacingDetailCardGreyhoundsFragmentSubcomponent.Builder { RacingDetailCardGreyhoundsFragmentSubcomponent { injectRacingDetailCardGreyhoundsFragmentSubcomponent(it) } } },
        RecommendedOffersFragment::class.java to Provider<AndroidInjector.Factory<*>> { RecommendedOffersFragmentSubcomponent.Builder { RecommendedOffersFragmentSubcomponent { injectRecommendedOffersFragmentSubcomponent(it) } } },
        ResponsibleGamblingFragment::class.java to Provider<AndroidInjector.Factory<*>> { ResponsibleGamblingFragmentSubcomponent.Builder { ResponsibleGamblingFragmentSubcomponent { injectResponsibleGamblingFragmentSubcomponent(it) } } },
        app.events.viewmodel.OutrightsFragment::class.java to Provider<AndroidInjector.Factory<*>> { ScreenSubcomponent.Builder { ScreenSubcomponent { injectScreenSubcomponent(it) } } },
        SettingsFragment::class.java to Provider<AndroidInjector.Factory<*>> { SettingsFragmentSubcomponent.Builder { SettingsFragmentSubcomponent { injectSettingsFragmentSubcomponent(it) } } },
        SignUpOffersFragment::class.java to Provider<AndroidInjector.Factory<*>> { SignUpOffersFragmentSubcomponent.Builder { SignUpOffersFragmentSubcomponent { injectSignUpOffersFragmentSubcomponent(it) } } },
        SignupFragment::class.java to Provider<AndroidInjector.Factory<*>> { SignupFragmentSubcomponent.Builder { SignupFragmentSubcomponent { injectSignupFragmentSubcomponent(it) } } },
        PoliciesDialogFragment::class.java to Provider<AndroidInjector.Factory<*>> { TermsAndConditionsSubcomponent.Builder { TermsAndConditionsSubcomponent { injectTermsAndConditionsSubcomponent(it) } } },
        ThirdPartyLibrariesFragment::class.java to Provider<AndroidInjector.Factory<*>> { ThirdPartyLibrariesFragmentSubcomponent.Builder { ThirdPartyLibrariesFragmentSubcomponent { injectThirdPartyLibrariesFragmentSubcomponent(it) } } },
        TipFragment::class.java to Provider<AndroidInjector.Factory<*>> { TipFragmentSubcomponent.Builder { TipFragmentSubcomponent { injectTipFragmentSubcomponent(it) } } },
        TipsAndTrendsContainerFragment::class.java to Provider<AndroidInjector.Factory<*>> { TipsAndTrendsContainerFragmentSubcomponent.Factory { TipsAndTrendsContainerFragmentSubcomponent { injectTipsAndTrendsContainerFragmentSubcomponent(it) } } },
        TipsAndTrendsFragment::class.java to Provider<AndroidInjector.Factory<*>> { TipsAndTrendsFragmentSubcomponent.Factory { TipsAndTrendsFragmentSubcomponent { injectTipsAndTrendsFragmentSubcomponent(it) } } },
        TipstersFragment::class.java to Provider<AndroidInjector.Factory<*>> { TipsAndTrendsSubcomponent.Builder { TipsAndTrendsSubcomponent { injectTipsAndTrendsSubcomponent(it) } } },
        TipsterDetailFragment::class.java to Provider<AndroidInjector.Factory<*>> { TipsterDetailFragmentSubcomponent.Builder { TipsterDetailFragmentSubcomponent { injectTipsterDetailFragmentSubcomponent(it) } } },
        TipsterTipsFragment::class.java to Provider<AndroidInjector.Factory<*>> { TipsterDetailSubcomponent.TipsterDetailSubcomponentBuilder { TipsterDetailSubcomponent { injectTipsterDetailSubcomponent(it) } } },
        TipsterBioFragment::class.java to Provider<AndroidInjector.Factory<*>> { TipsterDetailTabSubcomponent.Builder { TipsterDetailTabSubcomponent { injectTipsterDetailTabSubcomponent(it) } } },
        WebFragment::class.java to Provider<AndroidInjector.Factory<*>> { WebSubcomponent.WebSubcomponentBuilder { WebSubcomponent { injectWebSubcomponent(it) } } }
    )

    /**
     * Built once from the class-keyed map, with an empty map of string-keyed factories. The
     * application and the DaggerFragment screens all receive this same dispatcher.
     */
    private val dispatchingAndroidInjector: DispatchingAndroidInjector<Any> =
        DispatchingAndroidInjector_Factory.newInstance(androidInjectorFactories, emptyMap())

    /**
     * Sets the application's members in this order, one get() each. Cached providers such as the
     * repository provider hand over the shared instance; the others build one for the application.
     */
    override fun inject(target: TordetorApplication) {
        // The key-value store provider is not cached, so this get() builds a store and cipher
        // through the storage module.
        ApplicationMembersInjector.injectPreferences(target, keyValueStoreProvider.get())
        ApplicationMembersInjector.injectLocalStorage(target, preferenceStoreProvider.get())
        ApplicationMembersInjector.injectResourceUtils(target, androidResourceProviderProvider.get())
        // If no screen has used it yet, this get() builds the repository provider and keeps it for
        // all later users.
        ApplicationMembersInjector.injectRepositoryFactory(target, repositoryProviderProvider.get())
        ApplicationMembersInjector.injectJobFactory(target, jalvedorJobFactoryProvider.get())
        // baseHttpClientProvider is not cached, so this get() runs the network module again.
        ApplicationMembersInjector.injectTordetorHttpClient(target, baseHttpClientProvider.get())
        ApplicationMembersInjector.injectEventBus(target, eventBusProvider.get())
        ApplicationMembersInjector.injectBettingRepository(target, jalvedorMarkerProvider.get())
        ApplicationMembersInjector.injectImageService(target, imageLoaderProvider.get())
        ApplicationMembersInjector.injectPersistenceManager(target, persistenceManagerProvider.get())
        ApplicationMembersInjector.injectJalvedorNotification(target, jalvedorReminderSchedulerProvider.get())
        ApplicationMembersInjector.injectAnalyticsManager(target, analyticsTrackerProvider.get())
        // Set last; it is the same dispatcher the DaggerFragment screens receive.
        ApplicationMembersInjector.injectAndroidInjector(target, dispatchingAndroidInjector)
    }

    /**
     * Sets the cached ViewModelFactory, then an ImageLoader and an AndroidResourceProvider from
     * providers not cached here. The same three calls recur for most fragments below.
     */
    private fun injectAboutSubcomponent(instance: AboutFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Only the view model factory. AvailableMarketsDialogFragmentMembersInjector writes the field
     * directly.
     */
    private fun injectAvailableMarketsDialogFragmentSubcomponent(instance: AvailableMarketsDialogFragment) {
        AvailableMarketsDialogFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get())
    }

    /**
     * The usual three members. The factory's map also holds AuthBaseViewModel, built from four
     * sources.
     */
    private fun injectAuthSubcomponent(instance: AuthBaseFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Only the view model factory, through the base-screen injector; no image loader or resource
     * provider.
     */
    private fun injectBlockedJalvedorFragmentSubcomponent(instance: BlockedJalvedorFragment) {
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Only the cached view model factory, through PromptDialogMembersInjector.
     */
    private fun injectPasswordSavedBottomFragmentSubcomponent(instance: PasswordSavedBottomFragment) {
        PromptDialogMembersInjector.injectSettings(instance, viewModelFactoryProvider.get())
    }

    /**
     * The usual three. The map builds BookmakerDepositWithdrawViewModel from the bookmaker lookup
     * and the bookie remote data source.
     */
    private fun injectBookmakerDepositWithdrawFragmentSubcomponent(instance: BookmakerDepositWithdrawFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds BookmakerDetailViewModel with the persistence manager among
     * its inputs.
     */
    private fun injectBookmakerDetailFragmentSubcomponent(instance: BookmakerDetailFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Only the shared view model factory. The map builds BookmakersEventSupportViewModel from the
     * contract bookmaker repository alone.
     */
    private fun injectBookmakersEventSupportDialogFragmentSubcomponent(instance: BookmakersEventSupportDialogFragment) {
        EditMembersInjector.injectSession(instance, viewModelFactoryProvider.get())
    }

    /**
     * The usual three. The map builds BookmakerLoggedOutViewModel from the contract
     * BookmakerSource and PreferencesStore.
     */
    private fun injectBookmakerLoggedOutFragmentSubcomponent(instance: BookmakerLoggedOutFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds BookmakerLoginViewModel from lookup, repository, session
     * store and preferences.
     */
    private fun injectBookmakerLoginFragmentSubcomponent(instance: BookmakerLoginFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds BookmakerManageDetailsViewModel from the credential source,
     * preferences and the persistence manager.
     */
    private fun injectBookmakerManageDetailsFragmentSubcomponent(instance: BookmakerManageDetailsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds BookmakerPaymentDetailsViewModel from the same two inputs as
     * the deposit view model.
     */
    private fun injectBookmakerPaymentDetailsFragmentSubcomponent(instance: BookmakerPaymentDetailsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three; each call reads its provider once.
     */
    private fun injectBookmakersFragmentSubcomponent(instance: BookmakersFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Only the view model factory, like the saved-password sheet.
     */
    private fun injectPasswordManagerBottomFragmentSubcomponent(instance: PasswordManagerBottomFragment) {
        PromptDialogMembersInjector.injectSettings(instance, viewModelFactoryProvider.get())
    }

    /**
     * The form gets an image loader first and then the view model factory; the bottom sheets get
     * only the factory.
     */
    private fun injectPasswordManagerFormFragmentSubcomponent(instance: PasswordManagerFormFragment) {
        // Not cached here, so this form gets an image loader of its own from ImageLoaderFactory.
        PromptFragmentMembersInjector.injectFragmentHelper(instance, imageLoaderProvider.get())
        PromptDialogMembersInjector.injectSettings(instance, viewModelFactoryProvider.get())
    }

    /**
     * The usual three. The map builds BoostCategoriesViewModel from the market source and the
     * StatsSource.
     */
    private fun injectBoostCategoriesFragmentSubcomponent(instance: BoostCategoriesFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for the boosts content page.
     */
    private fun injectBoostsAndRabsContentSubcomponent(instance: BoostsAndRabsContentFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds BoostsAndRabsViewModel from nine sources.
     */
    private fun injectBoostsAndRabsFragmentSubcomponent(instance: BoostsAndRabsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Only the view model factory, through SettingsMembersInjector.
     */
    private fun injectBookmakerFilterFragmentSubcomponent(instance: BookmakerFilterFragment) {
        SettingsMembersInjector.injectPreferences(instance, viewModelFactoryProvider.get())
    }

    /**
     * Only the view model factory, through ChildSettingsMembersInjector.
     */
    private fun injectFilterSubeventsFragmentSubcomponent(instance: FilterSubeventsFragment) {
        ChildSettingsMembersInjector.injectPreferences(instance, viewModelFactoryProvider.get())
    }

    /**
     * The usual three. The map builds BoxingDetailsViewModel with the cached odds cache and
     * BettingViewModel.
     */
    private fun injectBoxingDetailsFragmentSubcomponent(instance: BoxingDetailsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The only screen here that receives InboxFragmentAddon, and it gets a new one per injection;
     * the usual three follow.
     */
    private fun injectBoxingFragmentSubcomponent(instance: BoxingFragment) {
        BoxingFragmentMembersInjector.injectAddon(instance, inboxFragmentAddonProvider.get())
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Updatable screens get the cached AppUpdater before the view model factory. The racing
     * container, DraveNor container and home screen follow the same pattern.
     */
    private fun injectAppUpdateFragmentComponent(instance: AppUpdateFragment) {
        UpdatableScreenMembersInjector.injectUpdater(instance, appUpdaterProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Activities go through BaseActivityMembersInjector: the shared view model factory, then the
     * cached updater.
     */
    private fun injectBaseNavigationActivitySubcomponent(instance: BaseNavigationActivity) {
        BaseActivityMembersInjector.injectTracker(instance, viewModelFactoryProvider.get())
        BaseActivityMembersInjector.injectUpdater(instance, appUpdaterProvider.get())
    }

    /**
     * BaseFragment itself gets only the view model factory.
     */
    private fun injectBaseFragmentSubcomponent(instance: BaseFragment) {
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    private fun injectOffersFragmentSubcomponent(instance: OffersFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds DebugViewModel from the profile source alone.
     */
    private fun injectDebugFragmentSubcomponent(instance: DebugFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for the deposit web page.
     */
    private fun injectDepositWebSubcomponent(instance: DepositWebFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Only the view model factory, like the other base-screen fragments.
     */
    private fun injectDraveNorComponent(instance: DraveNorFragment) {
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Updater first, then the view model factory, as for AppUpdateFragment.
     */
    private fun injectDraveNorContainerComponent(instance: DraveNorContainerFragment) {
        UpdatableScreenMembersInjector.injectUpdater(instance, appUpdaterProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Besides the usual three, the in-play screen receives seven use cases and stores. The
     * JalveDor repository is cached and shared; each of the others is a fresh get().
     */
    private fun injectInPlaySportFragmentSubcomponent(instance: InPlaySportFragment) {
        InPlaySportFragmentMembersInjector.injectAppConfigUseCase(instance, jalveDorSourceProvider.get())
        InPlaySportFragmentMembersInjector.injectMarketUseCase(instance, promotedOfferSourceProvider.get())
        InPlaySportFragmentMembersInjector.injectBetSelectionUseCase(instance, betBuilderSourceProvider.get())
        InPlaySportFragmentMembersInjector.injectJalvedorRepository(instance, jalveDorRepositoryProvider.get())
        InPlaySportFragmentMembersInjector.injectBookmakersUseCase(instance, contractBookmakerRepositoryProvider.get())
        InPlaySportFragmentMembersInjector.injectEventUseCase(instance, appSessionProvider.get())
        InPlaySportFragmentMembersInjector.injectUserPreferencesUseCase(instance, preferencesStoreProvider.get())
        // The common base members come after the screen-specific ones.
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * This is the app.cache.state OutrightsFragment; the other one goes through
     * injectScreenSubcomponent with the same three members.
     */
    private fun injectFeatureScreenSubcomponent(instance: app.cache.state.OutrightsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for the football boosts page.
     */
    private fun injectFootballBoostsAndRabsFragmentSubcomponent(instance: FootballSubeventBoostsAndRabsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Updater through UpdatableFragmentMembersInjector, then the usual three.
     */
    private fun injectFootballContainerFragmentSubcomponent(instance: FootballContainerFragment) {
        UpdatableFragmentMembersInjector.injectUpdater(instance, appUpdaterProvider.get())
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds FootballDetailsPlayerStatsViewModel from the bet stats
     * source.
     */
    private fun injectFootballDetailPlayerStatsComponent(instance: FootballDetailPlayerStatsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds FootballDetailStatsViewModel from ReportSource.
     */
    private fun injectFootballDetailStatsComponent(instance: FootballDetailStatsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds TipsViewModel from ReportSource, the bet builder source and
     * preferences.
     */
    private fun injectFootballDetailTipsComponent(instance: FootballDetailTipsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds FootballDetailsViewModel from eight sources.
     */
    private fun injectFootballDetailsFragmentSubcomponent(instance: FootballDetailsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Injecting HeaderFragment sets nothing; the map entry still gives the dispatcher a factory
     * for this class.
     */
    private fun injectFootballHeaderViewPagerSubcomponent(@Suppress("UNUSED_PARAMETER") instance: HeaderFragment) {
    }

    /**
     * First five sources, including the cached JalveDor repository, then the usual three.
     */
    private fun injectFootballMarketsFragmentSubcomponent(instance: FootballMarketsFragment) {
        MarketsMembersInjector.injectMarketFilter(instance, jalveDorRepositoryProvider.get())
        MarketsMembersInjector.injectEventSource(instance, betBuilderSourceProvider.get())
        MarketsMembersInjector.injectSelection(instance, contractBookmakerRepositoryProvider.get())
        MarketsMembersInjector.injectConfig(instance, appSessionProvider.get())
        MarketsMembersInjector.injectTracker(instance, jalveDorSourceProvider.get())
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds GolfViewModel from the live event source.
     */
    private fun injectGolfFragmentSubcomponent(instance: GolfFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds GolfMarketsViewModel from six sources.
     */
    private fun injectGolfMarketsFragmentSubcomponent(instance: GolfMarketsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * PitchViewFragment receives no members either.
     */
    private fun injectPitchViewFragmentSubcomponent(@Suppress("UNUSED_PARAMETER") instance: PitchViewFragment) {
    }

    /**
     * Login web helper and bet builder source first, then the updater and the view model factory
     * through the base-screen injectors.
     */
    private fun injectHomeFragmentSubcomponent(instance: HomeFragment) {
        HomeFragmentMembersInjector.injectBookmakers(instance, bookmakerLoginWebHelperProvider.get())
        HomeFragmentMembersInjector.injectTracker(instance, betBuilderSourceProvider.get())
        UpdatableScreenMembersInjector.injectUpdater(instance, appUpdaterProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Same shape as the football container: updater, then the usual three.
     */
    private fun injectInPlaySportContainerFragmentSubcomponent(instance: InPlaySportContainerFragment) {
        UpdatableFragmentMembersInjector.injectUpdater(instance, appUpdaterProvider.get())
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Only the view model factory, as for the stake screen.
     */
    private fun injectJalvedorFragmentSubcomponent(instance: JalvedorFragment) {
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Also gets a SessionControl built from the refreshable store, which is not cached.
     */
    private fun injectJalvedorReceiptFragmentSubcomponent(instance: JalvedorReceiptFragment) {
        JalvedorReceiptFragmentMembersInjector.injectPresenter(instance, sessionControlProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Only the view model factory.
     */
    private fun injectJalvedorStakeFragmentSubcomponent(instance: JalvedorStakeFragment) {
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * The usual three. The map builds LoginViewModel from the session source, session store and
     * preferences.
     */
    private fun injectLoginFragmentSubcomponent(instance: LoginFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * MainActivity takes the login web helper, session manager, config store and persistence
     * manager, then the activity-wide factory and updater. Each provider is read once here.
     */
    private fun injectMainActivitySubcomponent(instance: MainActivity) {
        MainActivityMembersInjector.injectBookmakers(instance, bookmakerLoginWebHelperProvider.get())
        MainActivityMembersInjector.injectUser(instance, sessionManagerProvider.get())
        MainActivityMembersInjector.injectSession(instance, configStoreProvider.get())
        MainActivityMembersInjector.injectConfig(instance, persistenceManagerProvider.get())
        BaseActivityMembersInjector.injectTracker(instance, viewModelFactoryProvider.get())
        BaseActivityMembersInjector.injectUpdater(instance, appUpdaterProvider.get())
    }

    /**
     * The usual three. The map builds MaintenanceViewModel from the access checker.
     */
    private fun injectMaintenanceFragmentSubcomponent(instance: MaintenanceFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for the market reports container.
     */
    private fun injectMarketReportsContainerFragmentSubcomponent(instance: MarketReportsContainerFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds MarketReportsViewModel from the contract JalveDorStore and
     * two sources.
     */
    private fun injectMarketReportsSubcomponent(instance: MarketReportsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Eleven members before the view model factory, including the date source and date item
     * mapper. Only the JalveDor repository among them is cached.
     */
    private fun injectFootballFragmentSubcomponent(instance: FootballFragment) {
        FootballFragmentMembersInjector.injectBetSelectionUseCase(instance, betBuilderSourceProvider.get())
        FootballFragmentMembersInjector.injectBannersUseCase(instance, promotedOfferSourceProvider.get())
        FootballFragmentMembersInjector.injectBookmakersUseCase(instance, contractBookmakerRepositoryProvider.get())
        FootballFragmentMembersInjector.injectAppSession(instance, appSessionProvider.get())
        FootballFragmentMembersInjector.injectAppConfigUseCase(instance, jalveDorSourceProvider.get())
        FootballFragmentMembersInjector.injectJalvedorRepository(instance, jalveDorRepositoryProvider.get())
        FootballFragmentMembersInjector.injectDatePickerItemsUseCase(instance, dateSourceProvider.get())
        FootballFragmentMembersInjector.injectUserPreferencesUseCase(instance, preferencesStoreProvider.get())
        FootballFragmentMembersInjector.injectLiveOddsUpdatesUseCase(instance, favouritesStoreProvider.get())
        FootballFragmentMembersInjector.injectDatePickerItemMapper(instance, dateItemMapperProvider.get())
        FootballFragmentMembersInjector.injectOddsUseCase(instance, scheduleSourceProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Uses the MyOffersFragment injectors for the factory, image loader and resource provider,
     * then hands over the shared dispatcher, which DaggerFragment uses for its child fragments.
     */
    private fun injectMyOffersFragmentSubcomponent(instance: MyOffersFragment) {
        MyOffersFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get())
        MyOffersFragment_MembersInjector.injectAnalytics(instance, imageLoaderProvider.get())
        MyOffersFragment_MembersInjector.injectSession(instance, androidResourceProviderProvider.get())
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector)
    }

    private fun injectOAuthWebSubcomponent(instance: OAuthWebFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Receives only the shared dispatcher, which DaggerFragment uses for its child fragments.
     */
    private fun injectOffersHubSubcomponent(instance: OffersHubContainerFragment) {
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector)
    }

    /**
     * The usual three. The map builds OnBoardingBookmakersViewModel with the age verifier.
     */
    private fun injectOnBoardingBookmakersFragmentSubcomponent(instance: OnBoardingBookmakersFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for onboarding bookmaker login.
     */
    private fun injectOnboardingBookmakersLoginFragmentSubcomponent(instance: OnboardingBookmakersLoginFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for onboarding bookmaker selection.
     */
    private fun injectOnboardingComponent(instance: OnboardingBookmakerSelectionFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds OnboardingViewModel from eight inputs.
     */
    private fun injectOnboardingFavouriteTeamsFragmentSubcomponent(instance: OnboardingFavouriteTeamsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for the odds preference page.
     */
    private fun injectOnboardingPreferencesOddsFragmentSubcomponent(instance: OnboardingPreferencesOddsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for the get-started page.
     */
    private fun injectOnboardingGetStartedFragmentSubcomponent(instance: OnboardingGetStartedFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for the category preference page.
     */
    private fun injectOnboardingPreferencesCategoryComponent(instance: OnboardingPreferencesCategoryFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for the preferences container.
     */
    private fun injectOnboardingPreferencesContainerComponent(instance: OnboardingPreferencesContainerFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for the favourite leagues page.
     */
    private fun injectOnboardingFavouriteLeaguesFragmentSubcomponent(instance: OnboardingFavouriteLeaguesFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Only the view model factory.
     */
    private fun injectOtherSportsCardFragmentSubcomponent(instance: OtherSportsCardFragment) {
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * The usual three. The map builds OtherSportsViewModel from the golf card source.
     */
    private fun injectOtherSportsFragmentSubcomponent(instance: OtherSportsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds OtherSportsSubeventMarketsViewModel from six sources.
     */
    private fun injectOtherSportsSubeventMarketsFragmentSubcomponent(instance: OtherSportsSubeventMarketsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds OtherSportsSubeventsWinnerViewModel from four sources.
     */
    private fun injectOtherSportsSubeventsWinnerFragmentSubcomponent(instance: OtherSportsSubeventsWinnerFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Only the view model factory.
     */
    private fun injectOutrightsBetsFragmentSubcomponent(instance: OutrightsBetsFragment) {
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Takes the bet builder source and preferences, then the factory; the list version below takes
     * only the bet builder source.
     */
    private fun injectOutrightsExpandableMarketsFragmentSubcomponent(instance: OutrightsExpandableMarketsFragment) {
        OutrightsMarketsInjector.injectSettings(instance, betBuilderSourceProvider.get())
        OutrightsMarketsInjector.injectOddsFormat(instance, preferencesStoreProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * The usual three. The map builds FootballOutRightsLeaguesViewModel from the event data
     * source.
     */
    private fun injectOutrightsLeaguesFragmentSubcomponent(instance: OutrightsLeaguesFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Bet builder source, then the view model factory.
     */
    private fun injectOutrightsListMarketsFragmentSubcomponent(instance: OutrightsListMarketsFragment) {
        OutrightsListMarketsInjector.injectSettings(instance, betBuilderSourceProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * The usual three. The map builds OutrightsSpecialMarketViewModel from four sources.
     */
    private fun injectOutrightsSpecialMarketFragmentSubcomponent(instance: OutrightsSpecialMarketFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds OutrightsSpecialsViewModel from ReportSource.
     */
    private fun injectOutrightsSpecialsFragmentSubcomponent(instance: OutrightsSpecialsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for policies opened from settings.
     */
    private fun injectPoliciesSettingsSubcomponent(instance: PoliciesFromSettingsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for preferred bookmakers.
     */
    private fun injectPreferredBookmakersSubcomponent(instance: PreferredBookmakersFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds PromotedOfferViewModel from the promoted offer source.
     */
    private fun injectPromotedOfferSubcomponent(instance: PromotedOfferFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds PromotionBannerViewModel from three sources.
     */
    private fun injectPromotionBannerFragmentSubcomponent(instance: PromotionBannerFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Uses the racedetails RaceDetailsMembersInjector, qualified because the nextraces package has
     * a class of the same name.
     */
    private fun injectRaceDetailsFragmentSubcomponent(instance: RaceDetailsFragment) {
        com.tordetor.app.ui.racedetails.RaceDetailsMembersInjector.injectDataService(instance, betBuilderSourceProvider.get())
        com.tordetor.app.ui.racedetails.RaceDetailsMembersInjector.injectRowFactory(instance, contractBookmakerRepositoryProvider.get())
        com.tordetor.app.ui.racedetails.RaceDetailsMembersInjector.injectNavigator(instance, appSessionProvider.get())
        com.tordetor.app.ui.racedetails.RaceDetailsMembersInjector.injectBettingService(instance, jalveDorSourceProvider.get())
        com.tordetor.app.ui.racedetails.RaceDetailsMembersInjector.injectTrackingService(instance, jalveDorRepositoryProvider.get())
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Updater, then the view model factory, like the other updatable screens.
     */
    private fun injectRacingContainerComponent(instance: RacingContainerFragment) {
        UpdatableScreenMembersInjector.injectUpdater(instance, appUpdaterProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * The race card, greyhound card, tips and detail-form screens all take the same three sources:
     * the bet builder source, preferences and the schedule source.
     */
    private fun injectRacingDetailCardComponent(instance: RacingDetailCardFragment) {
        JalvedorMembersInjector.injectDataService(instance, betBuilderSourceProvider.get())
        JalvedorMembersInjector.injectBetService(instance, preferencesStoreProvider.get())
        JalvedorMembersInjector.injectOddsService(instance, scheduleSourceProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Set as plain properties rather than through a members injector, so these properties must
     * stay accessible and writable.
     */
    private fun injectRacingDetailFormFragmentSubcomponent(instance: RacingDetailFormFragment) {
        instance.betSelectionUseCase = betBuilderSourceProvider.get()
        instance.userPreferencesUseCase = preferencesStoreProvider.get()
        instance.oddsUseCase = scheduleSourceProvider.get()
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Takes a SelectionSource built from bet settings and the event list repository.
     */
    private fun injectNextRacesFragmentSubcomponent(instance: NextRacesFragment) {
        com.tordetor.app.ui.racing.nextraces.RaceDetailsMembersInjector.injectDetailsService(instance, selectionSourceProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * The same three sources as the race card, through FilterMembersInjector.
     */
    private fun injectRacingTipsFragmentSubcomponent(instance: RacingTipsFragment) {
        FilterMembersInjector.injectDataService(instance, betBuilderSourceProvider.get())
        FilterMembersInjector.injectBetService(instance, preferencesStoreProvider.get())
        FilterMembersInjector.injectOddsService(instance, scheduleSourceProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * The clock is read directly here, since construction has ended. Five sources and the usual
     * three follow.
     */
    private fun injectRacesFragmentComponent(instance: RacesFragment) {
        DetailMembersInjector.injectLogger(instance, clockProvider.get())
        DetailMembersInjector.injectOdds(instance, jalveDorRepositoryProvider.get())
        DetailMembersInjector.injectSelections(instance, contractBookmakerRepositoryProvider.get())
        DetailMembersInjector.injectSettings(instance, appSessionProvider.get())
        DetailMembersInjector.injectBetting(instance, jalveDorSourceProvider.get())
        DetailMembersInjector.injectRaceData(instance, betBuilderSourceProvider.get())
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds RaceResultsViewModel from the odds history source.
     */
    private fun injectRaceResultsFragmentSubcomponent(instance: RaceResultsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The same three sources as the race card, through MeetingsMembersInjector.
     */
    private fun injectRacingDetailCardGreyhoundsFragmentSubcomponent(instance: RacingDetailCardGreyhoundsFragment) {
        MeetingsMembersInjector.injectDataService(instance, betBuilderSourceProvider.get())
        MeetingsMembersInjector.injectBetService(instance, preferencesStoreProvider.get())
        MeetingsMembersInjector.injectOddsService(instance, scheduleSourceProvider.get())
        BaseScreenMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
    }

    /**
     * Like MyOffers: factory and image loader, then the shared dispatcher for child fragments.
     */
    private fun injectRecommendedOffersFragmentSubcomponent(instance: RecommendedOffersFragment) {
        RecommendedOffersFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get())
        RecommendedOffersFragment_MembersInjector.injectTracker(instance, imageLoaderProvider.get())
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector)
    }

    /**
     * The usual three.
     */
    private fun injectResponsibleGamblingFragmentSubcomponent(instance: ResponsibleGamblingFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The app.events.viewmodel OutrightsFragment, with the same members as the app.cache.state
     * one.
     */
    private fun injectScreenSubcomponent(instance: app.events.viewmodel.OutrightsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds SettingsViewModel from the account source and the age
     * verifier.
     */
    private fun injectSettingsFragmentSubcomponent(instance: SettingsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Factory and image loader, then the shared dispatcher.
     */
    private fun injectSignUpOffersFragmentSubcomponent(instance: SignUpOffersFragment) {
        SignUpOffersFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get())
        SignUpOffersFragment_MembersInjector.injectTracker(instance, imageLoaderProvider.get())
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjector)
    }

    /**
     * Also takes the bet settings repository, set before the usual three.
     */
    private fun injectSignupFragmentSubcomponent(instance: SignupFragment) {
        SignupFragmentMembersInjector.setSignupSettings(instance, betSettingsRepositoryProvider.get())
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Only the view model factory.
     */
    private fun injectTermsAndConditionsSubcomponent(instance: PoliciesDialogFragment) {
        TermsAndConditionsMembersInjector.injectDependency(instance, viewModelFactoryProvider.get())
    }

    /**
     * The usual three.
     */
    private fun injectThirdPartyLibrariesFragmentSubcomponent(instance: ThirdPartyLibrariesFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The bet settings repository, then the usual three.
     */
    private fun injectTipFragmentSubcomponent(instance: TipFragment) {
        TipFragmentMembersInjector.injectFragment(instance, betSettingsRepositoryProvider.get())
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * Takes only the bet settings repository, with no view model factory.
     */
    private fun injectTipsAndTrendsContainerFragmentSubcomponent(instance: TipsAndTrendsContainerFragment) {
        TipsAndTrendsMembersInjector.injectFragment(instance, betSettingsRepositoryProvider.get())
    }

    /**
     * Updater, then the usual three, like the other updatable fragments.
     */
    private fun injectTipsAndTrendsFragmentSubcomponent(instance: TipsAndTrendsFragment) {
        UpdatableFragmentMembersInjector.injectUpdater(instance, appUpdaterProvider.get())
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds TipstersViewModel from the listing source.
     */
    private fun injectTipsAndTrendsSubcomponent(instance: TipstersFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds TipsterProfileViewModel from the price source.
     */
    private fun injectTipsterDetailFragmentSubcomponent(instance: TipsterDetailFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three. The map builds TipsterTipsViewModel from four sources.
     */
    private fun injectTipsterDetailSubcomponent(instance: TipsterTipsFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three.
     */
    private fun injectTipsterDetailTabSubcomponent(instance: TipsterBioFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }

    /**
     * The usual three for the web page.
     */
    private fun injectWebSubcomponent(instance: WebFragment) {
        FragmentMembersInjector.injectAnalytics(instance, viewModelFactoryProvider.get())
        FragmentMembersInjector.injectTracking(instance, imageLoaderProvider.get())
        FragmentMembersInjector.injectSettings(instance, androidResourceProviderProvider.get())
    }
}
