/*
 * Checks BookmakerLoginViewModel's login against a BookmakerRepository Fake whose linkBookmaker
 * call answers with the chosen ResultState, then reads back the PreferencesStore calls and the
 * loginState LiveData. The other dependencies answer with the Fake defaults, and the helper sets
 * the view model's bookie to B3 after construction.
 */
package com.tordetor.app.ui.account.bookmakers

import android.os.Looper
import app.domain.contract.BookmakerLookup
import app.domain.contract.BookmakerRepository
import app.domain.contract.PreferencesStore
import app.domain.contract.SessionStore
import app.model.ResultState
import com.tordetor.app.ui.account.bookmakers.login.BookmakerLoginViewModel
import com.tordetor.app.ui.account.fake
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.domain.model.bookmaker.BookmakerCredentials
import com.tordetor.domain.model.bookmaker.LoginResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Login to a bookmaker: a linked account becomes a preferred bookmaker; a refusal shows its message. */
@RunWith(RobolectricTestRunner::class)
class BookmakerLoginViewModelTest {

    private fun viewModel(result: ResultState<LoginResult>, preferences: PreferencesStore) = BookmakerLoginViewModel(
        fake<BookmakerLookup>().instance,
        fake<BookmakerRepository> { name, _ -> if (name == "linkBookmaker") result else null }.instance,
        fake<SessionStore>().instance,
        preferences
    ).apply { bookie = "B3" }

    @Test
    fun linkedBookmakerIsAddedToThePreferredOnes() {
        val preferences = fake<PreferencesStore>()
        val viewModel = viewModel(ResultState.Success(LoginResult.SuccessResult), preferences.instance)

        viewModel.login(BookmakerCredentials("B3", "ann", "secret", keepCredentials = true))
        // Robolectric keeps the main looper paused, so idling it runs any tasks queued there, and
        // work the login posted finishes before the assertions read its results.
        shadowOf(Looper.getMainLooper()).idle()

        // addPreferredBookies must be called once, with a list holding just the linked code as its
        // first argument.
        assertEquals(listOf("B3"), preferences.called("addPreferredBookies").single()[0])
        assertEquals(ViewStateType.COMPLETED, viewModel.loginState.value?.type)
        assertEquals(LoginResult.SuccessResult, viewModel.loginState.value?.data)
    }

    @Test
    fun refusedLoginAddsNothing() {
        val preferences = fake<PreferencesStore>()
        val viewModel = viewModel(ResultState.Error(errorMsg = "Account locked"), preferences.instance)

        viewModel.login(BookmakerCredentials("B3", "ann", "wrong"))
        shadowOf(Looper.getMainLooper()).idle()

        // A refused link must make no addPreferredBookies call at all, while the error's message
        // still reaches loginState.
        assertTrue(preferences.called("addPreferredBookies").isEmpty())
        assertEquals("Account locked", viewModel.loginState.value?.error?.message)
    }
}
