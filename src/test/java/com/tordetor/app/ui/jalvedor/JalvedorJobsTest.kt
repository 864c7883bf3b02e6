package com.tordetor.app.ui.jalvedor

import android.app.Activity
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.HostShadowApplication
import host.StartApp
import androidx.navigation.Navigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "h1600dp")
class JalvedorJobsTest {

    private fun launch(link: String) = StartApp.launchSignedIn(link) as MainActivity

    private fun screen(activity: Activity) = StartApp.screen(activity.window.decorView)

    /** Bets added through the app's bet link (octp://bet/<ids>), which fetches them from the backend stand-in. */
    @Test
    fun jalvedorListsTheSelectionsAdded() {
        val activity = launch("octp://bet/90011,90021")
        StartApp.settle()
        assertEquals(R.id.jalvedor_fragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id)
        val text = screen(activity)
        assertTrue(text, text.contains("Singles x2"))
        assertTrue(text, text.contains("Stake £0.00"))
    }
}
