/*
 * Forwards subscription, user, inbox badge and device-ID calls to the shared
 * PushConnector.mPushConnector instance from the push library.
 */
package com.tordetor.data

import android.content.Context
import app.data.repository.ConfigStore
import ie.nordavex.extremepush.PushConnector

class ExtremePushRepositoryImpl(private val appContext: Context) : ConfigStore {

    override fun setEnabled(enabled: Boolean) {
        PushConnector.mPushConnector?.setSubscription(enabled)
    }

    override fun getDeviceId(): String {
        // Returns an empty string when the connector is null or its device info has no
        // XPushDeviceID entry.
        return PushConnector.mPushConnector?.getDeviceInfo(appContext)?.get("XPushDeviceID") ?: ""
    }

    override fun getInboxBadge(): Int {
        PushConnector.mPushConnector.refreshInboxBadge()
        return PushConnector.mPushConnector.getInboxBadge()
    }

    override fun setUser(userId: String) {
        PushConnector.mPushConnector?.setUser(userId)
    }
}
