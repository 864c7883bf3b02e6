/*
 * Declares a preferences store covering sync dates and the sync switch, stored and hidden ids,
 * stored names, the cache, load, ready and expiry flags, and start and end dates. Every member is
 * abstract except clearCache.
 */
package app.data.repository

import app.banner.BannerLevel
import java.util.Date

interface AppPreferencesStore {
    fun getLastSyncDate(): Date
    fun setHiddenIds(marketTypeIds: List<Long>)
    fun setSyncEnabled(enabled: Boolean)
    fun getStoredNames(): List<String>
    fun clearStored()
    fun setLastSyncDate(date: Date?)
    fun getStoredId(id: Long): Long?
    fun isSyncEnabled(): Boolean
    fun isFirstRun(): Boolean
    fun getSyncDate(): Date?
    fun setStoredNames(bookmakers: List<String>)
    fun getStoredIds(): MutableList<Long>
    fun isCached(): Boolean
    fun setCached(cached: Boolean)
    /**
     * The default body clears only the stored names.
     */
    fun clearCache() {
        // Goes through setStoredNames, so an implementation changes what clearing does by
        // overriding either method; stored ids are not touched here.
        setStoredNames(emptyList())
    }
    fun resetStore()
    fun isStoreEmpty(): Boolean
    fun isFilterApplied(level: BannerLevel?): Boolean
    fun saveName(bookieCode: String)
    fun loadStore()
    fun commitStore()
    fun removeName(key: String)
    fun isLoaded(): Boolean
    fun putValue(id: String?, value: Double?)
    fun isReady(): Boolean
    fun setStartDate(date: Date)
    fun setEndDate(date: Date)
    fun removeId(id: Long)
    fun isExpired(): Boolean
}
