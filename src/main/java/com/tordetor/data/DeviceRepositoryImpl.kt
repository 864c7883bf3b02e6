/*
 * Supplies a device identifier that is created once and kept in PreferenceStore. It also reports
 * whether the device has a secure lock set up, choosing the keyguard check by Android version.
 */
package com.tordetor.data

import android.app.KeyguardManager
import android.content.Context
import app.data.repository.Settings
import com.tordetor.data.storage.PreferenceStore
import java.util.UUID

class DeviceRepositoryImpl(private val context: Context, private val storage: PreferenceStore) : Settings {
    override fun getToken(): String {
        var id = storage.getString("LocalStorageConstants.KEY_DEVICE_ID")
        // On the first call nothing is stored, so a random UUID is saved, and later calls return
        // that same string.
        if (id == null) {
            id = UUID.randomUUID().toString()
            storage.putString("LocalStorageConstants.KEY_DEVICE_ID", id)
        }
        return id
    }

    override fun isActive(): Boolean {
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) keyguardManager?.isDeviceSecure == true else keyguardManager?.isKeyguardSecure == true
    }
}
