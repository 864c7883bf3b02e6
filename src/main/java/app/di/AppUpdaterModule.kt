/*
 * Creates a singleton AppUpdater from a Play Core update manager for the given Context and the
 * user settings.
 */
package app.di

import android.content.Context
import app.data.repository.UserSettings
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.tordetor.app.common.AppUpdater
import javax.inject.Singleton

class AppUpdaterModule {

    @Singleton
    fun provideAppUpdater(context: Context, appConfigRepository: UserSettings): AppUpdater {
        val appUpdateManager = AppUpdateManagerFactory.create(context)
        return AppUpdater(appUpdateManager, appConfigRepository)
    }
}
