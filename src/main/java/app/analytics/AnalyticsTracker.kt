/*
 * Sends app analytics to a Google Analytics tracker, Facebook App Events, Firebase Analytics and
 * the ExtremePush connector. The companion keeps one shared instance that `init` creates and fills
 * with the Facebook logger and Firebase client. Every companion log call reaches them through
 * `instance?.`, so calls made before `init` are dropped silently. Interactions go to Firebase and
 * then Facebook, and screen views go the same way. `AnalyticsEvent` here is the explicitly
 * imported `app.text.event` type, which takes precedence over the enum in this package.
 */
package app.analytics

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.text.event.AnalyticsEvent
import app.text.event.EventListener
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.analytics.FirebaseAnalytics
import ie.nordavex.extremepush.PushConnector
import java.math.BigDecimal
import java.util.Currency
import javax.inject.Inject

/**
 * The nullable tracker is used only by `trackCampaignUri`, and the shared instance that `init`
 * creates is given null.
 */
class AnalyticsTracker @Inject constructor(private val trackingService: Tracker?) : EventListener {

    /**
     * Only `init` sets this and the next field, on the shared instance, so injected instances keep
     * them null.
     */
    private var facebookLogger: AppEventsLogger? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null

    override fun onEvent(event: AnalyticsEvent) {}

    fun trackCampaignUri(uri: Uri) {
        // This is a plain substring test on the whole URI, so `utm_campaign` anywhere in it, even
        // in the fragment, passes.
        if (uri.toString().contains("utm_campaign")) {
            trackingService?.let { listener ->
                listener.setScreenName(uri.host)
                val campaign = HitBuilders.ScreenViewBuilder()
                campaign.setCampaignParamsFromUrl(uri.toString())
                listener.send(campaign.build())
            }
        }
    }

