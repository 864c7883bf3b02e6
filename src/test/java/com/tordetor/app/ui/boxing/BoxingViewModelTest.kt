/*
 * Builds a BoxingViewModel over the real interactor, repository and Retrofit API, all aimed at a
 * local Backend loaded from its data file, and checks the state it settles in. load() calls
 * getBoxingMatches and pumps the Robolectric main looper until the state leaves LOADING or 10 s
 * pass. Each test gets its own backend, which is stopped after the test. One test passes in an API
 * that returns a fixed card, and another switches the backend into maintenance before loading.
 */
package com.tordetor.app.ui.boxing

import android.app.Application
import android.os.Looper
import app.core.coroutines.CoroutineHolder
import app.domain.BoxingInteractor
import app.model.sport.coupon.card.EventCard
import app.racing.cards.cell.ContentItem
import com.google.gson.Gson
import com.tordetor.app.ui.boxing.cell.BoxingHeaderCellViewModel
import com.tordetor.app.ui.boxing.cell.BoxingSubeventCellViewModel
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.data.BoxingRepositoryImpl
import com.tordetor.data.http.NetworkLogger
import com.tordetor.data.http.RetrofitServiceFactory
import com.tordetor.data.http.TordetorHttpClient
import com.tordetor.data.network.services.BoxingApi
import com.tordetor.data.storage.cache.MemoryCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.Backend

/** The boxing coupon, loaded from the backend stand-in, lists its fights under month headers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BoxingViewModelTest {

    /**
     * Started as each test instance is built; JUnit makes a new instance per test, and stop()
     * shuts this one down after the test.
     */
    private val backend = Backend.fromDataFile().also { it.start(0) }

    @After
    fun stop() = backend.stop()

    /**
     * The default API is a Retrofit service on the backend's URL; a test can pass any other
     * BoxingApi.
     */
    private fun load(
        api: BoxingApi = RetrofitServiceFactory(backend.apiUrl())
            .createService(BoxingApi::class.java, TordetorHttpClient(false, null, NetworkLogger()))
    ): BoxingViewModel {
        val viewModel = BoxingViewModel(BoxingInteractor(BoxingRepositoryImpl(MemoryCache(), api), CoroutineHolder()))
        viewModel.getBoxingMatches()
        val end = System.currentTimeMillis() + 10_000
        // Idling the main looper runs the posted state updates. A null state ends the loop at
        // once, since null?.type never equals LOADING.
        while (viewModel.state.value?.type == ViewStateType.LOADING && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return viewModel
    }

    @Test
    fun fightsAreListedUnderTheirMonth() {
        val state = load().state.value!!
        assertEquals(ViewStateType.COMPLETED, state.type)
        // On success data holds the list of cells; the cast is unchecked, so a wrong element type
        // only shows up when an item is used.
        @Suppress("UNCHECKED_CAST")
        val items = state.data as List<ContentItem>
        // The list must open with a header, so every fight below follows some header.
        assertTrue(items.first() is BoxingHeaderCellViewModel)
        val fights = items.filterIsInstance<BoxingSubeventCellViewModel>()
        assertTrue(fights.isNotEmpty())
        // Holds the text of the last header seen. Each fight's month must equal it: a header
        // "March" followed by two fights means both must carry month "March".
        var month: String? = null
        items.forEach {
            when (it) {
                is BoxingHeaderCellViewModel -> month = it.text
                is BoxingSubeventCellViewModel -> {
                    assertEquals(month, it.month)
                    assertTrue(it.text.isNotEmpty())
                }
            }
        }
    }

    @Test
    fun aCouponWithoutFightsShowsNoFights() {
        // The API answers a card with an id and a name but no fights; the load must still
        // complete, with an empty list rather than an error.
        val api = object : BoxingApi {
            override suspend fun getBoxingCoupon(): EventCard =
                Gson().fromJson("{\"cardId\": 260, \"cardName\": \"Boxing\"}", EventCard::class.java)
        }
        val state = load(api).state.value!!
        assertEquals(ViewStateType.COMPLETED, state.type)
        assertTrue((state.data as List<*>).isEmpty())
    }

    @Test
    fun maintenanceShowsAnError() {
        // Set before loading so the very first request meets maintenance mode.
        backend.setMaintenance(true)
        assertEquals(ViewStateType.ERROR, load().state.value!!.type)
    }
}
