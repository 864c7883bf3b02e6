/*
 * Keeps app state in a PreferenceStore under fixed string keys: flags, dates, counters, a
 * comma-joined list of bookmaker names and a recent-market id list cached in memory. The id list
 * is shared by getStoredIds, setHiddenIds and getStoredId. getStoredIds loads it lazily, and
 * setHiddenIds writes both the memory copy and storage. Banner visibility in isFilterApplied reads
 * the counters and spend that putValue records, along with session state from AppSession, and
 * switches the banner off for good once a threshold is met.
 */
package com.tordetor.data

import app.model.BookmakerCode
import app.banner.BannerLevel
import app.data.repository.AppPreferencesStore
import app.data.repository.AppSession
import com.tordetor.data.storage.PreferenceStore
import java.util.Date

class UserStatsRepositoryImpl(
    private val localStorage: PreferenceStore,
    private val settingsRepository: AppSession
) : AppPreferencesStore {


    companion object {
        private const val PROMOTED_SKY_BET_SPEND_CAP = 5.0
        /**
         * Threshold for the session count and for both placed-bet counters in isFilterApplied.
         */
        private const val BANNER_SPEND_CAP = 5
        private const val OVERLAY_SHOW_THRESHOLD = 3

    }

    /**
     * An empty list means not yet loaded, so getStoredIds reads storage again whenever it is
     * empty.
     */
    private var recentMarketIds: MutableList<Long> = mutableListOf()

    private fun getPromotedBettorSessionCount() =
        localStorage.getInt("LocalStorageConstants.PROMOTED_BETTOR_SESSION_COUNT")

    /**
     * Spend is stored as a string and added only while the stored total is below 5.0, so the total
     * can overshoot: 4.0 plus 3.0 stores 7.0, and after that further spend is ignored. A null
     * spend changes nothing.
     */
    private fun addSkySpend(spend: Double?) {
        spend?.let {
            val currentSpend =
                localStorage.getStringOrDefault("LocalStorageConstants.PROMOTED_BET_PLACED_WITH_SK_COUNT_SPEND", "0")
                    .toDouble()
            if (currentSpend < PROMOTED_SKY_BET_SPEND_CAP) {
                val newSpend = currentSpend + it
                localStorage.putString("LocalStorageConstants.PROMOTED_BET_PLACED_WITH_SK_COUNT_SPEND", "$newSpend")
            }
        }
    }

    /**
     * Becomes true once the accumulated spend reaches 5.0, for example after 2.5 and 2.5.
     */
    private fun isSkySpendComplete(): Boolean {
        val currentSpend =
            localStorage.getStringOrDefault("LocalStorageConstants.PROMOTED_BET_PLACED_WITH_SK_COUNT_SPEND", "0")
                .toDouble()
        return currentSpend >= PROMOTED_SKY_BET_SPEND_CAP
    }

    fun getIntSetting(key: String): Int {
        return localStorage.getInt(key)
    }

    /**
     * Checks only that the key exists; commitStore writes it.
     */
    fun hasLoggedIn() = localStorage.contains("LocalStorageConstants.USER_HAS_LOGGED_IN")

    override fun getLastSyncDate(): Date {
        return Date(localStorage.getLong("LocalStorageConstants.KEY_LOCATION_CHECK_DATE"))
    }

    /**
     * New ids go in front, distinct keeps the first (newest) copy, and only five survive. For
     * example, stored [1,2,3] plus [3,9] becomes [3,9,1,2,3] and then [3,9,1,2]. Empty input
     * returns without touching storage.
     */
    override fun setHiddenIds(marketTypeIds: List<Long>) {
        if (marketTypeIds.isNullOrEmpty()) return
        val filters = getStoredIds().apply { addAll(0, marketTypeIds) }.distinct().take(5)
        recentMarketIds = filters.toMutableList()
        localStorage.putString(
            "StorageConstants.RECENT_MARKETS_FOOTBALL",
            recentMarketIds.joinToString(",")
        )
    }

    override fun setSyncEnabled(enabled: Boolean) {
        localStorage.putBoolean("LocalStorageConstants.KEY_NEW_ONBOARDING_COMPLETE", enabled)
    }

    override fun getStoredNames(): List<String> =
        (localStorage.getString("LocalStorageConstants.KEY_BOOKMAKERS_FILTER")?.split(","))
            ?: emptyList()

    override fun clearStored() {
        localStorage.putBoolean("LocalStorageConstants.HAS_LOGGED_IN_WITH_BOOKMAKER", true)
    }

    override fun setLastSyncDate(date: Date?) {
        date?.let { localStorage.putLong("LocalStorageConstants.KEY_LAST_SHOWN_NOTIFICATIONS_DATE", it.time) }

    }

    /**
     * Returns the id's position in the recent list, not the id itself. With [3,9,1,2], id 1 gives
     * 2, and an absent id gives null.
     */
    override fun getStoredId(id: Long): Long? {
        val index = getStoredIds().indexOf(id)
        return if (index > -1) index.toLong() else null
    }

    /**
     * True while the counter that resetStore increments is 3 or less.
     */
    override fun isSyncEnabled(): Boolean =
        localStorage.getLong("LocalStorageConstants.KEY_BEST_ODDS_VISITS_COUNT") <= OVERLAY_SHOW_THRESHOLD

    override fun isFirstRun(): Boolean {
        return localStorage.getBoolean("LocalStorageConstants.KEY_NEW_ONBOARDING_COMPLETE", false)
    }

    override fun getSyncDate(): Date? {
        val date = localStorage.getLong("LocalStorageConstants.KEY_LAST_SHOWN_NOTIFICATIONS_DATE")
        // A stored 0 is returned as null, not as a date.
        return if (date == 0L) null else Date(date)
    }

    override fun setStoredNames(bookmakers: List<String>) {
        localStorage.putString("LocalStorageConstants.KEY_BOOKMAKERS_FILTER", bookmakers.joinToString(","))
    }

    /**
     * Returns the live cached list, not a copy, so a caller that mutates it changes the in-memory
     * state. Non-numeric entries are dropped on load.
     */
    override fun getStoredIds(): MutableList<Long> {
        if (recentMarketIds.isEmpty()) {
            localStorage.getString("StorageConstants.RECENT_MARKETS_FOOTBALL")
                ?.split(",")?.mapNotNull { it.toLongOrNull() }
                ?.let { recentMarketIds.addAll(it) }
        }
        return recentMarketIds
    }

    /**
     * putValue increments this counter on every call.
     */
    override fun isCached(): Boolean = getIntSetting("LocalStorageConstants.PROMOTED_BET_PLACED_COUNT") > 0

    override fun setCached(cached: Boolean) {
        localStorage.putBoolean("LocalStorageConstants.KEY_ONBOARDING_AND_MYOC_COMPLETE", cached)
    }


    /**
     * Delegates to the interface's default implementation.
     */
    override fun clearCache() {
        super.clearCache()
    }

    /**
     * Increments the visit counter read by isSyncEnabled and isLoaded.
     */
    override fun resetStore() {
        val visitCount = localStorage.getLong("LocalStorageConstants.KEY_BEST_ODDS_VISITS_COUNT").inc()
        localStorage.putLong("LocalStorageConstants.KEY_BEST_ODDS_VISITS_COUNT", visitCount)
    }

    override fun isStoreEmpty() =
        localStorage.contains("LocalStorageConstants.KEY_ONBOARDING_PREFERENCES_COMPLETE")

    /**
     * Only a null or HOMEPAGE level can show the banner. The flag defaults to true. With a valid
     * session and a logged-in user, it is stored as false once SK spend reaches 5.0, or both
     * session and placed-bet counts reach 5, or SK-placed bets reach 5. After that the checks are
     * skipped.
     */
    override fun isFilterApplied(level: BannerLevel?): Boolean {
        if (level == null || level == BannerLevel.HOMEPAGE) {
            var showBanner = localStorage.getBoolean("LocalStorageConstants.SHOW_SKY_BET_BANNER", true)
            if (showBanner && settingsRepository.isSessionValid && hasLoggedIn()) {
                if (isSkySpendComplete() || (getPromotedBettorSessionCount() >= BANNER_SPEND_CAP && getIntSetting(
                        "LocalStorageConstants.PROMOTED_BET_PLACED_COUNT"
                    ) >= BANNER_SPEND_CAP) || (getIntSetting("LocalStorageConstants.PROMOTED_BET_PLACED_WITH_SK_COUNT") >= BANNER_SPEND_CAP)
                ) {
                    localStorage.putBoolean("LocalStorageConstants.SHOW_SKY_BET_BANNER", false)
                    showBanner = false
                }
            }
            return showBanner
        }
        return false
    }

    override fun saveName(bookieCode: String) {
        val names = getStoredNames()
        // minus removes only the first element equal to the match, so later duplicates of that
        // name stay.
        names.find { it.equals(bookieCode, true) }?.let { setStoredNames(names.minus(it)) }
    }

    override fun loadStore() {
        localStorage.putBoolean("LocalStorageConstants.KEY_ONBOARDING_PREFERENCES_COMPLETE", true)
    }

    override fun commitStore() {
        localStorage.putBoolean("LocalStorageConstants.USER_HAS_LOGGED_IN", true)
    }

    override fun removeName(key: String) {
        // Adds one to the int stored at key and writes it back; putValue uses this for its
        // counters.
        val visitCount = getIntSetting(key).inc()
        localStorage.putInt(key, visitCount)
    }

    /**
     * True while the visit counter is at most 1.
     */
    override fun isLoaded(): Boolean = localStorage.getLong("LocalStorageConstants.KEY_BEST_ODDS_VISITS_COUNT") <= 1

    /**
     * Every call counts one placed bet. Only when id equals the SK code value is spend added and
     * the SK-specific counter incremented.
     */
    override fun putValue(id: String?, value: Double?) {
        removeName("LocalStorageConstants.PROMOTED_BET_PLACED_COUNT")

        if (id == BookmakerCode.SK.value) {
            addSkySpend(value)
            removeName("LocalStorageConstants.PROMOTED_BET_PLACED_WITH_SK_COUNT")
        }
    }

    override fun isReady() = localStorage.getBoolean("LocalStorageConstants.HAS_LOGGED_IN_WITH_BOOKMAKER", false)

    override fun setStartDate(date: Date) {
        localStorage.putLong("LocalStorageConstants.KEY_LOCATION_CHECK_DATE", date.time)
    }

    override fun setEndDate(date: Date) {
        localStorage.putLong("LocalStorageConstants.KEY_FILTER_RESET_START_DATE", date.time)
    }

    override fun removeId(id: Long) {
        // Overwrites the visit counter with the given value, which changes what isSyncEnabled and
        // isLoaded return.
        localStorage.putLong("LocalStorageConstants.KEY_BEST_ODDS_VISITS_COUNT", id)
    }

    override fun isExpired() = localStorage.getBoolean("LocalStorageConstants.KEY_ONBOARDING_AND_MYOC_COMPLETE", false)

}
