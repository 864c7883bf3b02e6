/*
 * Each case builds a RaceResultsViewModel over an odds source whose latest-odds flow emits one
 * given ResultState. It then asks for race "42" and drains the main looper before reading the
 * current results value. A Success must arrive as COMPLETED carrying the same list. An Error must
 * arrive as ERROR carrying the same throwable.
 */
package com.tordetor.app.ui.racing.raceresults

import android.os.Looper
import app.domain.contract.OddsHistorySource
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.model.ResultState
import com.tordetor.app.ui.common.ViewStateType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The results screen's states: a race's results, and a failed fetch with its cause. */
@RunWith(RobolectricTestRunner::class)
class RaceResultsViewModelTest {

    private fun resultsFor(result: ResultState<*>) = RaceResultsViewModel(object : OddsHistorySource {
        // Both history lookups throw, so the test fails if producing results goes through either
        // of them instead of getLatestOdds.
        override suspend fun getOddsHistory(category: RacingCategory, type: CategoryType, date: Date) = throw UnsupportedOperationException()
        override suspend fun getOddsHistoryByEvent(eventId: String, category: RacingCategory, type: CategoryType, date: Date) = throw UnsupportedOperationException()
        override suspend fun getLatestOdds(eventId: String, category: RacingCategory): Flow<ResultState<*>> = flowOf(result)
    }).run {
        raceResults("42", RacingCategory.HORSERACING)
        // Queued main-thread work runs first; results is read only afterwards, and the !! fails
        // the test if it is still null.
        shadowOf(Looper.getMainLooper()).idle()
        results.value!!
    }

    @Test
    fun resultsAndErrorsReachTheScreen() {
        val rows = listOf("1st Foo")
        val shown = resultsFor(ResultState.Success(rows))
        assertEquals(ViewStateType.COMPLETED, shown.type)
        // assertSame requires the very list instance from the Success, not an equal copy.
        assertSame(rows, shown.data)

        val cause = IllegalStateException("down")
        val failed = resultsFor(ResultState.Error(throwable = cause))
        assertEquals(ViewStateType.ERROR, failed.type)
        assertSame(cause, failed.error)
    }
}
