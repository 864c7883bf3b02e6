/*
 * Drives PoliciesViewModel with a hand-written SignUpOfferSource whose status is fixed at
 * construction and whose consent state is a plain field, so the test can read what the view model
 * writes and set what it reads. handlePolicyStatus turns the status into a ConsentState, and
 * isPolicyPending follows it.
 */
package app.policies.viewmodel

import app.domain.contract.SignUpOfferSource
import app.model.ResultState
import app.policy.model.ConsentState
import app.policy.model.PolicyResponse
import app.policy.model.PolicyStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Terms and privacy acceptance: the backend's status decides whether the policies are pending. */
@RunWith(RobolectricTestRunner::class)
class PoliciesViewModelTest {

    /**
     * Every suspend call returns at once with fixed values; only getOfferStatus depends on the
     * constructor argument.
     */
    private class Source(private val status: PolicyStatus) : SignUpOfferSource {
        var state: ConsentState? = null
        override suspend fun getSignUpOffer(): PolicyResponse? = PolicyResponse(1, "privacy")
        override suspend fun acceptSignUpOffer() {}
        override suspend fun declineSignUpOffer() {}
        override suspend fun getPendingOffer() = PolicyResponse(1, "terms")
        override suspend fun getOfferStatus(): ResultState<PolicyStatus> = ResultState.Success(status)
        override fun getOfferState() = state
        override fun setOfferState(state: ConsentState) { this.state = state }
    }

    @Test
    fun unacceptedTermsLeaveThePoliciesPendingUntilAccepted() {
        val source = Source(PolicyStatus(termsAndConditions = false, privacyPolicy = true, marketingPreferences = false))
        val viewModel = PoliciesViewModel(source)
        // Terms are not accepted here, so PENDING is written even though privacy is accepted.
        viewModel.handlePolicyStatus()
        assertEquals(ConsentState.PENDING, source.state)
        assertTrue(viewModel.isPolicyPending())

        // The test writes ACCEPTED itself; after onPolicyDismissed, isPolicyPending reports false.
        source.state = ConsentState.ACCEPTED
        viewModel.onPolicyDismissed()
        assertFalse(viewModel.isPolicyPending())
    }

    @Test
    fun bothPoliciesAcceptedCountAsAccepted() {
        val source = Source(PolicyStatus(termsAndConditions = true, privacyPolicy = true, marketingPreferences = false))
        // Marketing preferences are false, yet the state is ACCEPTED: with terms and privacy both
        // true that field does not block acceptance.
        PoliciesViewModel(source).handlePolicyStatus()
        assertEquals(ConsentState.ACCEPTED, source.state)
    }
}
