package com.tordetor.app.ui.views.adapters.dravenor

import app.data.repository.BookmakerCatalog
import app.image.loader.ImageLoader
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** The bookmakers row at the top of my bets: which bookmaker's bets are shown, and the order the user gives the row. */
@RunWith(RobolectricTestRunner::class)
class BookieListAdapterTest {

    private val savedOrders = mutableListOf<Any?>()

    /** Records the order the row saves; the row calls nothing else here. */
    private val catalog = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BookmakerCatalog::class.java)) { _, method, args ->
        if (method.name == "setPinnedIds") savedOrders.add(args[0])
        null
    } as BookmakerCatalog

    private val images = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ImageLoader::class.java)) { _, _, _ -> null } as ImageLoader

    private val listener = object : BookieAdapterListener {
        override fun onBookmakerClicked(bookmaker: DraveNorBookmaker, position: Int, pinnedCount: Int, unpinnedCount: Int) {}
        override fun onBookmakerListChanged() {}
    }

    private fun bookmaker(code: String) = DraveNorBookmaker(code, code, 0, null, null, true, true, false)

    private val adapter = BookieListAdapter(images, AndroidResourceProvider(RuntimeEnvironment.getApplication()), listener, 4, catalog)

    @Test
    fun theFirstBookmakerIsShownAndKeptWhenTheRowIsRefreshedAndAReorderIsSaved() {
        assertEquals("B3", adapter.replaceBookmakers(listOf(bookmaker("B3"), bookmaker("WH")))?.bookieCode)
        // Two bookmakers and two add-bookmaker slots.
        assertEquals(4, adapter.itemCount)

        adapter.selectBookmaker("WH")
        adapter.replaceBookmakers(listOf(bookmaker("SK"), bookmaker("WH")))
        assertEquals("WH", adapter.getSelectedBookieCode())

        adapter.moveItem(0, 1)
        adapter.moveItem(1, 3) // onto an empty slot: ignored
        adapter.persistOrder()
        assertEquals(listOf(listOf("WH", "SK")), savedOrders)
    }
}
