/*
 * Answers bet-builder queries from two stores: bet lookups and pending ids come from
 * BetSelectionStore, and the odds format comes from AppSession's sessionState.
 */
package app.domain

import app.data.repository.AppSession
import app.data.repository.BetSelectionStore
import app.domain.contract.BetBuilderSource
import app.model.OddsFormat
import com.tordetor.domain.model.response.tordetor.market.Bet

/**
 * Bet Selection Interactor
 * Manages bet selection and its state
 */
class BetSelectionInteractor(
    private val settingsRepository: AppSession,
    private val selectedBetsRepository: BetSelectionStore
) : BetBuilderSource {

    /**
     * Calls onAdded synchronously with the store's current bets and the negation of containsBet,
     * then returns the containsBet result itself.
     */
    override fun addBet(bet: Bet, onAdded: (List<Bet>, Boolean) -> Unit): Boolean {
        val wasSelectionChanged = selectedBetsRepository.containsBet(bet)
        onAdded(selectedBetsRepository.getBets(), wasSelectionChanged.not())
        return wasSelectionChanged
    }

    override fun getBetBuilderState(): OddsFormat {
        return settingsRepository.sessionState
    }

    override fun getSelectedIds() = selectedBetsRepository.getPendingIds()
}
