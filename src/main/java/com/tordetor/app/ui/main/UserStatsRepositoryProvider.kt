package com.tordetor.app.ui.main

import com.tordetor.app.common.TordetorApplication
import com.tordetor.domain.repository.UserStatsRepository

/**
 * A Function0 so it can be passed straight to lazy; each call reads the application's factory.
 */
internal object UserStatsRepositoryProvider : Function0<UserStatsRepository> {
    override fun invoke(): UserStatsRepository = TordetorApplication.getInstance().repositoryFactory.userStatsRepository
}
