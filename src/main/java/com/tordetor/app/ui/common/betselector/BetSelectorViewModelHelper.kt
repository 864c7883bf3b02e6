/*
 * Thin helper that gives a bet selector view model the account's odds format and the pending ids
 * and bets held by the bet selection store.
 */
package com.tordetor.app.ui.common.betselector

import com.tordetor.domain.model.response.tordetor.market.Bet
import app.data.repository.BetSelectionStore
import app.domain.contract.AccountSource
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

class BetSelectorViewModelHelper @Inject constructor(
    private val settingsUseCase: AccountSource,
    private val selectedBetsRepository: BetSelectionStore
) {

    /**
     * runBlocking blocks the calling thread until getAccountInfo returns, so the odds format is
     * read synchronously.
     */
    fun oddsFormat() = runBlocking {
        settingsUseCase.getAccountInfo().oddsFormat
    }

    fun getSelectedBetIds(): List<Long> {
        return selectedBetsRepository.getPendingIds()
    }

    /**
     * Returns the store's current bets paired with whether the store reported containing the given
     * bet.
     */
    fun toggleBet(bet: Bet): Pair<List<Bet>, Boolean> {
        val contains = selectedBetsRepository.containsBet(bet)
        return selectedBetsRepository.getBets() to contains
    }
}
