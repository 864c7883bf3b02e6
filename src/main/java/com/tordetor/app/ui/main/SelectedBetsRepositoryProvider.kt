/*
 * Supplies the selected-bets store from the application's repository factory each time it is
 * invoked, so it can serve as a lazy initializer.
 */
package com.tordetor.app.ui.main

import com.tordetor.app.common.TordetorApplication
import app.data.repository.BetSelectionStore

internal object SelectedBetsRepositoryProvider : Function0<BetSelectionStore> {
    override fun invoke(): BetSelectionStore = TordetorApplication.getInstance().repositoryFactory.selectedBetsRepository
}
