/*
 * Checks the content repositories end to end against the test backend over HTTP. It covers
 * categories, tipsters, tips, racing, other sports, recommendations, bookmakers with offers and
 * banners, and favourites with preferences. Each test builds Retrofit services from one factory
 * aimed at the backend's URL and wraps them in the repository under test. Most results are flows,
 * collected with toList and judged by their final ResultState. The fields form one wiring graph:
 * storage and settings feed user stats, and the key-store-backed secure preferences and the
 * in-memory Room database feed the bookmaker repository. All of these feed the preferences
 * repository. JUnit builds a fresh instance for each test, so each test gets its own started
 * backend and database, and stop releases both.
 */
package com.tordetor.data

import android.app.Application
import android.content.Context
import app.model.ResultState
import com.tordetor.app.utils.common.GsonJsonParser
import com.tordetor.data.http.NetworkLogger
import com.tordetor.data.http.RetrofitServiceFactory
import com.tordetor.data.http.TordetorHttpClient
import app.market.type.CategoryType
import app.market.type.RacingCategory
import com.tordetor.data.network.services.FootballApi
import com.tordetor.data.network.services.NextOffApi
import com.tordetor.data.network.services.RacingApi
import com.tordetor.data.network.services.RecommendationsApi
import com.tordetor.data.network.services.TipsterService
import com.tordetor.data.prefs.SharedPreferencesStore
import com.tordetor.data.storage.cache.MemoryCache
import app.analytics.AnalyticsTracker
import app.persistence.bets.PersistenceManagerImpl
import com.tordetor.app.utils.common.AndroidResourceProvider
import androidx.room.Room
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tordetor.app.persistence.databases.TordetorDb
import com.tordetor.data.crypto.RsaKeystoreCipher
import com.tordetor.data.network.services.ApiResponseModel
import com.tordetor.data.network.services.AuthService
import com.tordetor.data.network.services.BetModelMapper
import com.tordetor.data.network.services.BookmakerApi
import com.tordetor.data.network.services.UserPreferencesApi
import com.tordetor.data.network.services.OffersHubApi
import com.tordetor.data.network.services.PaymentApi
import com.tordetor.data.network.services.PromotedOffersApi
import com.tordetor.data.network.services.WalletCardApi
import com.tordetor.data.prefs.EncryptedPreferences
import com.tordetor.domain.model.preferences.SportPreference
import kotlinx.coroutines.flow.toList
import standin.keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.Backend

