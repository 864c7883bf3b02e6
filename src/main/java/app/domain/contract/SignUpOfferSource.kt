package app.domain.contract

import app.model.ResultState
import app.policy.model.ConsentState
import app.policy.model.PolicyResponse
import app.policy.model.PolicyStatus

/**
 * SignUpOfferSource interface
 */
interface SignUpOfferSource {

    /**
     * Get the signup offer
     */
    suspend fun getSignUpOffer(): PolicyResponse?

    /**
     * Accept the signup offer
     */
    suspend fun acceptSignUpOffer()

    /**
     * Decline the signup offer
     */
    suspend fun declineSignUpOffer()

    /**
     * Get the pending offer
     */
    suspend fun getPendingOffer(): PolicyResponse

    /**
     * Get active signup offers
     */
    suspend fun getOfferStatus(): ResultState<PolicyStatus>

    /**
     * Gets the current state of the offer
     */
    fun getOfferState(): ConsentState?

    /**
     * Updates the state of the offer
     */
    fun setOfferState(state: ConsentState)
}
