package app.data.repository

import app.model.OfferDetails
import app.model.SocialLoginConfig

interface UserSettings {
    var isDarkMode: Boolean
    var selectedTab: Int
    var isCompact: Boolean
    val isLoggedIn: Boolean
    val isNotificationsEnabled: Boolean
    val isVerified: Boolean
    val oddsFormat: String
    var isTrackingEnabled: Boolean
    val recentSearches: List<String>
    val maxStakes: Int
    val socialLoginConfig: SocialLoginConfig
    val refreshInterval: Int
    val isFirstLaunch: Boolean
    /**
     * The MutableList type lets callers edit the watched list in place, while the other lists here
     * are read-only.
     */
    val watchedEvents: MutableList<OfferDetails>
}