/** Content the app loads from the backend stand-in through its repositories. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentRepositoriesTest {

    /**
     * The backend is started as the instance is built. Kotlin runs property initializers in
     * declaration order, so it is running before the factory below reads its URL.
     */
    private val backend = Backend.fromDataFile().also { it.start(0) }
    private val factory = RetrofitServiceFactory(backend.apiUrl())
    private val client = TordetorHttpClient(false, null, NetworkLogger())
    /**
     * Every service shares this one factory and client, so all requests go to the test backend.
     */
    private fun <S> service(type: Class<S>) = factory.createService(type, client)
    private val context = RuntimeEnvironment.getApplication()
    private val storage = SharedPreferencesStore(context.getSharedPreferences("general", Context.MODE_PRIVATE))
    /**
     * The in-memory database keeps nothing between tests and is closed in stop.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, TordetorDb::class.java).build()
    private val config = RemoteConfigRepositoryImpl(false, FirebaseRemoteConfig.getInstance(), GsonJsonParser(), context, AnalyticsTracker(null))
    private val settings = SettingsRepositoryImpl(service(AuthService::class.java), storage)
    private val stats = UserStatsRepositoryImpl(storage, settings)
    /**
     * The key store provider is installed inside the initializer, before RsaKeystoreCipher is
     * constructed, because the cipher works through the device key store.
     */
    private val secure = AndroidKeyStoreProvider.install().let {
        EncryptedPreferences(RsaKeystoreCipher(context), context.getSharedPreferences("secure", Context.MODE_PRIVATE))
    }
    /**
     * The bookmaker repository also takes a deposit repository built from the CE, Wh and B3
     * repositories. It takes a password manager repository that reads the database's password
     * status table and the secure store.
     */
    private val bookmakers = BookmakersRepositoryImpl(MemoryCache(), secure, storage, GsonJsonParser(), config, stats, service(BookmakerApi::class.java),
        DepositRepositoryImpl(CERepositoryImpl(service(WalletCardApi::class.java)), WhRepositoryImpl(service(ApiResponseModel::class.java)), B3RepositoryImpl(service(PaymentApi::class.java))),
        PasswordManagerRepositoryImpl(db.bookmakerPasswordStatusDao(), secure, config, DeviceRepositoryImpl(context, storage)))
    /**
     * This is declared last because it needs settings, bookmakers and config from the lines above.
     */
    private val preferences = UserPreferencesRepositoryImpl(storage, db.userPreferencesDao(), settings, bookmakers, service(UserPreferencesApi::class.java), config)

    /**
     * This runs after every test, so no backend keeps its port and no database stays open into the
     * next test.
     */
    @After
    fun stop() {
        backend.stop()
        db.close()
    }

    @Test
    fun categoriesLoadAndAreKeptForLookups() = runBlocking {
        // These shadow the fields with the same application and the same "general" preferences
        // file.
        val context = RuntimeEnvironment.getApplication()
        val storage = SharedPreferencesStore(context.getSharedPreferences("general", Context.MODE_PRIVATE))
        val repository = CategoriesRepositoryImpl(storage, service(FootballApi::class.java), GsonJsonParser(), context)

        // The cast fails the test if the first load is anything but Success.
        val categories = (repository.getCategoryList() as ResultState.Success).data
        assertTrue(categories.isNotEmpty())
        // The cached list must equal the one just loaded, so getCachedCategoryList must return
        // what getCategoryList kept.
        assertEquals(categories, repository.getCachedCategoryList())

        backend.setMaintenance(true)
        // With the backend in maintenance, this repository is expected to answer Idle rather than
        // an error.
        assertEquals(ResultState.Idle, repository.getCategoryList())
    }

    @Test
    fun tipstersLoadAndAnUnknownTipsterIsNotFound() = runBlocking {
        val repository = TipsterRepositoryImpl(MemoryCache(), service(TipsterService::class.java))

        // A flow may emit earlier states before its result, so only the last emission is checked.
        val tipsters = (repository.fetchCompetitions().toList().last() as ResultState.Success).data
        assertTrue(tipsters.isNotEmpty())
        val first = tipsters.first()
        // Looking up the first tipster by its id must give the same tipster as the list holds.
        assertEquals(first, (repository.fetchCompetition(first.id).toList().last() as ResultState.Success).data)

        // single() requires the flow for an unknown id to emit exactly one value, the error, with
        // nothing before it.
        val unknown = repository.fetchCompetition(99_999).toList().single()
        assertTrue((unknown as ResultState.Error).throwable is TipsterRepositoryImpl.TipsterNotFoundException)
    }

    @Test
    fun aTipLoadsAndAMissingTipIsAnApiError() = runBlocking {
        val repository = TipsAndTrendsRepositoryImpl(MemoryCache(), service(RecommendationsApi::class.java))

        val tip = repository.getTip(1).toList().last()
        assertTrue(tip is ResultState.Success)

        val missing = repository.getTip(99_999).toList().single()
        // A missing tip surfaces the backend's HTTP status as ApiCallError with code 404.
        assertEquals(404, (missing as ResultState.ApiCallError).code)
    }

    @Test
    fun raceMeetingsRacesAndNextOffLoad() = runBlocking {
        val races = RacingRepositoryImpl(MemoryCache(), service(RacingApi::class.java))
        // Today's date selects the day's meetings from the backend's data.
        val meetings = races.fetchMarketOdds(RacingCategory.HORSERACING, CategoryType.ALL, Date()).toList().last()
        val subevents = (meetings as ResultState.Success).data.subEvents
        assertTrue(subevents.isNotEmpty())

        // The race is fetched by the sub-event id as text and must come back with the same id.
        val race = races.fetchEventOdds(subevents.first().subeventId.toString(), RacingCategory.HORSERACING).toList().last()
        assertEquals(subevents.first().subeventId, (race as ResultState.Success).data.subeventId)

        // fetchEventsPage is not a flow; it returns the list directly for the arguments 5 and
        // null.
        val nextOff = EventListRepositoryImpl(service(NextOffApi::class.java)).fetchEventsPage(5, null)
        assertTrue(nextOff.isNotEmpty())
    }

    @Test
    fun otherSportsCouponsCardsAndSubeventsLoad() = runBlocking {
        val repository = OtherSportsRepositoryImpl(MemoryCache(), service(FootballApi::class.java))

        // Coupon, card and sub-event loads chain, each taking its id from the previous result.
        val cards = (repository.getOtherSportCoupon(6).toList().last() as ResultState.Success).data
        assertTrue(cards.isNotEmpty())
        val card = (repository.getOtherSportCard(cards.first().cardId).toList().last() as ResultState.Success).data
        assertEquals(cards.first().cardId, card.cardId)
        // The !! fails the test if the card carries no sub-events.
        val subeventId = card.subevents!!.first().subeventId
        val subevent = repository.getOtherSportSubevent(subeventId).toList().last()
        assertEquals(subeventId, (subevent as ResultState.Success).data.subeventId)
    }

    @Test
    fun recommendationsLoad() = runBlocking {
        val repository = TipsAndTrendsRepositoryImpl(MemoryCache(), service(RecommendationsApi::class.java))

        val recommendations = repository.getRecommendedTipsAndBets(null).toList().last()
        // The result is destructured into tips and bets. Either list may be empty, but not both.
        val (tips, bets) = (recommendations as ResultState.Success).data
        assertTrue(tips.isNotEmpty() || bets.isNotEmpty())
    }

    @Test
    fun bookmakersOffersAndBannersLoad() = runBlocking {
        val catalog = bookmakers.fetchCatalogFlow().toList().last()
        assertTrue((catalog as ResultState.Success).data.bookmakers.isNotEmpty())

        // Offers and banners take the shared bookmakers and preferences repositories, not fresh
        // ones.
        val offers = OffersHubRepositoryImpl(service(OffersHubApi::class.java), bookmakers, preferences)
        assertTrue(offers.getBookmakerWallOffers().isNotEmpty())
        assertTrue(offers.getSignUpOffers().signUpOffers.isNotEmpty())

        val banners = BannersRepositoryImpl(MemoryCache(), stats, bookmakers, service(PromotedOffersApi::class.java), preferences, storage)
        assertTrue((banners.fetchPromotions().toList().last() as ResultState.Success).data.isNotEmpty())
        // With all four arguments null, the second part of the result must still hold promotions.
        val filtered = banners.fetchFilteredPromotions(null, null, null, null).toList().last()
        assertTrue((filtered as ResultState.Success).data.second.isNotEmpty())
    }

    @Test
    fun favouritesAndPreferencesSaveAndLoad() = runBlocking {
        val categories = CategoriesRepositoryImpl(storage, service(FootballApi::class.java), GsonJsonParser(), context)
        val cards = NewCardRepositoryImpl(service(FootballApi::class.java), service(BetModelMapper::class.java), MemoryCache(), categories)
        // The flow must emit exactly one value, true. The test then expects sub-event 1001's home
        // team to read as a favourite, so the backend's data must pair that team with it.
        assertTrue(cards.addTeamToFavourites("Arsenal", 2).toList().single())
        val subevent = (cards.getSubevent(1001).toList().last() as ResultState.Success).data
        assertTrue(subevent.participants!!.homeTeam!!.isFavouriteTeam)

        // The preference tables are pre-populated before any save.
        PersistenceManagerImpl(db, AndroidResourceProvider(context)).prePopulateUserPreferences()
        val sport = SportPreference(2, "Football")
        preferences.savePreferredSport(sport, true)
        preferences.resetPreferences()
        preferences.clearPreferences()
        // The saved sport must still be the only one fetched after both resetPreferences and
        // clearPreferences.
        assertEquals(setOf(sport), preferences.fetchSportPreferences())
    }
}
