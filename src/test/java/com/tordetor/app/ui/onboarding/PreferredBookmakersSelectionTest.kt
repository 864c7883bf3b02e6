/*
 * Checks OnboardingViewModel's preferred-bookmaker picks against faked contracts. The preferences
 * store reports WH as already saved, and the repository reports WH and SK as inactive bookmakers.
 * The test adds B3, unticks WH and saves. It then reads what reached the store's
 * savePreferredBookies call. The background context is Dispatchers.Unconfined, so work launched on
 * it starts on the calling thread, and the save is recorded before the assertion reads it.
 */
package com.tordetor.app.ui.onboarding

import app.core.coroutines.CoroutineHolder
import app.domain.contract.AgeVerifier
import app.domain.contract.BookmakerRepository
import app.domain.contract.EventDataSource
import app.domain.contract.PreferencesStore
import app.domain.contract.ReportSource
import app.domain.contract.SessionStore
import app.domain.contract.StatsSource
import com.tordetor.app.ui.account.fake
import com.tordetor.domain.model.bookmaker.BalanceType
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Preferred bookmakers: unticking a saved one queues it for removal; saving keeps the new picks and the untouched inactive ones. */
@RunWith(RobolectricTestRunner::class)
class PreferredBookmakersSelectionTest {

    /**
     * Every argument except the display name "Bookie <code>" and the code is fixed, so the three
     * bookmakers differ only in these two values.
     */
    private fun bookmaker(code: String) = Bookmaker(
        "Bookie $code", null, "#000000", code, null, BookmakerLinkType.API, "", "", "", "",
        BalanceType.BALANCE, false, null, null, null, null, false, false, null, 0.0,
        null, null, null, false, null, "£", false, false, false, false, null, null, false
    )

    @Test
    fun untickedSavedBookmakerIsDroppedAndTheRestSaved() {
        val wh = bookmaker("WH")
        val sk = bookmaker("SK")
        val b3 = bookmaker("B3")
        // Each fake answers a call by the method's name; any other call gets null, which includes
        // every other preferences read.
        val preferences = fake<PreferencesStore> { name, _ -> if (name == "getPreferredBookieCodes") listOf("WH") else null }
        val bookmakers = fake<BookmakerRepository> { name, _ -> if (name == "getInactiveBookmakers") listOf(wh, sk) else null }
        val viewModel = OnboardingViewModel(
            fake<ReportSource>().instance, bookmakers.instance, preferences.instance, fake<SessionStore>().instance,
            fake<StatsSource>().instance, fake<EventDataSource>().instance, fake<AgeVerifier>().instance,
            object : CoroutineHolder() { override val backgroundContext = Dispatchers.Unconfined }
        )

        // WH counts as preferred before any tap because its code comes back from the store's saved
        // codes.
        assertTrue(viewModel.isPreferredBookmaker(wh))
        viewModel.addBookmaker(b3)
        // WH was saved, so toggling it takes it out of the selection; the next line checks exactly
        // that.
        viewModel.updateBookmakerSelection(wh)
        assertFalse(viewModel.isPreferredBookmaker(wh))
        assertTrue(viewModel.isBookmakerSelectionIncomplete())

        viewModel.savePreferredBookmakers()
        // B3 is the new pick and comes first; SK is inactive and untouched and follows; WH is
        // dropped. take(2) compares only the codes and the flag, so any later arguments of the
        // call go unchecked.
        assertEquals(listOf(listOf("B3", "SK"), false), preferences.called("savePreferredBookies").single().take(2))
    }
}