    companion object {
        /**
         * Written under the lock in `init` but read without it by the logging methods.
         */
        private var instance: AnalyticsTracker? = null

        @Synchronized
        fun init(context: Context) {
            // Repeat calls are no-ops, so the context from the first call is the one kept.
            if (instance == null) {
                instance = AnalyticsTracker(null)
                // The logger needs the Facebook SDK set up from the manifest's app id; a second
                // call finds it set up and returns.
                FacebookSdk.sdkInitialize(context)
                instance?.facebookLogger = AppEventsLogger.newLogger(context)
                instance?.firebaseAnalytics = FirebaseAnalytics.getInstance(context)
            }
        }

        fun logAddToCart() {
            instance?.facebookLogger?.logEvent("fb_mobile_add_to_cart")
        }

        fun logInitiatedCheckout(contentType: String) {
            val bundle = Bundle()
            bundle.putString("fb_content_type", contentType)
            instance?.facebookLogger?.logEvent("fb_mobile_initiated_checkout", bundle)
        }

        /**
         * `contentId` is added only when non-null, and `bookieCode` goes in as the content type.
         */
        fun logPurchase(stake: String, currency: String, bookieCode: String, contentId: String?) {
            val bundle = Bundle()
            if (contentId != null) {
                bundle.putString("fb_content_id", contentId)
            }
            bundle.putString("fb_content_type", bookieCode)
            // A malformed stake such as "abc" makes `BigDecimal` throw, and an unknown currency
            // code makes `Currency.getInstance` throw; either way the stack trace is printed and
            // no purchase is logged.
            try {
                instance?.facebookLogger?.logPurchase(BigDecimal(stake), Currency.getInstance(currency), bundle)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun logRegistration(bookmakerCode: String) {
            val bundle = Bundle()
            bundle.putString("fb_registration_method", bookmakerCode)
            instance?.facebookLogger?.logEvent("fb_mobile_complete_registration", bundle)
        }

        fun setUserProperty(propertyName: String, value: String) {
            instance?.firebaseAnalytics?.setUserProperty(propertyName, value)
        }

        fun logInteraction(interactionEvent: AnalyticsEvent) {
            logInteractionToFirebase(interactionEvent)
            logInteractionToFacebook(interactionEvent)
        }

        fun logScreenView(screenViewEvent: ScreenEvent) {
            logScreenViewFirebase(screenViewEvent)
            logViewContentFacebook(screenViewEvent)
        }

        /**
         * `trackEvent` and both `track` overloads are aliases, and the overload is picked by
         * argument type.
         */
        fun trackEvent(event: AnalyticsEvent) = logInteraction(event)

        fun track(event: AnalyticsEvent) = logInteraction(event)

        fun track(screenEvent: ScreenEvent) = logScreenView(screenEvent)

        fun trackScreen(screenEvent: ScreenEvent) = logScreenView(screenEvent)

        /**
         * A bookmaker picked in the drawer, with its code as the value and the bookieCode dimension.
         */
        fun trackBookmakerSelected(bookmakerCode: String) =
            trackEvent(AnalyticsEvent("bookmaker_selected", bookmakerCode).apply { addDimension("bookieCode", bookmakerCode) })

        /**
         * A null value sends the one-argument form, and nothing is sent while `mPushConnector` is
         * null.
         */
        fun logExtremePushEvent(eventName: String, value: String?) {
            if (value == null) {
                PushConnector.mPushConnector?.hitEvent(eventName)
            } else {
                PushConnector.mPushConnector?.hitEvent(eventName, value)
            }
        }

        /**
         * Same null handling as `logExtremePushEvent`, but for tags.
         */
        fun setExtremePushTag(tagName: String, value: String?) {
            if (value == null) {
                PushConnector.mPushConnector?.hitTag(tagName)
            } else {
                PushConnector.mPushConnector?.hitTag(tagName, value)
            }
        }

        /**
         * Dimensions replace the label: an event with any dimension sends no label. For example
         * `bookmaker_selected` with `bookieCode=X` sends the bundle {bookieCode: X}. A repeated
         * dimension name keeps its last value, since `putString` overwrites.
         */
        private fun logInteractionToFacebook(interactionEvent: AnalyticsEvent) {
            val bundle = Bundle()
            if (interactionEvent.dimensions.isNotEmpty()) {
                for (dimension in interactionEvent.dimensions) {
                    bundle.putString(dimension.dimension, dimension.value)
                }
            } else {
                bundle.putString("label", interactionEvent.label)
            }
            instance?.facebookLogger?.logEvent(interactionEvent.action, bundle)
        }

        /**
         * Firebase gets every pair from `toParams`, under the event's action as the event name.
         */
        private fun logInteractionToFirebase(interactionEvent: AnalyticsEvent) {
            val bundle = Bundle()
            for ((key, value) in interactionEvent.toParams()) {
                bundle.putString(key, value)
            }
            instance?.firebaseAnalytics?.logEvent(interactionEvent.action, bundle)
        }

        /**
         * Each screen view yields two Facebook events: one named after the screen, whose bundle is
         * empty when params is null, then `fb_mobile_content_view` with the screen name as the
         * content type.
         */
        private fun logViewContentFacebook(screenViewEvent: ScreenEvent) {
            val paramsBundle = Bundle()
            val params = screenViewEvent.params
            if (params != null) {
                for ((key, value) in params) {
                    paramsBundle.putString(key, value)
                }
                instance?.facebookLogger?.logEvent(screenViewEvent.screenName, paramsBundle)
            } else {
                instance?.facebookLogger?.logEvent(screenViewEvent.screenName, paramsBundle)
            }
            val bundle = Bundle()
            bundle.putString("fb_content_type", screenViewEvent.screenName)
            instance?.facebookLogger?.logEvent("fb_mobile_content_view", bundle)
        }

        /**
         * Firebase always gets the fixed name `screenView`, and the screen details go only in the
         * bundle from `toMap`.
         */
        private fun logScreenViewFirebase(screenViewEvent: ScreenEvent) {
            val bundle = Bundle()
            for ((key, value) in screenViewEvent.toMap()) {
                bundle.putString(key, value)
            }
            instance?.firebaseAnalytics?.logEvent("screenView", bundle)
        }
    }
}
