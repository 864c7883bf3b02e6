/*
 * Supplies the jalvedor repository from the application's repository factory each time it is
 * invoked, so it can serve as a lazy initializer.
 */
package com.tordetor.app.ui.main

import com.tordetor.app.common.TordetorApplication
import app.jalvedor.store.JalveDorRepository

internal object JalvedorRepositoryProvider : Function0<JalveDorRepository> {
    override fun invoke(): JalveDorRepository = TordetorApplication.getInstance().repositoryFactory.jalvedorRepository
}
