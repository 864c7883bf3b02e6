/*
 * Stores string values in SharedPreferences only as ciphertext from RsaKeystoreCipher and decrypts
 * them on read. Writes are committed synchronously. Failures in either direction are swallowed, so
 * callers see a missing value instead of an exception.
 */
package com.tordetor.data.prefs

import android.content.SharedPreferences
import com.tordetor.data.storage.KeyValueStore
import com.tordetor.data.crypto.RsaKeystoreCipher
import java.io.IOException
import java.security.UnrecoverableKeyException

class EncryptedPreferences(
        private val secureCipher: RsaKeystoreCipher,
        private val sharedPreferences: SharedPreferences
) : KeyValueStore {

    override fun put(key: String, value: String) {
        try {
            // If encryption yields null, putString with null removes the key instead of storing a
            // value.
            val encrypted = secureCipher.encrypt(value)
            sharedPreferences.edit().putString(key, encrypted).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override operator fun get(key: String): String? {
        try {
            // An absent key returns null without touching the cipher.
            return sharedPreferences.getString(key, null)?.let { encryptedValue ->
                secureCipher.decrypt(encryptedValue)
            }
        } catch (e: Exception) {
            // Only keystore key loss or IO failures delete the stored entry; other decryption
            // errors return null and keep it.
            if (e is UnrecoverableKeyException) {
                remove(key)
            } else if (e is IOException) {
                remove(key)
            }
            return null
        }
    }

    override fun remove(key: String) {
        sharedPreferences.edit().remove(key).commit()
    }
}
