/*
 * Wraps the repository's offer calls: the two fetches pass results and exceptions straight
 * through, accept and decline swallow failures, and the status call turns a failure into an Error.
 * Each caught failure prints its stack trace and sets the consent state to ERROR. The getter and
 * setter read and write that state directly on the repository.
 */
package app.domain

import app.data.repository.CashOutRepository
import app.domain.contract.SignUpOfferSource
import app.model.ResultState
import app.policy.model.ConsentState
import app.policy.model.PolicyResponse
import app.policy.model.PolicyStatus

class PoliciesInteractor(private val policiesRepository: CashOutRepository) : SignUpOfferSource {

    override suspend fun getSignUpOffer(): PolicyResponse = policiesRepository.fetchOpenBets()

    override suspend fun acceptSignUpOffer() {
        try { policiesRepository.refreshCashOut() } catch (unexpected: Exception) { handleError(unexpected) }
    }

    override suspend fun declineSignUpOffer() {
        try { policiesRepository.confirmCashOut() } catch (unexpected: Exception) { handleError(unexpected) }
    }

    override suspend fun getPendingOffer(): PolicyResponse = policiesRepository.fetchCashOutOffer()

    /**
     * This call and the two accept calls catch failures; the fetches let exceptions reach the
     * caller. The Error here has no message or cause.
     */
    override suspend fun getOfferStatus(): ResultState<PolicyStatus> {
        return try {
            ResultState.Success(policiesRepository.fetchCashOutHistory())
        } catch (unexpected: Exception) {
            handleError(unexpected)
            ResultState.Error()
        }
    }

    override fun getOfferState(): ConsentState = policiesRepository.cashOutState

    override fun setOfferState(state: ConsentState) {
        policiesRepository.cashOutState = state
    }

    /**
     * This goes through setOfferState, so a failure overwrites any state a caller set earlier, and
     * nothing here restores it afterwards.
     */
    private fun handleError(unexpected: Exception) {
        unexpected.printStackTrace()
        setOfferState(ConsentState.ERROR)
    }
}
