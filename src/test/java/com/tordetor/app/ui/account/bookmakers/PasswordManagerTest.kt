/*
 * Drives PasswordManagerViewModel with fakes for each of its stores, and the fakes record the
 * calls made on them. The BookmakerSource fake answers getBookmakerList with one saved login for
 * B3 and gives null for every other call. The test selects B3 and saves credentials, then polls
 * until the save reaches the source. It then checks the auto-login state and that auto-login is
 * now possible.
 */
package com.tordetor.app.ui.account.bookmakers

import app.domain.contract.BookmakerRepository
import app.domain.contract.BookmakerSource
import app.domain.contract.PreferencesStore
import app.domain.contract.SessionStore
import com.tordetor.app.ui.account.bookmakers.passwordmanager.BookmakerLoginWebHelper
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerViewModel
import com.tordetor.app.ui.account.fake
import com.tordetor.app.ui.common.AutoLoginState
import com.tordetor.domain.model.bookmaker.BalanceType
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginDetail
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The password manager keeps the login typed for the selected bookmaker and offers auto-login once it holds logins. */
@RunWith(RobolectricTestRunner::class)
class PasswordManagerTest {

    /**
     * Built positionally; its fourth argument, "B3", is the code the test selects and expects
     * first in the save call.
     */
    private val bookmaker = Bookmaker(
        "Bookie", null, "#000000", "B3", null, BookmakerLinkType.API, "", "", "", "",
        BalanceType.BALANCE, false, null, null, null, null, false, false, null, 0.0,
        null, null, null, false, null, "£", false, false, false, false, null, null, true
    )

    @Test
    fun savedLoginIsStoredForTheSelectedBookmakerAndEnablesAutoLogin() {
        // The lambda gets each called method's name and its arguments; only getBookmakerList gets
        // an answer, a one-item list, and any other call gets null.
        val saved = fake<BookmakerSource> { name, _ ->
            if (name == "getBookmakerList") listOf(BookmakerAutoLoginDetail(bookmaker, username = "ann", password = "secret")) else null
        }
        val viewModel = PasswordManagerViewModel(saved.instance, fake<BookmakerRepository>().instance,
            fake<SessionStore>().instance, BookmakerLoginWebHelper(), fake<PreferencesStore>().instance)
        // Before any call, the view model reports that auto-login is not possible.
        assertFalse(viewModel.canAutoLogin)

        viewModel.selectedBookmakerCode = "B3"
        viewModel.saveBookmakerCredentials("ann", "secret")
        // The save lands later, so the test polls every 10 ms for up to 2 s; if no save arrives,
        // single() below throws.
        val deadline = System.currentTimeMillis() + 2000
        while (saved.called("saveBookmakerAccount").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        // Only the first three recorded arguments are compared: code, username and password.
        assertEquals(listOf("B3", "ann", "secret"), saved.called("saveBookmakerAccount").single().take(3))

        // After the check, the state must be AutoLoginIdle rather than a login under way, with
        // auto-login now possible.
        viewModel.checkIfNeedToStartAutoLogin()
        assertEquals(AutoLoginState.AutoLoginIdle, viewModel.state.value)
        assertTrue(viewModel.canAutoLogin)
    }
}
