package com.tordetor.app.ui.onboarding

import android.app.Activity
import android.view.View
import androidx.navigation.Navigation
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

/** Onboarding's jobs, from the launcher activity on a first launch with the stand-in servers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TordetorApplication::class, shadows = [HostShadowApplication::class], qualifiers = "w411dp-h2000dp")
class OnboardingJobsTest {

    private fun screen(activity: Activity) = StartApp.screen(activity.window.decorView)

    private fun destination(activity: Activity) =
        Navigation.findNavController(activity, R.id.fragment_container).currentDestination?.id

    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        StartApp.settle()
    }

    @Test
    fun welcomeLeadsToTheOddsFormatPage() {
        val activity = StartApp.launch("")
        tap(activity, R.id.getStartedButton)
        tap(activity, R.id.nextButton)
        assertEquals(R.id.onboarding_preferences_container_fragment, destination(activity))
        val text = screen(activity)
        listOf("How do you like your odds?", "Decimal", "Fractional").forEach { assertTrue(text, text.contains(it)) }
    }
}
