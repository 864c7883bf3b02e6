/*
 * Tests BoostCategoriesViewModel against a MarketSource proxy that answers getMarkets with five
 * category counts and every other method with null. Only the constructor and the looper idle come
 * before the first read, so the first load is expected to start when the view model is built. A
 * second call, loadBoostCategories, stands for show more and is also followed by an idle before
 * the full list is checked.
 */
package com.tordetor.app.ui.offershub.boosts.categories

import android.os.Looper
import app.domain.contract.MarketSource
import app.domain.contract.StatsSource
import app.model.BetTypeCount
import app.model.ResultState
import com.google.gson.Gson
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The offers hub lists boosts and rabs by category: three at first, all of them on "show more". */
@RunWith(RobolectricTestRunner::class)
class BoostCategoriesTest {

    // Category n has n boosts (bet type 605406) and one rab (bet type 70062005).
    private val counts: List<BetTypeCount> = (1..5).map { n ->
        Gson().fromJson(
            """{"categoryGroupId":$n,"totalNumberOfBets":${n + 1},"betTypesToBetCountMapping":[
                {"betTypeId":605406,"numberOfBets":$n},{"betTypeId":70062005,"numberOfBets":1}]}""",
            BetTypeCount::class.java
        )
    }

    /**
     * Dispatches on the method name alone. Every getMarkets call, whatever its arguments, receives
     * the same five-item Success flow.
     */
    private val markets = Proxy.newProxyInstance(MarketSource::class.java.classLoader, arrayOf(MarketSource::class.java)) { _, method, _ ->
        if (method.name == "getMarkets") flowOf(ResultState.Success(counts)) else null
    } as MarketSource

    /**
     * Every StatsSource call returns null.
     */
    private val stats = Proxy.newProxyInstance(StatsSource::class.java.classLoader, arrayOf(StatsSource::class.java)) { _, _, _ -> null } as StatsSource

    @Suppress("UNCHECKED_CAST")
    private fun shown(viewModel: BoostCategoriesViewModel) = viewModel.result.value?.data as List<BoostAndRabCategoryItem>

    @Test
    fun threeCategoriesShowFirstWithTheirBoostAndRabCountsAndShowMoreListsAll() {
        val viewModel = BoostCategoriesViewModel(markets, stats)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(1L, 2L, 3L), shown(viewModel).map { it.categoryGroupId })
        // boostsCount is expected to equal n for category n, giving 1, 2, 3. rabsCount is expected
        // to be the single rab each category has.
        assertEquals(listOf(1, 2, 3), shown(viewModel).map { it.boostsCount })
        assertEquals(listOf(1, 1, 1), shown(viewModel).map { it.rabsCount })
        // There are five categories and three are shown, so more remain.
        assertTrue(viewModel.hasMore.value!!)

        // "Show more" asks with the three rows on screen.
        viewModel.loadBoostCategories(3, false)
        shadowOf(Looper.getMainLooper()).idle()
        // Five rows means all five categories are now shown.
        assertEquals(5, shown(viewModel).size)
    }
}
