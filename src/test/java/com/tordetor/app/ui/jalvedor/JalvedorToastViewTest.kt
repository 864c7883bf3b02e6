/*
 * Builds one JalvedorToastView from the application context, binds it with JalvedorTotals made
 * from bets, and reads back its text views. One test also sets a button listener and checks that a
 * click reaches it.
 */
package com.tordetor.app.ui.jalvedor

import android.os.Looper
import android.widget.TextView
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.summary.JalvedorTotals
import com.tordetor.domain.model.response.tordetor.market.Bet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.math.BigDecimal

/** The toast that a selection added to the bet slip shows: its odds, its returns and its button. */
@RunWith(RobolectricTestRunner::class)
class JalvedorToastViewTest {

    private val toast = JalvedorToastView(RuntimeEnvironment.getApplication())

    private fun text(id: Int) = toast.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheSlipsOddsAndReturnsAndItsButtonOpensTheSlip() {
        var clicks = 0
        // The listener only counts calls, so the assertion below shows that one click on the
        // button gives exactly one onButtonClick.
        toast.buttonListener = object : JalvedorToastView.ButtonListener {
            override fun onButtonClick() {
                clicks++
            }
        }
        // One selection at decimal 2.5: the odds read 2.50, and the returns read £25, which is 2.5
        // times a stake of 10.
        toast.bind(JalvedorTotals(listOf(Bet.from(1L).copy(bestOddsDecimal = BigDecimal("2.5")))))
        assertTrue(text(R.id.jalvedorToastBestOdds).contains("2.50"))
        assertTrue(text(R.id.jalvedorToastReturns).contains("£25"))

        // The app's text views drop clicks in their first second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        toast.findViewById<TextView>(R.id.jalvedorToastButton).performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun zeroOddsShowNotAvailable() {
        // An empty list makes the combined odds zero, and the toast shows the not-available string
        // in place of any number.
        toast.bind(JalvedorTotals(emptyList()))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.jalvedor_toast_best_odds_na), text(R.id.jalvedorToastBestOdds))
    }
}
