package app.data.repository

import app.banner.BannerLevel
import java.util.Date

interface AppPreferencesStore {
    fun isReady(): Boolean
    var syncDate: Date
    var storedNames: List<String>
    var lastSyncDate: Date
    var isStoreEmpty: Boolean
    var storedIds: List<Long>

    var isSyncEnabled: Boolean
    val isCached: Boolean
    val isLoaded: Boolean
    val isExpired: Boolean
    val isFirstRun: Boolean
    /**
     * The default body clears only storedNames, leaving storedIds and the cached dates as they
     * are.
     */
    fun clearStored() {
        storedNames = emptyList()
    }
    fun storeName(removeId: String)
    fun removeStored(storedName: String)

    fun loadCache()
    fun saveCache()
    fun commitStore()
    fun addStored(storedId: Long)

    fun isFilterApplied(bannerLevel: BannerLevel): Boolean
    /**
     * The result is a nullable Long, so handle null before use.
     */
    fun getStored(removeId: Long): Long?

    fun setStored(key: String, value: Double?)
    fun clearCache()
    fun setCached(value: Date)
}
