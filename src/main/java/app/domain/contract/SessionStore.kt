/*
 * Declares session state: synchronous accessors for the session date, the active and expired
 * checks, and recent searches and event ids, alongside suspending load, save and activation calls.
 */
package app.domain.contract

import java.util.Date

interface SessionStore {
    fun getRecentSearches(): List<String>
    fun clearSession()
    fun setSessionDate(date: Date)
    /**
     * The result is nullable, so callers must handle a missing value.
     */
    fun findSessionValue(eventId: Long): Long?
    fun isSessionActive(): Boolean
    fun isSessionExpired(): Boolean
    fun getSessionDate(): Date?
    fun setRecentSearches(sportCodes: List<String>)
    fun getRecentEventIds(): List<Long>
    suspend fun loadSession()
    suspend fun saveSession()
    suspend fun setSessionActive(isActive: Boolean)
}
