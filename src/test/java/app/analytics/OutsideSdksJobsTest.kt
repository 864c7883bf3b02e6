/*
 * Runs the whole app under Robolectric through StartApp and AppHost, and checks what reaches the
 * outside SDKs by the log lines each one writes under its own tag. The tests cover Adjust and
 * FirebaseAnalytics events, Crashlytics warnings, a logo bitmap from the backend and the location
 * check on the stake screen. The tall qualifiers and native graphics mode let views lay out and
 * draw, so lists render their rows and bitmaps hold real pixels. views and fragments walk the view
 * and fragment trees depth first to find what the assertions inspect.
 */
package app.analytics

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.main.MainActivity
import host.AppHost
import host.HostShadowApplication
import host.StartApp
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The outside SDKs' jobs from the start: analytics, log lines, images from the backend and the location check. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "w411dp-h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OutsideSdksJobsTest {

    private fun logged(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * Collects root and every descendant whose id matches, depth first with a parent before its
     * children; a view that is not a ViewGroup adds only itself, and only if it matches, so the
     * result can be empty.
     */
    private fun views(root: View, id: Int): List<View> =
        (if (root.id == id) listOf(root) else emptyList()) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), id) } } ?: emptyList())

    /**
     * Adds the fragments nested at any depth through childFragmentManager, each parent before its
     * children, so a fragment hosted inside another fragment is found too.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    @Test
    fun screenViewsAndEventsReachTheAnalyticsStandIns() {
        val activity = StartApp.launchPastOnboarding("") as MainActivity
        StartApp.openFromDrawer(activity, "Tennis")

        val adjust = logged("Adjust")
        // Both the app-open token and the tennis coupon token must appear; containsAll ignores
        // their order and any other Adjust lines.
        assertTrue(adjust.toString(), adjust.containsAll(listOf("event " + AnalyticsEvent.appOpen.eventToken, "event " + AnalyticsEvent.tennisCoupon.eventToken)))
        val firebase = logged("FirebaseAnalytics")
        assertTrue(firebase.toString(), firebase.any { it.startsWith("event screenView ") && it.contains("screenName=Tennis_Coupon") })
        assertTrue(firebase.toString(), firebase.any { it.startsWith("event menu_sport_clicked ") && it.contains("eventLabel=Tennis") })
    }

    /** A login to Bookmaker One from its login link reaches Adjust and Firebase Analytics. */
    @Test
    fun aBookmakerLoginReachesTheAnalyticsStandIns() {
        // The login link opens the login screen for B3 directly; settle after the click lets the
        // login call and its analytics finish before the logs are read.
        val activity = StartApp.launchSignedIn("octp://bookieLogin/b3")
        activity.findViewById<EditText>(R.id.etUsername).setText("punter")
        activity.findViewById<EditText>(R.id.etPassword).setText("secret1")
        activity.findViewById<View>(R.id.signin).performClick()
        StartApp.settle()

        assertTrue(logged("Adjust").toString(), logged("Adjust").contains("event " + AnalyticsEvent.bookieLogin.eventToken))
        val firebase = logged("FirebaseAnalytics")
        assertTrue(firebase.toString(), firebase.any { it.startsWith("event manual_bookie_log_in ") && it.contains("bookieCode=B3") })
    }

    /** A warning (a failed call to the backend) reaches logcat through Log, TimberLogger and the planted crash-report tree. */
    @Test
    fun aWarningReachesLogcatThroughTheCrashReportTree() {
        val activity = StartApp.launchPastOnboarding("") as MainActivity
        // Maintenance mode makes the backend calls fail; the finally block turns it off even if
        // opening the screen throws, so the backend is not left failing.
        AppHost.backend.setMaintenance(true)
        try {
            StartApp.openFromDrawer(activity, "Boxing")
        } finally {
            AppHost.backend.setMaintenance(false)
        }

        val lines = logged("Crashlytics")
        // Crashlytics lines start with the numeric log priority, here Log.WARN, followed by a
        // slash.
        assertTrue(lines.toString(), lines.any { it.startsWith("${android.util.Log.WARN}/") && it.contains("API call failed") })
    }

    /** Bookmaker One's logo, which the backend stand-in serves in its brand colour, shows on the bet slip. */
    @Test
    fun aLogoFromTheBackendShowsInItsImageView() {
        val activity = StartApp.launchSignedIn("octp://bet/90011")
        StartApp.settle()

        // Reads pixel (1, 1) of each bookie logo's bitmap; a view without a bitmap drawable gives
        // null, so only a bitmap loaded from the backend can match the colour.
        val colours = views(activity.window.decorView, R.id.bookieItemLogo).map { ((it as ImageView).drawable as? BitmapDrawable)?.bitmap?.getPixel(1, 1) }
        assertTrue(colours.toString(), colours.contains(Color.parseColor("#0B6E4F")))
    }

    /** A bet placed from a device in France: the stake screen's location check answers with the regulation notice. */
    /** The geocoder of a device in France: a location resolves to a French address. */
    @Implements(Geocoder::class)
    class GeocoderInFrance {
        /**
         * Replaces Geocoder.getFromLocation, so any coordinates resolve to one French address
         * carrying the same latitude and longitude, whatever maxResults is.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.FRANCE).apply { countryCode = "FR"; this.latitude = latitude; this.longitude = longitude })
    }

    @Test
    @Config(shadows = [GeocoderInFrance::class])
    fun theLocationCheckAnswersForTheDevicesLocation() {
        val app = RuntimeEnvironment.getApplication()
        // The permission, an enabled GPS provider and a last known location stamped with the
        // current time are all set before launch, so the location check has a position to geocode.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.85; longitude = 2.35; time = System.currentTimeMillis() })
        val activity: Activity = StartApp.launchSignedIn("octp://bet/90011,90111")
        StartApp.tap(activity, "Done")
        StartApp.tap(activity, "Set stake")

        // What the place-bet button calls for a bookmaker the user is logged in to.
        fragments((activity as MainActivity).supportFragmentManager).filterIsInstance<JalvedorStakeFragment>().single().clearBookieBets()
        StartApp.settle()

        // The notice is read from the window of the latest dialog, and Firebase must carry the
        // error label for country FR, which comes from the shadowed geocoder.
        val dialog = StartApp.screen(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(dialog, dialog.contains(app.getString(R.string.app_gambling_regulation_message)))
        assertTrue(logged("FirebaseAnalytics").toString(), logged("FirebaseAnalytics").any { it.contains("eventLabel=LOCATION_INVALID_ERROR_COUNTRY_CODE_FR") })
    }
}
