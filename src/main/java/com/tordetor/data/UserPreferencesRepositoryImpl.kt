/*
 * Keeps the user's betting preferences in a local store and exchanges them with a remote
 * preferences API. Local writes go to userPreferencesDao, and some also go to the bookmaker
 * catalog or the session. When a sync flag is set, a remote call follows the local write.
 * clearPreferences pulls the server copy and overwrites the local tables through
 * persistUserPreferences. clearSportPreferences goes the other way: it builds a full
 * UserPreferences from getUserPreferencesFromDb, pinned ids and the session state, then uploads
 * it. Several reads pick their source from isOnboardingComplete, which is backed by a
 * remote-config flag.
 */
package com.tordetor.data

import androidx.annotation.Keep
import app.data.repository.AppSession
import app.data.repository.BetSettingsRepository
import app.data.repository.BookmakerCatalog
import app.data.repository.PreferencesRepository
import app.model.OddsFormat
import com.tordetor.data.bookmakerpassword.model.BookmakerPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.LeaguePreferenceEntity
import com.tordetor.data.bookmakerpassword.model.PreviouslyLoggedInBookmakerEntity
import com.tordetor.data.bookmakerpassword.model.SportPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.TeamPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.UserClassificationEntity
import com.tordetor.data.bookmakerpassword.model.UserPreferencesEntity
import com.tordetor.data.bookmakerpassword.model.UserRecommendedBookmakerEntity
import com.tordetor.data.json.PreferenceEntityMapper.LeaguePreferenceMapper
import com.tordetor.data.json.PreferenceEntityMapper.LeaguePreferenceMapper.toLeaguePreferenceEntities
import com.tordetor.data.json.PreferenceEntityMapper.LeaguePreferenceMapper.toLeaguePreferencesFromEntity
import com.tordetor.data.json.PreferenceEntityMapper
import com.tordetor.data.json.PreferenceEntityMapper.TeamPreferenceMapper
import com.tordetor.data.json.PreferenceEntityMapper.TeamPreferenceMapper.toTeamPreferenceEntities
import com.tordetor.data.json.PreferenceEntityMapper.TeamPreferenceMapper.toTeamPreferencesFromEntity
import com.tordetor.data.network.services.UserPreferencesApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.preferences.UserPreferencesStore
import com.tordetor.data.storage.PreferenceStore
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.preferences.BookmakerPreference
import com.tordetor.domain.model.preferences.LeaguePreference
import com.tordetor.domain.model.preferences.SportPreference
import com.tordetor.domain.model.preferences.TeamPreference
import com.tordetor.domain.model.preferences.UserClassification
import com.tordetor.domain.model.preferences.UserPreferences
import app.log.Log
import kotlin.coroutines.cancellation.CancellationException

/**
 * Holds no state of its own; every value is read from or written to the six injected
 * collaborators.
 */
