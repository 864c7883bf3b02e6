/*
 * Tests OnboardingViewModel.completeOnboarding with collaborators made by the fake helper. Each
 * helper's instance is handed to the view model, and its recorded calls are read back after the
 * main looper is idled. The PreferencesStore answers the hasPreferences method with the flag given
 * to complete() and answers every other method with null. That flag alone decides whether the
 * state ends Completed or Pending.
 */
package com.tordetor.app.ui.onboarding

import android.os.Looper
import app.core.coroutines.CoroutineHolder
import app.domain.contract.AgeVerifier
import app.domain.contract.BookmakerRepository
import app.domain.contract.EventDataSource
import app.domain.contract.PreferencesStore
import app.domain.contract.ReportSource
import app.domain.contract.SessionStore
import app.domain.contract.StatsSource
import com.tordetor.app.ui.account.fake
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Onboarding on first launch: finishing it ends the first session, and the saved preferences decide where it goes next. */
@RunWith(RobolectricTestRunner::class)
class OnboardingCompletionTest {

    /**
     * Returns the final state and the names of the SessionStore methods called, in order. Along
     * the way it asserts that verifyAge was called exactly once, with true as its first argument.
     */
    private fun complete(hasPreferences: Boolean): Pair<OnboardingViewModel.OnboardingState?, List<String>> {
        val session = fake<SessionStore>()
        val age = fake<AgeVerifier>()
        val viewModel = OnboardingViewModel(
            fake<ReportSource>().instance, fake<BookmakerRepository>().instance,
            fake<PreferencesStore> { name, _ -> if (name == "hasPreferences") hasPreferences else null }.instance,
            session.instance, fake<StatsSource>().instance, fake<EventDataSource>().instance, age.instance, CoroutineHolder()
        )
        viewModel.completeOnboarding()
        // Runs the work that completeOnboarding posted before the calls and the state are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), age.called("verifyAge").map { it[0] })
        return viewModel.state.value to session.calls.map { it.first }
    }

    @Test
    fun completedOnboardingWithPreferencesGoesOnAndWithoutGoesBackToSignUp() {
        val (done, sessionCalls) = complete(hasPreferences = true)
        assertEquals(OnboardingViewModel.OnboardingState.Completed, done)
        // The session is loaded and then set active, in that order, with no other session calls.
        assertEquals(listOf("loadSession", "setSessionActive"), sessionCalls)

        // Without saved preferences the state is Pending rather than Completed.
        assertEquals(OnboardingViewModel.OnboardingState.Pending, complete(hasPreferences = false).first)
    }
}
