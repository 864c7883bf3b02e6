/*
 * Checks the odds model's static lookups and arithmetic, one group of rules per test: OddsFormat
 * label lookup, the each-way place price, when a multiple counts as each-way or BOG, PriceType
 * parsing, OddsComparator's value comparison and source replacement, and the CategoryGroup,
 * BetTypeGroup and BookmakerCode lookups. Only plain Odd values are built.
 */
package app.model

import app.text.OddsComparator
import java.math.BigDecimal
import java.math.BigInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the odds model gives its readers: formats, each-way terms, multiples, sources, groups. */
class OddsModelTest {

    @Test
    fun theSettingsLabelFindsItsFormat() {
        // Lookup ignores case: both Decimal and FRACTIONAL match, while a label with no matching
        // format returns null.
        assertEquals(OddsFormat.DECIMAL, OddsFormat.find("Decimal"))
        assertEquals(OddsFormat.FRACTIONAL, OddsFormat.find("FRACTIONAL"))
        assertNull(OddsFormat.find("American"))
    }

    @Test
    fun eachWayPlacePriceDividesTheWinningsByTheTerms() {
        // With the lambda returning its input unchanged: 5.0 holds winnings of 4.0, a quarter of
        // them is 1.0, plus the stake gives 2.0. A missing or zero denominator gives null rather
        // than a price.
        val odd = Odd(decimal = BigDecimal("5.0"), eachWayDenominator = BigInteger.valueOf(4))
        assertEquals(0, BigDecimal("2").compareTo(odd.eachWayPlacingDecimalOdds { it }))
        assertNull(Odd(decimal = BigDecimal("5.0")).eachWayPlacingDecimalOdds { it })
        assertNull(Odd(decimal = BigDecimal("5.0"), eachWayDenominator = BigInteger.ZERO).eachWayPlacingDecimalOdds { it })
    }

    @Test
    fun multiplesAreEachWayOrBogOnlyWhenEveryLegIs() {
        val ew = Odd(eachWayDenominator = BigInteger.valueOf(5), priceType = PriceType.BOG)
        val plain = Odd(priceType = PriceType.UNKNOWN)
        // Each-way needs terms on every leg, and an empty list is not each-way; BOG likewise needs
        // every leg to be BOG.
        assertTrue(Odd.isMultipleEachway(listOf(ew, ew)))
        assertFalse(Odd.isMultipleEachway(listOf(ew, plain)))
        assertFalse(Odd.isMultipleEachway(emptyList()))
        assertTrue(Odd.isMultipleBOG(listOf(ew)))
        assertFalse(Odd.isMultipleBOG(listOf(ew, plain)))
        // A known type parses regardless of case, and a name with no type, such as LP, falls back
        // to UNKNOWN.
        assertEquals(PriceType.SP, PriceType.from("sp"))
        assertEquals(PriceType.UNKNOWN, PriceType.from("LP"))
    }

    @Test
    fun priceChangesCompareByValue() {
        // The first pair is compared against the second by decimal value, not scale or fraction
        // text: 2.50 equals 2.5, 3 over 2.5 is BETTER, 2 under 2.5 is WORSE, and a null second
        // pair counts as BETTER.
        assertEquals(OddsChangeResult.SAME_ODDS, OddsComparator.compareOddsValues(BigDecimal("2.50"), "6/4", BigDecimal("2.5"), "3/2"))
        assertEquals(OddsChangeResult.BETTER_ODDS, OddsComparator.compareOddsValues(BigDecimal("3"), "2/1", BigDecimal("2.5"), "6/4"))
        assertEquals(OddsChangeResult.WORSE_ODDS, OddsComparator.compareOddsValues(BigDecimal("2"), "1/1", BigDecimal("2.5"), "6/4"))
        assertEquals(OddsChangeResult.BETTER_ODDS, OddsComparator.compareOddsValues(BigDecimal("2"), "1/1", null, null))
    }

    @Test
    fun liveAndSlipPricesReplaceEachOtherByTheirRules() {
        // An API price replaces a slip price here, a second slip price does not with the last flag
        // true, an accumulator price replaces a live one, and an API price does not with the last
        // flag false.
        assertTrue(OddsComparator.shouldReplaceSource(OddsSource.BUILD_JALVEDOR, OddsSource.API, false, false))
        assertFalse(OddsComparator.shouldReplaceSource(OddsSource.BUILD_JALVEDOR, OddsSource.BUILD_JALVEDOR, false, true))
        assertTrue(OddsComparator.shouldReplaceSource(OddsSource.DIFFUSION, OddsSource.ACCUMULATOR, true, true))
        assertFalse(OddsComparator.shouldReplaceSource(OddsSource.DIFFUSION, OddsSource.API, true, false))
    }

    @Test
    fun groupsAreFoundByIdAndRacingCoversHorsesAndGreyhounds() {
        assertEquals(CategoryGroup.GOLF, CategoryGroup.getCategoryGroup(Sport.GOLF.id))
        // Names are found by group id, and an id with no group, such as -5, gives null.
        assertEquals("Horse Racing", CategoryGroup.getCategoryGroupNameFromCategoryGroupId(CategoryGroup.HORSE_RACING.groupId))
        assertNull(CategoryGroup.getCategoryGroup(-5L))
        assertTrue(CategoryGroup.isRacing(CategoryGroup.GREYHOUNDS.groupId))
        assertFalse(CategoryGroup.isRacing(CategoryGroup.FOOTBALL.groupId))
        // The ids of both groups are joined with commas into one string, BOOSTS first.
        assertEquals("605406,605407,605408,70062005", BetTypeGroup.BOOSTS.combineIdsWith(BetTypeGroup.RABS))
        // An unknown code maps to UNRECOGNISED rather than null.
        assertEquals(BookmakerCode.UNRECOGNISED, BookmakerCode.getBookieCode("ZZ"))
    }
}
