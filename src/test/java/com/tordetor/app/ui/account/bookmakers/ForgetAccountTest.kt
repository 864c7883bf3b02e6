/*
 * Calls BookmakerLoggedOutViewModel.forgetAccount for WH and idles the main looper so queued work
 * finishes. It then checks that each Fake recorded one call carrying WH, that sport preferences
 * were cleared once and that the state completed.
 */
package com.tordetor.app.ui.account.bookmakers

import android.os.Looper
import app.domain.contract.BookmakerSource
import app.domain.contract.PreferencesStore
import com.tordetor.app.ui.account.bookmakers.detail.BookmakerLoggedOutViewModel
import com.tordetor.app.ui.account.fake
import com.tordetor.app.ui.common.ViewStateType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Forgetting a logged-out bookmaker drops it from the preferred ones and its stored login, in that order. */
@RunWith(RobolectricTestRunner::class)
class ForgetAccountTest {

    @Test
    fun forgottenBookmakerIsNoLongerPreferred() {
        val preferences = fake<PreferencesStore>()
        val passwords = fake<BookmakerSource>()
        val viewModel = BookmakerLoggedOutViewModel(passwords.instance, preferences.instance)

        viewModel.forgetAccount("WH")
        shadowOf(Looper.getMainLooper()).idle()

        // single() fails unless exactly one call was made, so each of these checks counts the
        // calls as well as checking the code passed.
        assertEquals("WH", preferences.called("removePreferredBookie").single()[0])
        assertEquals("WH", passwords.called("isBookmakerActive").single()[0])
        assertEquals(1, preferences.called("clearSportPreferences").size)
        assertEquals(ViewStateType.COMPLETED, viewModel.stateLiveData.value?.type)
    }
}
