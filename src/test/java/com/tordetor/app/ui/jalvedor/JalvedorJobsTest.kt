package com.tordetor.app.ui.jalvedor

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.HostShadowApplication
import host.StartApp
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.ui.views.adapters.jalvedor.JalvedorAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "h1600dp")
class JalvedorJobsTest {

    private fun launch(link: String) = StartApp.launchSignedIn(link) as MainActivity

    /** Starts the app with the slip's link, closes the slip's sheet and opens the first bookmaker's stake screen. */
    private fun openStakeScreen(link: String): MainActivity {
        val activity = launch(link)
        StartApp.settle()
        StartApp.tap(activity, "Done")
        StartApp.tap(activity, "Set stake")
        return activity
    }

    private fun screen(activity: Activity) = StartApp.screen(activity.window.decorView)

    /** Bets added through the app's bet link (octp://bet/<ids>), which fetches them from the backend stand-in; one is then removed. */
    @Test
    fun jalvedorListsTheSelectionsAddedAndRemovesOne() {
        val activity = launch("octp://bet/90011,90021")
        StartApp.settle()
        assertEquals(R.id.jalvedor_fragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id)
        assertTrue(screen(activity), screen(activity).contains("Stake £0.00"))
        StartApp.tap(activity, "Singles x2")
        var text = screen(activity)
        assertTrue(text, text.contains("Both Teams To Score, Yes") && text.contains("Match Betting, Arsenal"))

        views(activity.window.decorView, R.id.bookieItemBetSelectionToggle).first().performClick()
        StartApp.settle()
        text = screen(activity)
        assertFalse(text, text.contains("Singles x2"))
        val today = SimpleDateFormat("dd MMM", Locale.UK).format(Date())
        assertTrue(text, text.contains("1 selection") && text.contains("Match Betting, Arsenal\nArsenal v Chelsea, $today\n"))
    }

    /** The bet slip opened from the bottom bar before any selection is added says how to fill it. */
    @Test
    fun anEmptyJalvedorSaysHowToFillIt() {
        val activity = launch("")
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.jalvedor_fragment
        StartApp.settle()
        val text = screen(activity)
        assertTrue(text, text.contains("Your bet slip is empty\nAdd selections from any sport to compare your bookmakers' odds here"))
    }

    /** The stake screen of the first bookmaker (Bookmaker Four, tied with Bookmaker One: Liverpool 1/3, Arsenal 5/4, so the double pays 2.99/1). */
    @Test
    fun stakeScreenTakesAStakePerSingleAndAccumulatorAndShowsTheReturns() {
        val activity = openStakeScreen("octp://bet/90011,90111")
        assertEquals(R.id.jalvedor_stake_fragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id)
        StartApp.tap(activity, "Double")

        typeStake(views(activity.window.decorView, R.id.bookieItemBetSelectionStakeInput).first() as EditText, "2.555")
        var text = screen(activity)
        assertTrue(text, text.contains("2.55\n") && text.contains("Returns £3.39") && text.contains("Stake £2.55"))

        typeStake(views(activity.window.decorView, R.id.bookieItemStakeInput).first() as EditText, "1")
        text = screen(activity)
        assertTrue(text, text.contains("Returns £2.99") && text.contains("Stake £3.55") && text.contains("Returns 6.38"))
    }

    /** The tips' Ascot double on the stake screen of Bookmaker Two (not logged in: Golden Arrow 7/2, Northern Light 9/4, so 13.62/1), after the live-data prices came. */
    @Test
    fun stakeScreenShowsTheReturnsOfARaceDouble() {
        val activity = openStakeScreen("octp://bet/92011,92021")
        typeStake(views(activity.window.decorView, R.id.bookieItemStakeInput).first() as EditText, "2.50")
        val text = screen(activity)
        assertTrue(text, text.contains("13.62/1\nDouble") && text.contains("Returns £36.56") && text.contains("Returns 36.56"))
    }

