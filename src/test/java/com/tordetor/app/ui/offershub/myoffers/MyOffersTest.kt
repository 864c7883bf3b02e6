/*
 * Tests MyOffersViewModel, with every collaborator made by answering(): a dynamic proxy that picks
 * its reply from the called method's name. The MyOffersSource proxy gives every call the same
 * Success holding a MyOffersDomain. That domain's bookmaker map feeds the circles and its flat
 * banner list feeds the tabs. loadOffers runs and the main looper is idled before sectionName,
 * banners and tabs are read. selectBookmaker is then read back with no idle.
 */
package com.tordetor.app.ui.offershub.myoffers

import android.os.Looper
import app.banner.Banner
import app.domain.contract.MyOffersSource
import app.domain.contract.BetBuilderSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.JalveDorSource
import app.jalvedor.store.JalveDorRepository
import app.model.MyOffersDomain
import app.model.ResultState
import com.google.gson.Gson
import com.tordetor.app.utils.common.BitmapProvider
import com.tordetor.domain.model.bookmaker.Bookmaker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** My offers: a "View all" circle then one per bookmaker, and picking a bookmaker shows only its banners. */
@RunWith(RobolectricTestRunner::class)
class MyOffersTest {

    private val gson = Gson()
    /**
     * The reply ignores the arguments. A null reply to a method with a primitive return type
     * throws when the proxy unboxes it.
     */
    private inline fun <reified T> answering(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    /**
     * Only code, name and colour are set.
     */
    private fun bookmaker(code: String) =
        gson.fromJson("""{"bookmakerCode":"$code","bookmakerName":"Bookie $code","brandColor":"#112233"}""", Bookmaker::class.java)

    /**
     * Each banner carries its bookmaker code and empty id lists for every menu level.
     */
    private fun banner(id: Long, code: String) = gson.fromJson(
        """{"id":$id,"bannerType":"offer","title":"Offer $id","subtitleOne":"","subtitleTwo":"","subtitleThree":"",
            "betIds":[],"bookmakerCode":"$code","menuIndexIds":{"menuIds":[],"cardIds":[],"categoryGroupIds":[],
            "categoryIds":[],"eventIds":[],"subEventIds":[]}}""",
        Banner::class.java
    )

    @Test
    fun bookmakerCirclesFilterTheOfferBanners() {
        val b3 = bookmaker("B3")
        val wh = bookmaker("WH")
        // Keyed through the code, as the test bookmakers carry only the fields the section reads.
        val byBookmaker = sortedMapOf(compareBy<Bookmaker> { it.bookmakerCode }, b3 to listOf(banner(1, "B3")), wh to listOf(banner(2, "WH")))
        // B3 sorts before WH in the map, which matches the order of the circles expected after
        // View All.
        val offers = MyOffersDomain("My offers", byBookmaker,
            listOf(banner(1, "B3"), banner(2, "WH")))
        // BitmapProvider answers every call with the string View all. The other four collaborators
        // answer null.
        val viewModel = MyOffersViewModel(
            answering<MyOffersSource> { ResultState.Success(offers) },
            answering<BitmapProvider> { "View all" },
            answering<BetBuilderSource> { null },
            answering<JalveDorSource> { null },
            answering<JalveDorRepository> { null },
            answering<BookmakerRepository> { null },
        )

        viewModel.loadOffers()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("My offers", viewModel.sectionName.value)
        // The first circle's code is View All, followed by one circle per bookmaker in map order.
        assertEquals(listOf("View All", "B3", "WH"), viewModel.banners.value!!.map { it.bookmakerCode })
        // Before any bookmaker is picked, the tabs hold every banner from the flat list, ids 1 and
        // 2.
        assertEquals(listOf(1L, 2L), viewModel.tabs.value!!.map { it.id })

        viewModel.selectBookmaker("WH")
        // Picking WH leaves only banner 2.
        assertEquals(listOf(2L), viewModel.tabs.value!!.map { it.id })
        // Only index 2, the WH circle, is selected. The View All circle at index 0 is no longer
        // selected.
        assertEquals(listOf(false, false, true), viewModel.banners.value!!.map { it.isSelected })
    }
}
