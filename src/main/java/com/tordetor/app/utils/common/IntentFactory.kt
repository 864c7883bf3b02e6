package com.tordetor.app.utils.common

import android.content.Context
import android.content.Intent
import android.provider.Settings
import com.tordetor.app.R

/** Builds the intents that leave the app: its system notification settings, and sharing it. */
class IntentFactory {

    /**
     * The system screen of this app's notification settings, opened when push notifications could
     * not be switched as asked.
     */
    fun createIntent(context: Context): Intent =
        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)

    /** A chooser to share the app's store link as plain text. */
    fun createShareIntent(context: Context): Intent {
        val text = context.getString(R.string.share_app_text, context.packageName)
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        return Intent.createChooser(send, context.getString(R.string.app_name))
    }
}
