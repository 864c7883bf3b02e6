/*
 * Turns an incoming Intent into in-app navigation. processIntent logs a direct push open when a
 * NOTIFICATION_TYPE extra is present. It then takes the link from the push Message on a
 * notification intent, or otherwise from the intent's data, and passes it to resolveDynamicLink.
 * That method opens the inbox at once for an inbox host; otherwise it has Firebase Dynamic Links
 * unwrap the link and then calls openDeepLink, which tracks the campaign and navigates to whatever
 * DeepLinkResolver returns. trackXtremePushData is separate and copies session state into the
 * ConfigStore.
 */
package app.deeplink

import android.content.Intent
import android.net.Uri
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import app.analytics.AnalyticsTracker
import app.analytics.events.JalvedorEventTracker
import app.bet.model.MenuTitles
import app.data.repository.AppSession
import app.data.repository.ConfigStore
import app.data.repository.SessionManager
import app.text.event.AnalyticsEvent
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.tordetor.app.common.TordetorApplication
import ie.nordavex.extremepush.api.model.Message
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeepLinkProcessor(private val deviceInfo: HashMap<String, String>,
                        private val navigationHandler: (NavDirections, String, NavOptions?) -> Unit,
                        private val onInboxOpenIntent: () -> Unit,
                        private val categoryRetriever: () -> MenuTitles?) {

    /**
     * Fetched from the application on first use rather than at construction.
     */
    private val analyticsManager by lazy(AnalyticsManagerProvider)

    private fun buildViewAction(intent: Intent): Pair<String, Uri?> {
        val message = getPushMessage(intent)
        val uri = parseUri(message?.deeplink)
        return Pair(Intent.ACTION_VIEW, uri)
    }

    private fun getPushMessage(intent: Intent): Message? {
        val extras = intent.extras
        return extras?.get("ie.nordavex.extremepush.GCMIntenService.extras_push_message") as Message?
    }

    /**
     * Any exception from Uri.parse is swallowed and yields null, which processIntent then skips
     * without navigating.
     */
    private fun parseUri(s: String?): Uri? = try {
        Uri.parse(s)
    } catch (ignored: Exception) {
        null
    }

    /**
     * All five checks must pass; a notification intent that carries any action, or a push without
     * a deeplink, falls back to intent.data instead.
     */
    private fun isPushDeepLink(intent: Intent?): Boolean = intent != null &&
            intent.extras != null &&
            intent.getBooleanExtra("ie.nordavex.extremepush.extras_from_notification", false) &&
            intent.action.isNullOrBlank() &&
            getPushMessage(intent)?.deeplink != null

    private fun resolveDynamicLink(uri: Uri) {
        // A missing host becomes an empty string, which matches no section, so only an inbox host
        // skips the Firebase lookup.
        if (AppSection.isInbox(uri.host.orEmpty())) {
            onInboxOpenIntent()
        } else {
            // The lookup is asynchronous, so navigation happens later in a listener rather than
            // before processIntent returns.
            FirebaseDynamicLinks.getInstance().getDynamicLink(uri)
                    .addOnSuccessListener { pendingDataResult ->
                        val dynamicLink = pendingDataResult?.link
                        val dynamicLinkUri = dynamicLink?.getQueryParameter("appLink")
                        if (dynamicLinkUri != null) {
                            // The appLink value becomes the host, the rest of the link after it the query
                            val externalDeepLinkUri = Uri.parse("octp://$dynamicLinkUri?${dynamicLink.toString().split(
                                    dynamicLinkUri
                            ).last().substringAfter("&")}")
                            openDeepLink(externalDeepLinkUri)
                            JalvedorEventTracker.trackDynamicDeeplinkOpened(dynamicLink.toString())
                        } else {
                            openDeepLink(uri)
                        }
                    }.addOnFailureListener {
                        // Only links that carry appLink are reported as dynamic-link errors, but
                        // every failure still navigates with the original URI.
                        if (uri.getQueryParameter("appLink") != null) {
                            JalvedorEventTracker.trackDynamicDeeplinkError(uri.toString())
                        }
                        openDeepLink(uri)
                    }
        }
    }

    private fun getAnalytics() = analyticsManager

    private fun navigateTo(uri: Uri) {
        getAnalytics().trackCampaignUri(uri)
        val application = TordetorApplication.getInstance()
        // A null destination means the link matched nothing; the campaign has already been
        // tracked, but no navigation happens.
        val destination = DeepLinkResolver.resolve(
                uri = uri,
                repositoryProvider = application.repositoryFactory,
                categoryName = categoryRetriever(),
                jobManager = application.jobManager,
                jobFactory = application.jobFactory)
        if (destination != null) {
            navigationHandler(destination.direction, destination.trackingName, destination.analytics)
        }
    }

    private fun trackDirectOpen(intent: Intent) {
        // Only the presence of the extra matters; its value is not sent with the event.
        val notificationType = intent.getStringExtra("NOTIFICATION_TYPE")
        if (notificationType != null) {
            AnalyticsTracker.trackEvent(AnalyticsEvent("direct_opened_push", ""))
        }
    }

    fun processIntent(intent: Intent?) {
        if (intent != null) {
            trackDirectOpen(intent)
            var dynamicDeepLinkUri: Uri? = null
            if (isPushDeepLink(intent)) {
                dynamicDeepLinkUri = buildViewAction(intent).second
            } else {
                intent.data?.let { intentData ->
                    dynamicDeepLinkUri = intentData
                }
            }
            dynamicDeepLinkUri?.let { resolveDynamicLink(it) }
        }
    }

    /**
     * Calling this directly skips both the inbox shortcut and the Firebase unwrapping.
     */
    fun openDeepLink(dynamicDeepLinkUri: Uri) = navigateTo(dynamicDeepLinkUri)

    suspend fun trackXtremePushData(appSession: AppSession, sessionManager: SessionManager, userStatsRepository: ConfigStore) {
        withContext(Dispatchers.Default) {
            // The user is set only when the session is active and the ID is not blank; enabled is
            // updated on every call, and the device ID falls back to an empty string when its key
            // is absent.
            if (sessionManager.isSessionActive() && sessionManager.getUserId().isNotBlank()) {
                userStatsRepository.setUser(sessionManager.getUserId())
            }
            userStatsRepository.setEnabled(appSession.isSessionValid)
            AnalyticsTracker.trackEvent(AnalyticsEvent("XPID", deviceInfo["XPushDeviceID"] ?: ""))
        }
    }
}
