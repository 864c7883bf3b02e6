/*
 * Defines a suspending store for a user's preference data: settings plus seven entity categories,
 * each category with read, clear and write operations. Implementations supply the abstract reads,
 * clears and raw writes. The default methods wrap a raw write so that it always runs after that
 * category's clear, which turns the write into a full replacement. replaceAll sends every category
 * through those wrappers in one fixed sequence. The wrapper's name differs by category: for
 * bookmarks, muted topics and notifications the save method wraps replace, while for the other
 * four the replace method wraps save.
 */
package com.tordetor.data.preferences

import com.tordetor.data.bookmakerpassword.model.BookmakerPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.LeaguePreferenceEntity
import com.tordetor.data.bookmakerpassword.model.PreviouslyLoggedInBookmakerEntity
import com.tordetor.data.bookmakerpassword.model.SportPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.TeamPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.UserClassificationEntity
import com.tordetor.data.bookmakerpassword.model.UserPreferencesEntity
import com.tordetor.data.bookmakerpassword.model.UserRecommendedBookmakerEntity

interface UserPreferencesStore {

    // User Preferences Settings

    suspend fun saveSettings(settings: UserPreferencesEntity = UserPreferencesEntity())
    suspend fun getSettings(): UserPreferencesEntity?
    suspend fun replaceSettings(settings: UserPreferencesEntity)
    suspend fun removeSetting(key: String)

    // Bookmakers (BookmakerPreferenceEntity)

    suspend fun saveBookmarks(bookmarks: List<BookmakerPreferenceEntity>?) {
        clearBookmarks()
        // Null or empty input still clears: saveBookmarks(emptyList()) runs clearBookmarks, skips
        // replaceBookmarks and leaves no bookmarks stored.
        bookmarks?.takeIf { it.isNotEmpty() }?.let { replaceBookmarks(it) }
    }
    suspend fun getBookmarks(): List<BookmakerPreferenceEntity>
    suspend fun clearBookmarks()
    suspend fun replaceBookmarks(bookmarks: List<BookmakerPreferenceEntity>)

    // Recent Searches  (PreviouslyLoggedInBookmakerEntity)

    suspend fun saveRecentSearches(recentSearches: List<PreviouslyLoggedInBookmakerEntity>)
    suspend fun getRecentSearches(): List<PreviouslyLoggedInBookmakerEntity>
    suspend fun clearRecentSearches()
    suspend fun replaceRecentSearches(recentSearches: List<PreviouslyLoggedInBookmakerEntity>?) {
        clearRecentSearches()
        recentSearches?.takeIf { it.isNotEmpty() }?.let { saveRecentSearches(it) }
    }

    // Muted Topics  (TeamPreferenceEntity)

    suspend fun saveMutedTopics(mutedTopics: Set<TeamPreferenceEntity>?) {
        clearMutedTopics()
        mutedTopics?.takeIf { it.isNotEmpty() }?.let { replaceMutedTopics(it) }
    }
    suspend fun getMutedTopics(): List<TeamPreferenceEntity>
    suspend fun clearMutedTopics()
    suspend fun replaceMutedTopics(mutedTopics: Set<TeamPreferenceEntity>)

    // Notifications (SportPreferenceEntity)

    suspend fun saveNotifications(notifications: List<SportPreferenceEntity>?) {
        clearNotifications()
        notifications?.takeIf { it.isNotEmpty() }?.let { replaceNotifications(it) }
    }
    /**
     * Unlike the other category getters, this one may return null.
     */
    suspend fun getNotifications(): List<SportPreferenceEntity>?
    suspend fun clearNotifications()
    suspend fun replaceNotifications(notifications: List<SportPreferenceEntity>)

    // Followed Events  (LeaguePreferenceEntity)

    suspend fun saveFollowedEvents(followedEvents: Set<LeaguePreferenceEntity>)
    suspend fun getFollowedEvents(): List<LeaguePreferenceEntity>
    suspend fun clearFollowedEvents()
    /**
     * Here the raw write is saveFollowedEvents, so passing null clears followed events and writes
     * nothing.
     */
    suspend fun replaceFollowedEvents(followedEvents: Set<LeaguePreferenceEntity>?) {
        clearFollowedEvents()
        followedEvents?.takeIf { it.isNotEmpty() }?.let { saveFollowedEvents(it) }
    }

    // Price Alerts (UserClassificationEntity)

    suspend fun savePriceAlerts(priceAlerts: List<UserClassificationEntity>)
    suspend fun getPriceAlerts(): List<UserClassificationEntity>
    suspend fun clearPriceAlerts()
    suspend fun replacePriceAlerts(priceAlerts: List<UserClassificationEntity>?) {
        clearPriceAlerts()
        priceAlerts?.takeIf { it.isNotEmpty() }?.let { savePriceAlerts(it) }
    }

    // Favourites  (UserRecommendedBookmakerEntity)

    suspend fun saveFavourites(favourites: List<UserRecommendedBookmakerEntity>)
    suspend fun getFavourites(): List<UserRecommendedBookmakerEntity>
    suspend fun clearFavourites()
    suspend fun replaceFavourites(favourites: List<UserRecommendedBookmakerEntity>?) {
        clearFavourites()
        favourites?.takeIf { it.isNotEmpty() }?.let { saveFavourites(it) }
    }

    // Bulk operations

    suspend fun replaceAll(
        userPreferences: UserPreferencesEntity,
        userClassifications: List<UserClassificationEntity>?,
        userBookmakers: List<BookmakerPreferenceEntity>?,
        userFavoriteSports: List<SportPreferenceEntity>?,
        userFavoriteTeams: Set<TeamPreferenceEntity>?,
        userFavoriteLeagues: Set<LeaguePreferenceEntity>?,
        recommendedBookmakers: List<UserRecommendedBookmakerEntity>?,
        previouslyLoggedBookmakers: List<PreviouslyLoggedInBookmakerEntity>?
    ) {
        // Settings are replaced first, then each category is cleared and rewritten, so a null or
        // empty argument leaves that category empty. Parameters map to categories by type; for
        // example, userFavoriteTeams feeds muted topics. An exception from any step propagates,
        // and the later steps do not run.
        replaceSettings(userPreferences)
        replacePriceAlerts(userClassifications)
        saveBookmarks(userBookmakers)
        saveNotifications(userFavoriteSports)
        replaceFollowedEvents(userFavoriteLeagues)
        saveMutedTopics(userFavoriteTeams)
        replaceFavourites(recommendedBookmakers)
        replaceRecentSearches(previouslyLoggedBookmakers)
    }

    suspend fun clearUserPreferences()
}
