/*
 * Checks two view models of the tipster detail screen against hand-made collaborators. The profile
 * view model reads a PriceSource whose getPrice emits one value, Success for id 3 and an Error for
 * any other id. Its profile LiveData is read only after the main looper has been idled. The tips
 * view model gets the same source, an account proxy that answers every call with decimal-odds
 * settings, a bet-slip proxy holding the given bets, and preferences that return null. Setting
 * tips builds rows, and a bet placed from a row is reported through selectedBets.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail

import android.os.Looper
import app.data.repository.BetSelectionStore
import app.domain.contract.AccountSource
import app.domain.contract.PreferencesStore
import app.domain.contract.PriceSource
import app.model.AppSettings
import app.model.OddsFormat
import app.model.ResultState
import app.model.Tipster
import app.model.TipsterTip
import com.google.gson.Gson
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter.TipsterTipsViewModel
import com.tordetor.domain.model.response.tordetor.market.Bet
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** A tipster's detail loads the tipster, and a bet placed from one of its tips goes to the bet slip. */
@RunWith(RobolectricTestRunner::class)
class TipsterTipsTest {

    private val gson = Gson()
    /**
     * The tipster's tips list is empty; id 3 is the only id the source resolves to it.
     */
    private val tipster = gson.fromJson("""{"id":3,"name":"Ann","tips":[]}""", Tipster::class.java)

    /**
     * The eventId parameter is used here as the tipster id: 3 gives Success with the tipster, and
     * 4 or any other id gives an Error with the message "no tipster".
     */
    private val tipsters = object : PriceSource {
        override suspend fun getPrice(eventId: Long) = flowOf(
            if (eventId == 3L) ResultState.Success(tipster) else ResultState.Error(errorMsg = "no tipster")
        )
    }

    /**
     * Every method of this proxy returns the same AppSettings: decimal odds, with bet updates and
     * push notifications off.
     */
    private val account = Proxy.newProxyInstance(AccountSource::class.java.classLoader, arrayOf(AccountSource::class.java)) { _, _, _ ->
        AppSettings(receiveBetUpdates = false, isPushNotificationEnabled = false, oddsFormat = OddsFormat.DECIMAL)
    } as AccountSource

    /** A bet slip holding the given bets. */
    private fun slip(vararg bets: Bet) = Proxy.newProxyInstance(BetSelectionStore::class.java.classLoader, arrayOf(BetSelectionStore::class.java)) { _, method, args ->
        when (method.name) {
            "getBets" -> bets.toList()
            "containsBet" -> bets.any { it.betId == (args[0] as Bet).betId }
            else -> null
        }
    } as BetSelectionStore

    /**
     * Every call on this preferences proxy returns null.
     */
    private val preferences = Proxy.newProxyInstance(PreferencesStore::class.java.classLoader, arrayOf(PreferencesStore::class.java)) { _, _, _ -> null } as PreferencesStore

    @Test
    fun theTipsterDetailLoadsItsTipsterAndAnUnknownOneIsAnError() {
        val viewModel = TipsterProfileViewModel(tipsters)
        viewModel.loadTipsterProfile(3)
        // Idling the main looper runs the work that the load queued there, so profile holds its
        // result before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ViewStateType.COMPLETED, viewModel.profile.value?.type)
        assertEquals("Ann", (viewModel.profile.value?.data as Tipster).name)

        // Loading id 4 goes through the source's Error branch and replaces the COMPLETED state
        // with ERROR.
        viewModel.loadTipsterProfile(4)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ViewStateType.ERROR, viewModel.profile.value?.type)
    }

    @Test
    fun aTipsBetPlacedGoesToTheSlipWithTheSelectedBets() {
        // Bet 70 is already in the slip and is also named in the tip's betIds, so the row built
        // from the tip should show it as selected.
        val selected = Bet.from(70L)
        val viewModel = TipsterTipsViewModel(tipsters, account, slip(selected), preferences)
        val tip = gson.fromJson("""{"id":1,"tipArticleId":9,"title":"Tip","marketIds":[5],"betIds":[70]}""", TipsterTip::class.java)

        // setTips builds the rows, and the looper is idled so that tips holds them; selectedBetIds
        // is [70] because the slip proxy holds that bet.
        viewModel.setTips(listOf(tip))
        shadowOf(Looper.getMainLooper()).idle()
        val row = viewModel.tips.value!!.single()
        assertEquals(listOf(70L), row.selectedBetIds)

        // The second argument, 5, is the tip's market id; selectedBets is read straight away with
        // no idling, and it shows betAdded and bet 70.
        row.onBetPlace(selected, 5L)
        val slipState = viewModel.selectedBets.value!!
        assertTrue(slipState.betAdded)
        assertEquals(listOf(70L), slipState.bets.map { it.betId })
    }
}
