package com.tordetor.app.ui.jalvedor

import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stake field of a single or an accumulator takes pounds and pence: two decimal places at most. */
@RunWith(RobolectricTestRunner::class)
class DecimalPlaceKeyListenerTest {

    private val listener = DecimalPlaceKeyListener()

    /** What typing [typed] at the end of [stake] lets through. */
    private fun type(stake: String, typed: String): String =
        listener.filter(typed, 0, typed.length, SpannableStringBuilder(stake), stake.length, stake.length).toString()

    @Test
    fun aStakeTakesAtMostTwoDecimalPlaces() {
        assertEquals("5", type("12", "5"))
        assertEquals("5", type("1.2", "5"))
        assertEquals("", type("1.25", "5"))
        assertEquals(".50", type("3", ".50"))
        assertEquals("", type("3", ".505"))
    }
}
