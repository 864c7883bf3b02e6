/*
 * Checks under Robolectric that a boosts row's countdown text stops changing once its RecyclerView
 * lets go of the BoostsAdapter. One bet starting half an hour ahead is laid out at a fixed 1080 by
 * 1920 so that its row is created and bound. The test then detaches the adapter, advances the main
 * looper three seconds, and expects the text to be the same as before.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.adapter

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.loader.ImageLoaderImpl
import app.model.OddsFormat
import com.tordetor.app.R
import com.tordetor.app.utils.common.AppExecutors
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.domain.model.response.tordetor.market.Bet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

/** The boosts list's rows count down to their bet's start. */
@RunWith(RobolectricTestRunner::class)
class BoostsAdapterTest {

    /**
     * Answers fractional odds format and an empty market type list, and ignores market selections.
     */
    private object NoSelections : SelectedBetsListener {
        override fun onBetMarketSelected(bet: Bet, marketTypeId: Long?) {}
        override val marketSelection = OddsFormat.FRACTIONAL
        override val marketTypeIds: List<Long>? = emptyList()
    }

    @Test
    fun aClosedListStopsItsCountdown() {
        // 30 * 60 * 1000 ms is 1,800,000 ms, so the start is half an hour after the clock reading
        // taken here.
        val startsIn30Minutes = Date(System.currentTimeMillis() + 30 * 60 * 1000)
        // This is a positional constructor: the start date is the ninth argument, and most of the
        // trailing fields are null.
        val bet = Bet(1, 1, 90031, "Arsenal to win", 1001, "Arsenal v Chelsea", 10, "Premier League", startsIn30Minutes,
            5003, "Price Boosts", null, null, null, null, "BOOST", null, null, null, null, null, null, null, null, null, null)
        val list = RecyclerView(RuntimeEnvironment.getApplication()).apply {
            layoutManager = LinearLayoutManager(context)
            // The last lambda returns false for every call. replaceItems puts the single bet in
            // before layout.
            adapter = BoostsAdapter(ImageLoaderImpl(context, AppExecutors()), NoSelections) { false }.apply { replaceItems(listOf(bet)) }
            // Exact measure specs followed by layout make the RecyclerView create and bind its
            // first child. Without that, getChildAt(0) would return null.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        val countDown = list.getChildAt(0).findViewById<TextView>(R.id.countDownText)
        // the screen closes: its list lets its adapter go
        list.adapter = null
        // Reads the text after the adapter is detached, so only changes made after detaching can
        // fail the check.
        val shown = countDown.text.toString()
        // Advances Robolectric's main looper clock by three seconds and runs any messages that
        // fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(shown, countDown.text.toString())
    }
}