    /** The geocoder of a device in Great Britain, where the stake screen's location check lets bets through. */
    @Implements(Geocoder::class)
    class GeocoderInBritain {
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.UK).apply { countryCode = "GB" })
    }

    companion object {
        fun views(root: View, id: Int): List<View> =
            (if (root.id == id) listOf(root) else emptyList()) +
                ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), id) } } ?: emptyList())

        /** Touches the stake field as a finger does, then types the text key by key (each key passes the field's input filter). */
        fun typeStake(input: EditText, text: String) {
            val now = SystemClock.uptimeMillis()
            input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
            input.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
            StartApp.settle()
            for (key in text) input.text.append(key.toString())
            StartApp.settle()
        }

        /** Puts the device in London, with its location allowed. */
        fun inLondon() {
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            val locationManager = app.getSystemService(LocationManager::class.java)
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.5; longitude = -0.12; time = System.currentTimeMillis() })
        }

        /** The slip's row of this bookmaker, scrolled to. */
        fun row(activity: Activity, bookieCode: String): View {
            val list = activity.findViewById<RecyclerView>(R.id.list)
            val position = (list.adapter as JalvedorAdapter).getBetPosition(bookieCode)
            list.scrollToPosition(position)
            StartApp.settle()
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }

        /** Gives the bookmaker's row a stake (which picks the bookmaker), opens its stake screen and places the stake there. */
        fun place(activity: Activity, bookieCode: String, stake: String) {
            typeStake(views(row(activity, bookieCode), R.id.bookieItemStakeInput).first() as EditText, stake)
            StartApp.tap(activity, "Set stake")
            typeStake(views(activity.window.decorView, R.id.bookieItemStakeInput).first() as EditText, stake)
            StartApp.tap(activity, "Place bet")
        }
    }

    /** On a device in London, logs in to Bookmaker One from its row of the slip of one bet and places the stake there. */
    private fun placeWithBookmakerOne(stake: String): MainActivity {
        inLondon()
        val activity = launch("octp://bet/90011")
        StartApp.tap(activity, "Done")
        row(activity, "B3").findViewById<View>(R.id.bookieItemBalanceText).performClick()
        StartApp.settle()
        activity.findViewById<EditText>(R.id.etUsername).setText("punter")
        activity.findViewById<EditText>(R.id.etPassword).setText("secret1")
        activity.findViewById<View>(R.id.signin).performClick()
        StartApp.settle()
        place(activity, "B3", stake)
        return activity
    }

    /** The receipt of the stand-in's answer: the selection, its stake, and Bookmaker One's account, brand colour and logo, with its lines on the screen; the drawer then shows the account's balance less the stake. */
    @Test
    @Config(shadows = [GeocoderInBritain::class])
    fun aBetIsPlacedWithALoggedInBookmakerAndItsReceiptShown() {
        val activity = placeWithBookmakerOne("2")
        assertEquals(R.id.jalvedor_receipt_fragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id)
        val text = screen(activity)
        listOf("Bet placed", "punter", "Match Betting, Arsenal @ 5/4", "£2.00").forEach { assertTrue(text, text.contains(it)) }
        assertEquals(Color.parseColor("#0B6E4F"), (activity.findViewById<View>(R.id.jalvedorReceiptHeader).background as ColorDrawable).color)
        // The bookmaker's logo (loaded from the backend stand-in) leaves the receipt's lines on the screen.
        StartApp.settle()
        assertTrue(activity.findViewById<View>(R.id.jalvedorReceiptTotalStake).getGlobalVisibleRect(Rect()))
        // The selection's line stands under the receipt's header item, laid out on the screen.
        assertTrue(activity.findViewById<View>(R.id.jalvedorReceiptSingleTitle).width > 0)
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        StartApp.settle()
        assertTrue(screen(activity), StartApp.screen(activity.navigationView!!).lines().contains("£48.00"))
    }

    /** Bookmaker One refuses a stake under its lowest (0.10): the stake screen stays, with the bookmaker's reason. */
    @Test
    @Config(shadows = [GeocoderInBritain::class])
    fun aRefusedBetShowsTheBookmakersReasonAndNoReceipt() {
        val activity = placeWithBookmakerOne("0.05")
        assertEquals(R.id.jalvedor_stake_fragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id)
        val dialog = StartApp.screen(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(dialog, ShadowDialog.getLatestDialog().isShowing && dialog.contains("The lowest stake is 0.10"))
    }
}
