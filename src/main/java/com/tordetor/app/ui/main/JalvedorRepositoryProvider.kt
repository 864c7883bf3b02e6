package com.tordetor.app.ui.main

import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.repository.JalvedorRepository

/**
 * A Function0 so it can be passed straight to lazy; each call reads the application's factory.
 */
internal object JalvedorRepositoryProvider : Function0<JalvedorRepository> {
    override fun invoke(): JalvedorRepository = TordetorApplication.getInstance().repositoryFactory.jalvedorRepository
}
