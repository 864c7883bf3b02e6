package com.tordetor.app.ui.main

import com.tordetor.app.common.TordetorApplication
import com.tordetor.domain.repository.SelectedBetsRepository

/**
 * A Function0 so it can be passed straight to lazy; each call reads the application's factory.
 */
internal object SelectedBetsRepositoryProvider : Function0<SelectedBetsRepository> {
    override fun invoke(): SelectedBetsRepository = TordetorApplication.getInstance().repositoryFactory.selectedBetsRepository
}
