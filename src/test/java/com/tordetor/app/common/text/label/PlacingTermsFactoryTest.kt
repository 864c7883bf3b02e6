package com.tordetor.app.common.text.label

import org.junit.Assert.assertEquals
import org.junit.Test

/** Multiple bets are named by their selections, and bet types read as titles. */
class PlacingTermsFactoryTest {

    @Test
    fun namesMultiplesBySelectionCount() {
        assertEquals("Double", PlacingTermsFactory.placingTerms(2))
        assertEquals("Treble", PlacingTermsFactory.placingTerms(3))
        assertEquals("5 Fold", PlacingTermsFactory.placingTerms(5))
    }

    @Test
    fun betTypeBecomesTitle() {
        assertEquals("Lucky 15", PlacingTermsFactory.formatLabel("LUCKY_15"))
    }
}
