/*
 * Adapts SharedPreferences to PreferenceStore with direct get and put calls. Writes use apply, so
 * they reach memory at once and disk later, unlike the committed writes in EncryptedPreferences.
 */
package com.tordetor.data.prefs

import android.content.SharedPreferences
import com.tordetor.data.storage.PreferenceStore

class SharedPreferencesStore(private val sharedPreferences: SharedPreferences) : PreferenceStore {

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    // Reports whether any value is stored under key
    override fun contains(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    /**
     * A missing key and a stored 0 both return 0, so use contains to tell them apart.
     */
    override fun getLong(key: String): Long {
        return sharedPreferences.getLong(key, 0)
    }

    override fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

    override fun putInt(key: String, value: Int) {
        sharedPreferences.edit().putInt(key, value).apply()
    }

    override fun putLong(key: String, value: Long) {
        sharedPreferences.edit().putLong(key, value).apply()
    }

    /**
     * As with getLong, 0 is returned for a missing key.
     */
    override fun getInt(key: String): Int {
        return sharedPreferences.getInt(key, 0)
    }

    override fun getStringOrDefault(key: String, defaultValue: String): String {
        // The elvis operator also turns a null from the platform call into defaultValue.
        return sharedPreferences.getString(key, defaultValue) ?: defaultValue
    }

    override fun getString(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    /**
     * A null value removes the key, since SharedPreferences.Editor treats putString with null as
     * remove.
     */
    override fun putString(key: String, value: String?) {
        sharedPreferences.edit().putString(key, value).apply()
    }
}
