/*
 * Declares user settings as properties. The var ones, dark mode, notifications, tracking and the
 * selected tab, can be assigned by callers, while the rest are read-only.
 */
package app.data.repository

import app.model.OfferDetails
import app.model.SocialLoginConfig

interface UserSettings {
    val recentSearches: List<String>
    val oddsFormat: SocialLoginConfig
    val refreshInterval: Int
    val countryCode: String
    var isNotificationsEnabled: Boolean
    var isDarkMode: Boolean
    var isTrackingEnabled: Boolean
    val isFirstLaunch: Boolean
    var selectedTab: Int
    val watchedEvents: List<OfferDetails>
    val isLoggedIn: Boolean
    val isVerified: Boolean
    val maxStakes: Int
    val isCompact: Boolean
}
