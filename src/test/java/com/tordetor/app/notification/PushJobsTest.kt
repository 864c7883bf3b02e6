/*
 * Drives the push library's work end to end under Robolectric, from app launch against local
 * servers. Launch registers the device with the push server. A login event fetches a queued push,
 * and tapping its notification opens the app at the push's deep link. The inbox shows the sent
 * messages, or the library's unavailable message when its server answers with an error. Each
 * started activity is built by hand from the intent the app fired and then settled, so the screen
 * texts can be read.
 */
package com.tordetor.app.notification

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.AppHost
import host.HostShadowApplication
import host.StartApp
import ie.nordavex.extremepush.NotificationOnClickHandlerService
import ie.nordavex.extremepush.PushConnector
import ie.nordavex.extremepush.notification.PreferenceStore
import ie.nordavex.extremepush.ui.InboxActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The push part's jobs, each from the app's start with the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class])
class PushJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * An empty link launches the app with no deep link.
     */
    private fun launch(link: String = ""): Activity = StartApp.launchPastOnboarding(link)

    /** Opens an activity that the app started, as the system does, and returns its screen's texts. */
    private fun open(intent: Intent): String {
        // Builds the activity class named in the intent's component and runs it through its setup
        // lifecycle. It settles pending work and returns the texts of its window.
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        StartApp.settle()
        return StartApp.screen(activity.window.decorView)
    }

    @Test
    fun theAppRegistersItsDeviceWithThePushServerAtStart() {
        val activity = launch()
        // The device id is the one the push library reports for this device, and the push server
        // is looked up by it.
        val deviceId = PushConnector.mPushConnector.getDeviceInfo(activity)["XPushDeviceID"]
        val device = AppHost.push.device(deviceId)
        // The registration must carry the app key the app is configured with.
        assertEquals("YOUR_XTREMEPUSH_APP_KEY", device.registration.getString("appkey"))
    }

    /** A bookmaker login's push event ("bookmaker_login") fetches the push sent to the device. */
    @Test
    fun aPushIsShownAndItsTapOpensTheAppAtItsDeepLink() {
        // The deep link opens the login for bookmaker b3, whose sign-in raises the login event.
        val activity = launch("octp://bookieLogin/b3")
        // The push is queued on the server before the login, so the login event has something to
        // fetch.
        AppHost.push.sendPush("Tip of the day", "Sam's nap is in", "octp://tip/1")
        activity.findViewById<EditText>(R.id.etUsername).setText("punter")
        activity.findViewById<EditText>(R.id.etPassword).setText("secret1")
        activity.findViewById<View>(R.id.signin).performClick()
        StartApp.settle()
        // The message lists every event hit the server received, which shows what was sent if the
        // login event is missing.
        assertTrue(AppHost.push.received("/event/hit").toString(), AppHost.push.received("/event/hit").any { it.toString().contains("bookmaker_login") })

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails if the fetch posted no notification or more than one.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Tip of the day", notification.extras.getString(Notification.EXTRA_TITLE))
        // savedIntent is the intent wrapped in the notification's tap action.
        val tap = shadowOf(notification.contentIntent).savedIntent
        // The tap intent is handed to the library's click handler service, which starts the
        // activity for the deep link.
        Robolectric.buildService(NotificationOnClickHandlerService::class.java, tap).create().startCommand(0, 1)
        // nextStartedActivity is the activity the handler started, and open builds it as the
        // system would.
        val screen = open(shadowOf(app).nextStartedActivity)
        // The screen must show the content behind the push's deep link.
        assertTrue(screen, screen.contains("Arsenal to edge the derby"))
    }

    @Test
    fun theInboxOpensWithItsMessages() {
        val activity = launch() as MainActivity
        AppHost.push.sendPush("Free bet", "Your free bet is ready", "octp://offershub")
        // Choosing the inbox menu item makes the app start the library's inbox activity.
        activity.navigationView!!.menu.performIdentifierAction(R.id.navigation_inbox, 0)

        // The inbox is built from the intent the menu action started, and settling lets its fetch
        // finish.
        val inbox = Robolectric.buildActivity(InboxActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        StartApp.settle()
        // The inbox's content view holds the WebView as its first child.
        val webView = (inbox.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as WebView
        // The HTML the inbox loaded must include the sent push's title and body.
        val html = shadowOf(webView).lastLoadDataWithBaseURL.data
        assertTrue(html, html.contains("Free bet") && html.contains("Your free bet is ready"))
    }

    /** A server that answers the inbox fetch with an error body: the inbox says it is unavailable. */
    @Test
    fun theInboxSaysItIsUnavailableWhenTheServerAnswersWithAnError() {
        val activity = launch() as MainActivity
        // Points the library's server URL at a path under the push server, which answers the inbox
        // fetch with an error body.
        PreferenceStore.setServerUrl(AppHost.push.url() + "/gone", app)
        activity.navigationView!!.menu.performIdentifierAction(R.id.navigation_inbox, 0)

        val inbox = Robolectric.buildActivity(InboxActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        StartApp.settle()
        val webView = (inbox.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as WebView
        // lastLoadDataWithBaseURL is null when nothing was loaded, and then the equality fails.
        assertEquals(PreferenceStore.getInboxUnavailableMessage(app), shadowOf(webView).lastLoadDataWithBaseURL?.data)
    }
}
