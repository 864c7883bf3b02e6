package com.tordetor.app.ui.football.detail.markets

import android.widget.TextView
import android.widget.FrameLayout
import com.tordetor.app.R
import com.tordetor.app.utils.common.AndroidResourceProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import org.robolectric.RuntimeEnvironment

/** The match's market groups: tapping one selects it and hands it to the screen. */
@RunWith(RobolectricTestRunner::class)
class SingleChoiceFilterAdapterTest {

    @Test
    fun tappingAGroupSelectsItAndReportsIt() {
        val context = RuntimeEnvironment.getApplication()
        val chosen = mutableListOf<MarketFilterItem>()
        val adapter = SingleChoiceFilterAdapter(AndroidResourceProvider(context))
        adapter.items = listOf(
            MarketFilterItem("Popular", 1) { chosen += it },
            MarketFilterItem("Goals", 5) { chosen += it }
        )
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
        adapter.onBindViewHolder(holder, 1)

        // The chip is the app's text view, which drops clicks within a second of the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        holder.itemView.findViewById<TextView>(R.id.filterButton).performClick()

        assertEquals(listOf("Goals"), chosen.map { it.name })
        assertEquals(1, adapter.findSelectedPosition())
        // Choosing the selected group again changes nothing.
        assertFalse(adapter.setSelectedId(5))
    }
}
