/*
 * Runs an account's life against the test backend. placeAccumulator runs with new credentials,
 * then confirmAccumulator with them, then a server logout and endSession. One AuthService from the
 * Retrofit factory feeds both UserAccountRepositoryImpl and the settings repository.
 * SessionRepositoryImpl holds the token and user id in key-store-encrypted preferences, which the
 * test reads back after each step. Order matters: the repeated placeAccumulator is expected to
 * fail once the first has succeeded, and logout sends the token stored by the earlier calls.
 */
package com.tordetor.data

import android.app.Application
import android.content.Context
import app.model.AccountCredentials
import app.model.ResultState
import com.tordetor.data.crypto.RsaKeystoreCipher
import com.tordetor.data.http.NetworkLogger
import com.tordetor.data.http.RetrofitServiceFactory
import com.tordetor.data.http.TordetorHttpClient
import com.tordetor.data.network.services.AuthService
import com.tordetor.data.prefs.EncryptedPreferences
import com.tordetor.data.prefs.SharedPreferencesStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.Backend
import standin.keystore.AndroidKeyStoreProvider

/** Register, log in and log out against the backend stand-in; the token lives in the credential store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserAccountRepositoryImplTest {

    /**
     * The backend is started as the instance is built; JUnit makes one instance per test, and stop
     * shuts it down after each.
     */
    private val backend = Backend.fromDataFile().also { it.start(0) }

    @After
    fun stop() = backend.stop()

    @Test
    fun registerAndLoginStoreTheTokenUntilLogout() = runBlocking {
        // This is installed before RsaKeystoreCipher is constructed below.
        AndroidKeyStoreProvider.install()
        val context = RuntimeEnvironment.getApplication()
        val service = RetrofitServiceFactory(backend.apiUrl())
            .createService(AuthService::class.java, TordetorHttpClient(false, null, NetworkLogger()))
        val sessions = SessionRepositoryImpl(
            EncryptedPreferences(RsaKeystoreCipher(context), context.getSharedPreferences("KeyStorePreferences", Context.MODE_PRIVATE))
        )
        val localStorage = SharedPreferencesStore(context.getSharedPreferences("general", Context.MODE_PRIVATE))
        val accounts = UserAccountRepositoryImpl(
            service, sessions, ExtremePushRepositoryImpl(context), UserStatsRepositoryImpl(localStorage, SettingsRepositoryImpl(service, localStorage))
        )
        val credentials = AccountCredentials("punter@example.com", "secret1", rememberMe = true)

        // The Success data is the user id and must equal the id now stored in the session.
        val registered = accounts.placeAccumulator(credentials, true) as ResultState.Success
        assertEquals(registered.data, sessions.getUserId())
        val token = sessions.getToken()
        assertNotNull(token)

        // Repeating the call with the same credentials must fail, and so must a wrong password.
        assertTrue(accounts.placeAccumulator(credentials, true) is ResultState.Error)
        assertTrue(accounts.confirmAccumulator(credentials.copy(password = "wrong"), true) is ResultState.Error)
        val loggedIn = accounts.confirmAccumulator(credentials, true) as ResultState.Success
        // Logging in must yield the same user id that the first call returned.
        assertEquals(registered.data, loggedIn.data)
        assertTrue(sessions.isSessionActive())

        // LogoutJob: the server logout with the stored token, then the session ends.
        assertTrue(service.logout(sessions.getToken()!!).execute().body()!!.success)
        sessions.endSession()
        assertFalse(sessions.isSessionActive())
    }
}
