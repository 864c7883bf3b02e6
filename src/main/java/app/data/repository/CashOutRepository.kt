/*
 * Declares suspend calls returning PolicyResponse or PolicyStatus, two that return nothing, and a
 * mutable cashOutState that callers read and assign.
 */
package app.data.repository

import app.policy.model.ConsentState
import app.policy.model.PolicyResponse
import app.policy.model.PolicyStatus

interface CashOutRepository {
    suspend fun fetchOpenBets(): PolicyResponse
    suspend fun fetchCashOutOffer(): PolicyResponse
    suspend fun confirmCashOut()
    suspend fun refreshCashOut()
    suspend fun fetchCashOutHistory(): PolicyStatus
    var cashOutState: ConsentState
}
