/*
 * Loads privacy policy and terms texts and the user's policy consent status through
 * SignUpOfferSource, and records consent changes back into it. The fetch methods publish texts to
 * observable events, while handlePolicyStatus turns the fetched status into a stored ConsentState
 * and raises policyRequired when acceptance is missing. Dismiss and accept write through
 * GlobalScope, so those writes are not cancelled when the ViewModel is cleared.
 */
package app.policies.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.utils.common.SingleLiveEvent
import app.domain.contract.SignUpOfferSource
import app.model.ResultState
import app.policy.model.ConsentState
import app.policy.model.PolicyStatus
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PoliciesViewModel @Inject constructor(
    private val policiesUseCase: SignUpOfferSource,
) : ViewModel() {

    /**
     * Emitted when the fetched status lacks acceptance of either the terms or the privacy policy.
     */
    private val _policyRequired = SingleLiveEvent<Unit>()
    val policyRequired: LiveData<Unit> = _policyRequired

    private val _privacyPolicyText = SingleLiveEvent<String>()
    val privacyPolicyText: LiveData<String> = _privacyPolicyText
    private val _termsText = SingleLiveEvent<String>()
    val termsText: LiveData<String> = _termsText

    fun fetchPrivacyPolicy() {
        viewModelScope.launch {
            val response = policiesUseCase.getSignUpOffer()
            // A null response publishes a null text.
            _privacyPolicyText.value = response?.text
        }
    }

    fun fetchTermsAndConditions() {
        viewModelScope.launch {
            val response = policiesUseCase.getPendingOffer()
            _termsText.value = response.text
        }
    }

    fun handlePolicyStatus() {
        viewModelScope.launch {
            val result = policiesUseCase.getOfferStatus()
            handleStatus(result)
        }
    }

    /**
     * Only Success changes state; for example, terms true and privacy false gives PENDING plus a
     * policyRequired event, while any other result is ignored.
     */
    private fun handleStatus(result: ResultState<PolicyStatus>) {
        when (result) {
            is ResultState.Success -> {
                val data = result.data
                if (data.termsAndConditions && data.privacyPolicy) {
                    policiesUseCase.setOfferState(ConsentState.ACCEPTED)
                } else {
                    policiesUseCase.setOfferState(ConsentState.PENDING)
                    _policyRequired.value = Unit
                }
            }
            else -> Unit
        }
    }

    /**
     * DISMISSED still counts as pending, so a dismissed prompt can be shown again.
     */
    fun isPolicyPending(): Boolean {
        return policiesUseCase.getOfferState() == ConsentState.PENDING
                || policiesUseCase.getOfferState() == ConsentState.DISMISSED
    }

    fun acceptPolicies() {
        setPoliciesAccepted()
    }

    fun onPolicyDismissed() {
        // An ACCEPTED consent is never downgraded to DISMISSED.
        if (policiesUseCase.getOfferState() != ConsentState.ACCEPTED) {
            GlobalScope.launch {
                policiesUseCase.setOfferState(ConsentState.DISMISSED)
            }
        }
    }

    fun setPoliciesAccepted() {
        // ACCEPTED is stored first, then the decline and accept calls run in that order inside one
        // coroutine.
        GlobalScope.launch {
            policiesUseCase.setOfferState(ConsentState.ACCEPTED)
            policiesUseCase.declineSignUpOffer()

            policiesUseCase.acceptSignUpOffer()
        }
    }
}
