package app.bet.model

import app.model.CategoryGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Section ids and the category/group pairs they stand for convert both ways. */
class SportSectionTest {

    @Test
    fun everySportSectionRoundTripsThroughItsCategoryPair() {
        SportSection.values().filter { it.id >= SportSection.FOOTBALL.id }.forEach { section ->
            val params = SportSection.getCompositeFromStaticId(section.id)!!
            assertEquals(section.name, section.id, SportSection.getStaticIdFromCategory(params))
        }
    }

    @Test
    fun menuSectionsAndUnknownPairsHaveNoSport() {
        assertNull(SportSection.getCompositeFromStaticId(SportSection.HOME.id))
        assertNull(SportSection.getCompositeFromStaticId(1))
        // The boxing group decides by category id; any other category under it has no section.
        assertEquals(-1, SportSection.getStaticIdFromCategory(BetFilterParams(1L, CategoryGroup.BOXING.groupId)))
        assertEquals(-1, SportSection.getStaticIdFromCategory(BetFilterParams(1L, 99999L)))
    }
}
