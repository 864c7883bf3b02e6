/*
 * Runs BookmakerDetailViewModel.logout with the result of its BookmakerLookup's isBookmakerEnabled
 * call chosen per test. It then checks which bets were deleted, how often sport preferences were
 * cleared and the state of logoutLiveData. The logout helper returns all three as a Triple, so
 * each test only states what it expects.
 */
package com.tordetor.app.ui.account.bookmakers

import android.os.Looper
import app.domain.contract.BookieRemoteDataSource
import app.domain.contract.BookmakerLookup
import app.domain.contract.PreferencesStore
import app.model.ResultState
import app.persistence.bets.PersistenceManager
import com.tordetor.app.ui.account.bookmakers.detail.BookmakerDetailViewModel
import com.tordetor.app.ui.account.fake
import com.tordetor.app.ui.common.ViewStateType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Logout from a bookmaker: its stored bets and the sport preferences go; a refused logout keeps them. */
@RunWith(RobolectricTestRunner::class)
class BookmakerLogoutTest {

    private fun logout(result: ResultState<Boolean>): Triple<BookmakerDetailViewModel, List<List<Any?>>, Int> {
        val bets = fake<PersistenceManager>()
        val preferences = fake<PreferencesStore>()
        val viewModel = BookmakerDetailViewModel(
            fake<BookmakerLookup> { name, _ -> if (name == "isBookmakerEnabled") result else null }.instance,
            fake<BookieRemoteDataSource>().instance, bets.instance, preferences.instance
        ).apply { bookieCode = "B3" }

        viewModel.logout()
        shadowOf(Looper.getMainLooper()).idle()
        // The bets are deleted on the IO dispatcher.
        val deadline = System.currentTimeMillis() + 2000
        // The loop waits only when a success is expected, polling every 10 ms for up to 2000 ms.
        // It stops as soon as one deleteBookmakerBets call is recorded. A refused logout skips the
        // wait, because no deletion should happen there.
        while (result is ResultState.Success && bets.called("deleteBookmakerBets").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        return Triple(viewModel, bets.called("deleteBookmakerBets"), preferences.called("clearSportPreferences").size)
    }

    @Test
    fun loggedOutBookmakerLosesItsBetsAndPreferences() {
        val (viewModel, deleted, cleared) = logout(ResultState.Success(true))
        // Expects one deleteBookmakerBets call whose only argument is the bookieCode set on the
        // view model.
        assertEquals(listOf(listOf<Any?>("B3")), deleted)
        assertEquals(1, cleared)
        assertEquals(ViewStateType.COMPLETED, viewModel.logoutLiveData.value?.type)
    }

    @Test
    fun refusedLogoutKeepsEverything() {
        val (viewModel, deleted, cleared) = logout(ResultState.Error(errorMsg = "Try again"))
        assertTrue(deleted.isEmpty())
        assertEquals(0, cleared)
        assertEquals("Try again", viewModel.logoutLiveData.value?.error?.message)
    }
}