class UserPreferencesRepositoryImpl(
    private val localStorage: PreferenceStore,
    private val userPreferencesDao: UserPreferencesStore,
    private val settingsRepository: AppSession,
    private val bookmakersRepository: BookmakerCatalog,
    private val userPreferencesService: UserPreferencesApi,
    private val remoteConfigRepository: BetSettingsRepository
) : PreferencesRepository {

    companion object {
        /**
         * Boolean key in localStorage, written by saveOnboardingState and read by
         * fetchBooleanPreference; a missing key reads as false.
         */
        private const val INTEGRITY_VIOLATED_KEY = "UserPreferencesRepository.IS_PREFERRED_BOOKMAKERS_INTEGRITY_VIOLATED"
    }

    @Keep
    data class BookmakersPreference(
        val bookmakers: List<BookmakerPreference>
    )

    /**
     * savePreferredOddsFormat fills only oddsFormat with the enum name, so oldOddsFormat is sent
     * as its default null.
     */
    @Keep
    data class OddsFormatPreference(
        val oddsFormat: String,
        val oldOddsFormat: String? = null
    )

    /**
     * A null result from getRecent becomes an empty list, so callers never see null.
     */
    fun getCachedBookmakers(): List<Bookmaker> = bookmakersRepository.getRecent() ?: emptyList()

    override suspend fun fetchUserPreferences(): UserPreferences? =
        getUserPreferencesFromDb()

    /**
     * The cache is chosen only when both checks pass: flag true and cache [A, B] gives [A, B];
     * flag false or an empty cache gives the full catalog list, or an empty list when that is
     * null. getCachedBookmakers is called twice, so the catalog is queried twice on this path.
     */
    override fun getDefaultBookmakers(): List<Bookmaker> =
        if (isOnboardingComplete() && getCachedBookmakers().isNotEmpty()) {
            getCachedBookmakers()
        } else {
            bookmakersRepository.getBookmakerList() ?: emptyList()
        }

    /**
     * The code is matched against getPreferredSports, so it checks pinned ids or selected ids
     * depending on the onboarding flag.
     */
    override fun isBookmakerPreferred(bookieCode: String): Boolean =
        getPreferredSports().contains(bookieCode)

    /**
     * The result comes from isStakeEnabled in remote config; the value stored by
     * saveOnboardingState is not read here.
     */
    override fun isOnboardingComplete(): Boolean = remoteConfigRepository.isStakeEnabled()

    override suspend fun savePreferredOddsFormat(oddsFormat: OddsFormat, sync: Boolean) {
        // Removes the stored entry keyed by the format's enum name before the session takes the
        // new format.
        userPreferencesDao.removeSetting(oddsFormat.name)
        settingsRepository.saveSession(oddsFormat)
        if (sync) {
            // Runs only after both local writes, so the local state changes even when the remote
            // call does not succeed.
            apiCall { userPreferencesService.saveOddsFormat(OddsFormatPreference(oddsFormat.name)) }
        }
    }

    override suspend fun savePreferredSport(sportCode: SportPreference, sync: Boolean) {
        // Writes a one-element list whose entity carries 1 as its first argument, the same value
        // used for every entity in this class.
        userPreferencesDao.saveNotifications(listOf(SportPreferenceEntity(1, sportCode)))
        if (sync) {
            apiCall { userPreferencesService.saveSportPreference(sportCode) }
        }
    }

    /**
     * Example: flag true and pinned ids ["x"] gives ["x"]; flag true with no pinned ids, or flag
     * false, gives getSelectedIds(), or empty when that is null.
     */
    override fun getPreferredSports(): List<String> =
        if (isOnboardingComplete() && getPreferredBookmakers().isNotEmpty()) {
            getPreferredBookmakers()
        } else {
            bookmakersRepository.getSelectedIds() ?: emptyList()
        }

    override fun getPreferredBookmakers(): List<String> =
        bookmakersRepository.getPinnedIds() ?: emptyList()

    override suspend fun fetchPreferenceList(): List<TeamPreference> {
        return userPreferencesDao.getMutedTopics().toTeamPreferencesFromEntity()
    }

    /**
     * Stores the codes in the local table and in catalog order. With sync, the whole preference
     * snapshot is uploaded instead of a bookmaker-only request.
     */
    override suspend fun savePreferredBookmakers(bookmakerCodes: List<String>, sync: Boolean) {
        userPreferencesDao.saveBookmarks(bookmakerCodes.map { BookmakerPreferenceEntity(1, it) })
        bookmakersRepository.setOrderedIds(bookmakerCodes)
        if (sync) {
            clearSportPreferences()
        }
    }

    override suspend fun fetchBookmakerPreferences(): List<LeaguePreference> {
        return userPreferencesDao.getFollowedEvents().toLeaguePreferencesFromEntity()
    }

    /**
     * Returns false until saveOnboardingState has written the key.
     */
    override suspend fun fetchBooleanPreference(): Boolean =
        localStorage.getBoolean(INTEGRITY_VIOLATED_KEY, false)

    override suspend fun fetchSportPreferenceSet(): Set<UserClassification> {
        return PreferenceEntityMapper.toUserClassifications(userPreferencesDao.getPriceAlerts())
    }

    override suspend fun fetchSportPreferences(): Set<SportPreference> {
        return PreferenceEntityMapper.toSportPreferences(userPreferencesDao.getNotifications() ?: emptyList())
    }

    override suspend fun saveSportPreferences(sportPreferences: Set<TeamPreference>) {
        userPreferencesDao.saveMutedTopics(sportPreferences.toTeamPreferenceEntities())
    }

    override suspend fun clearPreferences() {
        try {
            // The remote copy replaces local data. persistUserPreferences updates the session and
            // catalog order before replaceAll, so a failure in replaceAll leaves those two already
            // changed.
            persistUserPreferences(userPreferencesService.getUserPreferences())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.errorThrowable(e)
        }
    }

    override suspend fun saveBookmakerPreferences(bookmakerPreferences: Set<LeaguePreference>) {
        userPreferencesDao.replaceFollowedEvents(bookmakerPreferences.toLeaguePreferenceEntities())
    }

    override suspend fun clearSportPreferences() {
        // A missing local settings row yields null here, which sends null for sports, leagues,
        // teams and classification.
        val storedPreferences = getUserPreferencesFromDb()
        apiCall {
            userPreferencesService.saveUserPreferences(
                UserPreferences(
                    preferredOddsFormat = settingsRepository.sessionState.name,
                    preferredBookies = bookmakersRepository.getPinnedIds()?.map { BookmakerPreference(null, it) }?.toHashSet() ?: hashSetOf(),
                    favouriteSports = storedPreferences?.favouriteSports,
                    favouriteLeagues = storedPreferences?.favouriteLeagues,
                    favouriteTeams = storedPreferences?.favouriteTeams,
                    userClassification = storedPreferences?.userClassification,
                    userRecommendedBookmakers = null,
                    previouslyLoggedInBookmakers = null
                )
            )
        }
    }

    override suspend fun clearPreferredBookmakers(clear: Boolean) {
        userPreferencesDao.clearBookmarks()
        bookmakersRepository.setOrderedIds(emptyList())
        // Local bookmarks and catalog order are cleared first, so the uploaded snapshot is built
        // after the clearing.
        if (clear) {
            clearSportPreferences()
        }
    }

    override suspend fun resetPreferences() {
        // Clears only the dao; catalog order, session odds format and localStorage keep their
        // values.
        userPreferencesDao.clearUserPreferences()
    }

    private suspend fun persistUserPreferences(preferences: UserPreferences?) {
        // A null response returns here without touching any store.
        val userPrefs = preferences ?: return
        // Falls back to FRACTIONAL when preferredOddsFormatValue gives null.
        settingsRepository.saveSession(userPrefs.preferredOddsFormatValue() ?: OddsFormat.FRACTIONAL)
        // Entries with a null bookie are dropped, both here and in the bookmark entities below.
        bookmakersRepository.setOrderedIds(userPrefs.preferredBookies?.mapNotNull { it.bookie } ?: emptyList())
        val settings = UserPreferencesEntity(userPrefs)
        val bookies = userPrefs.preferredBookies?.mapNotNull { it.bookie }?.map { BookmakerPreferenceEntity(1, it) }
        val sports = userPrefs.favouriteSports?.map { SportPreferenceEntity(1, it) }
        // toSet removes equal league and team entities; the other lists keep duplicates. A null
        // source list is passed to replaceAll as null.
        val leagues = userPrefs.favouriteLeagues?.map { LeaguePreferenceEntity(1, it) }?.toSet()
        val teams = userPrefs.favouriteTeams?.map { TeamPreferenceEntity(1, it) }?.toSet()
        val classifications = userPrefs.userClassification?.map { UserClassificationEntity(1, it.categoryGroupId) }
        val recommended = userPrefs.userRecommendedBookmakers?.map {
            UserRecommendedBookmakerEntity(1, it.bookmakerCode, it.confidence, it.timestamp, it.userId)
        }
        val loggedIn = userPrefs.previouslyLoggedInBookmakers?.map {
            PreviouslyLoggedInBookmakerEntity(1, it.bookmakerCode, it.firstLoginTimestamp, it.lastLoginTimestamp, it.userId)
        }
        userPreferencesDao.replaceAll(
            userPreferences = settings,
            userClassifications = classifications,
            userBookmakers = bookies,
            userFavoriteSports = sports,
            userFavoriteTeams = teams,
            userFavoriteLeagues = leagues,
            recommendedBookmakers = recommended,
            previouslyLoggedBookmakers = loggedIn
        )
    }

    override suspend fun saveOnboardingState(isComplete: Boolean) {
        // Stores isComplete under the same key that fetchBooleanPreference reads.
        localStorage.putBoolean(INTEGRITY_VIOLATED_KEY, isComplete)
    }

    private suspend fun getUserPreferencesFromDb(): UserPreferences? {
        // Returns null when no settings row exists, whatever the other tables hold; otherwise all
        // eight reads run in turn before mapping.
        val settings = userPreferencesDao.getSettings() ?: return null
        val bookies = userPreferencesDao.getBookmarks()
        val sports = userPreferencesDao.getNotifications()
        val leagues = userPreferencesDao.getFollowedEvents()
        val teams = userPreferencesDao.getMutedTopics()
        val classifications = userPreferencesDao.getPriceAlerts()
        val recommended = userPreferencesDao.getFavourites()
        val loggedIn = userPreferencesDao.getRecentSearches()
        return PreferenceEntityMapper.toUserPreferences(settings, bookies, sports, leagues, teams, classifications, recommended, loggedIn)
    }
}
