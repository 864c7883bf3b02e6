package com.tordetor.data

import android.content.Context
import app.data.repository.ConfigStore
import ie.nordavex.extremepush.PushConnector

class ExtremePushRepositoryImpl(private val appContext: Context) : ConfigStore {

    /**
     * Does nothing while mPushConnector is null.
     */
    override fun setEnabled(enabled: Boolean) {
        PushConnector.mPushConnector?.V(enabled)
    }

    /**
     * Empty when the connector is null or its map has no XPushDeviceID entry.
     */
    override fun getTheme(): String {
        return PushConnector.mPushConnector?.u(appContext)?.get("XPushDeviceID") ?: ""
    }

    override fun getLimit(): Int {
        PushConnector.mPushConnector.o()
        val configuration = PushConnector.mPushConnector.v()
        return configuration
    }

    override fun setTheme(userId: String) {
        PushConnector.mPushConnector?.W(userId)
    }
}
