/*
 * Checks the path from the stored environment setting to the network layer, and how apiCall maps
 * the backend's answers to states. connect starts the backend and stores the CUSTOM profile and
 * the backend's URL through EnvironmentRepositoryImpl. It then builds the Retrofit factory from
 * the value the repository reads back, so the services reach the backend only if that round trip
 * works. Each test then changes the backend mid-test, with setMaintenance or stop, and checks the
 * state apiCall returns.
 */
package com.tordetor.data.http

import android.app.Application
import android.content.Context
import app.model.Environment
import app.model.ResultState
import com.tordetor.data.EnvironmentRepositoryImpl
import com.tordetor.data.network.services.AuthService
import com.tordetor.data.network.services.TipsterService
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.prefs.SharedPreferencesStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.Backend

/**
 * The network layer reaches the backend stand-in through the CUSTOM environment URL setting, and
 * apiCall turns its answers into states: a 503 into maintenance, a lost connection into idle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendConnectionTest {

    private val backend = Backend.fromDataFile()
    /**
     * This is assigned in connect, once the backend runs and the setting is stored.
     */
    private lateinit var factory: RetrofitServiceFactory
    private val client = TordetorHttpClient(false, null, NetworkLogger())

    @Before
    fun connect() {
        backend.start(0)
        val context = RuntimeEnvironment.getApplication()
        val environment = EnvironmentRepositoryImpl(
            SharedPreferencesStore(context.getSharedPreferences("settings", Context.MODE_PRIVATE))
        )
        // connect is not a coroutine, so the repository's saving calls run inside runBlocking
        // before the checks that follow.
        runBlocking {
            environment.saveProfile(Environment.CUSTOM)
            // deleteAccount is passed the backend's URL; getAuthToken below must return it for the
            // factory's base URL.
            environment.deleteAccount(backend.apiUrl())
        }
        // NetworkModule: the CUSTOM environment takes its API URL from the stored setting.
        assertEquals(Environment.CUSTOM, environment.getProfile())
        factory = RetrofitServiceFactory(environment.getAuthToken())
    }

    @After
    fun disconnect() = backend.stop()

    @Test
    fun healthCheckTurnsA503IntoMaintenance() = runBlocking {
        val service = factory.createService(AuthService::class.java, client)
        // A healthy backend answers the health check with Success carrying Unit.
        assertEquals(ResultState.Success(Unit), apiCall { service.getHealth() })

        backend.setMaintenance(true)
        assertTrue(apiCall { service.getHealth() } is ResultState.Maintenance)
    }

    @Test
    fun aLostConnectionLeavesTheStateIdle() = runBlocking {
        val service = factory.createService(TipsterService::class.java, client)
        assertTrue((apiCall { service.getTipsters() } as ResultState.Success).data.isNotEmpty())

        backend.stop()
        // With the backend stopped the call cannot connect, and apiCall must report Idle instead
        // of throwing.
        assertEquals(ResultState.Idle, apiCall { service.getTipsters() })
    }
}
