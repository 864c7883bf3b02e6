/*
 * Supplies the user stats store from the application's repository factory each time it is invoked,
 * so it can serve as a lazy initializer.
 */
package com.tordetor.app.ui.main

import com.tordetor.app.common.TordetorApplication
import app.data.repository.AppPreferencesStore

internal object UserStatsRepositoryProvider : Function0<AppPreferencesStore> {
    override fun invoke(): AppPreferencesStore = TordetorApplication.getInstance().repositoryFactory.userStatsRepository
}
