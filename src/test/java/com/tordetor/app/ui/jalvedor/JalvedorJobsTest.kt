package com.tordetor.app.ui.jalvedor

import android.app.Activity
import com.google.gson.JsonParser
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.main.MainActivity
import host.AppHost
import host.HostShadowApplication
import host.StartApp
import java.net.HttpURLConnection
import java.net.URL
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

    /** A returning user: onboarding done and signed up with the backend stand-in, as the app stores them. */
    private fun launch(link: String): MainActivity {
        val connection = URL(AppHost.backend.apiUrl() + "v1/myoddschecker/register").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("""{"email":"slip${System.nanoTime()}@example.com","password":"secret1"}""".toByteArray()) }
        val login = JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
        val repositories = TordetorApplication.getInstance().repositoryFactory
        repositories.sessionRepository.storeCredentials(login["token"].asString, login["user-id"].asString)
        repositories.userStatsRepository.setSyncEnabled(true)
        repositories.userStatsRepository.setCached(true)
        return StartApp.launch(link) as MainActivity
    }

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
