/*
 * Checks that SessionRepositoryImpl keeps a session's token and user id in key-store-encrypted
 * preferences. There is no session at first, both values read back after storeCredentials, and
 * endSession clears them.
 */
package com.tordetor.data

import android.app.Application
import android.content.Context
import com.tordetor.data.crypto.RsaKeystoreCipher
import com.tordetor.data.prefs.EncryptedPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.keystore.AndroidKeyStoreProvider

/** Log in and log out: the token and user id live RSA-encrypted in the credential store. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionRepositoryImplTest {

    @Test
    fun keepsTheTokenEncryptedUntilTheSessionEnds() {
        // This must run before RsaKeystoreCipher is built, so the cipher can reach a key store
        // under Robolectric.
        AndroidKeyStoreProvider.install()
        val context = RuntimeEnvironment.getApplication()
        val preferences = context.getSharedPreferences("KeyStorePreferences", Context.MODE_PRIVATE)
        val store = SessionRepositoryImpl(EncryptedPreferences(RsaKeystoreCipher(context), preferences))

        assertFalse(store.isSessionActive())
        store.storeCredentials("token-1", "user-7")
        assertTrue(store.isSessionActive())
        assertEquals("token-1", store.getToken())
        assertEquals("user-7", store.getUserId())
        // The raw stored value must differ from the token, so what lands in the preferences file
        // is not the plain token.
        assertNotEquals("token-1", preferences.getString("StorageConstants.TORDETOR", null))

        store.endSession()
        // After endSession the token reads as null, while the user id reads as an empty string
        // rather than null.
        assertNull(store.getToken())
        assertEquals("", store.getUserId())
    }
}
