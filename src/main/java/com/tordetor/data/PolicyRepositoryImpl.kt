/*
 * Passes policy and terms requests straight to the acceptance service and keeps a consent state in
 * local preferences. The override names come from the implemented interface, and each one wraps
 * exactly one service call.
 */
package com.tordetor.data

import app.policy.model.ConsentState
import app.policy.model.PolicyResponse
import app.policy.model.PolicyStatus
import app.data.repository.CashOutRepository
import com.tordetor.data.network.services.UserAcceptanceApi
import com.tordetor.data.storage.PreferenceStore

class PolicyRepositoryImpl(
    private val service: UserAcceptanceApi,
    private val localStorage: PreferenceStore
) : CashOutRepository {

    override suspend fun fetchOpenBets(): PolicyResponse {
        return service.getPrivacyPolicy()
    }

    override suspend fun refreshCashOut() {
        service.acceptTermsAndConditions()
    }

    override suspend fun confirmCashOut() {
        service.acceptPrivacyPolicy()
    }

    override suspend fun fetchCashOutOffer(): PolicyResponse {
        return service.getTermsAndConditions()
    }

    override suspend fun fetchCashOutHistory(): PolicyStatus {
        return service.getAcceptanceStatus()
    }

    /**
     * Stored as the enum ordinal under the literal key text, so reordering the ConsentState
     * constants changes what saved values read back as.
     */
    override var cashOutState: ConsentState
        get() = ConsentState.from(localStorage.getInt("LocalStorageConstants.POLICY_STATE"))
        set(state) {
            localStorage.putInt("LocalStorageConstants.POLICY_STATE", state.ordinal)
        }
}
