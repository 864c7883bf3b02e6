package com.tordetor.app.ui.jalvedor

import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import host.HostShadowApplication
import host.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class])
class BlockedJalvedorJobsTest {

    /**
     * With the app's switch on, a user not logged in with a bookmaker, who has used up the slip's views (as the
     * app stores it), opens the bet slip from the bottom bar and gets the blocked slip.
     */
    @Test
    fun blockedJalvedorShowsWhenTheSwitchIsOn() {
        FirebaseRemoteConfig.getInstance().setValue("android_enable_jalvedor_block", "true")
        TordetorApplication.instance.repositoryFactory.jalvedorRepository.setBlockedJalvedorMaxViewsHit()
        val activity = StartApp.launchSignedIn("octp://bet/90011")
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.home_fragment
        StartApp.settle()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.jalvedor_fragment
        StartApp.settle()
        val screen = StartApp.screen(activity.window.decorView)
        assertEquals(screen, R.id.blocked_jalvedor_fragment, Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id)
        assertTrue(screen, screen.contains("0/0\nLog in to a bookmaker to keep using the bet slip\nArsenal v Chelsea") && screen.endsWith("\nArsenal\n"))
    }
}
