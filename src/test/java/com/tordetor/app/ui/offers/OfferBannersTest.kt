/*
 * Tests the promoted offer and promotion banner view models against the PromotedOfferSource that
 * source() builds. Each getter on that source emits one Success and the other methods do nothing.
 * Offers and banners are parsed by Gson from minimal JSON, so any field the string omits keeps
 * whatever Gson leaves it. PromotedOfferViewModel is read straight after getPromotedOffers. The
 * banner view model is read only after the main looper is idled following each loadBanner.
 */
package com.tordetor.app.ui.offers

import android.os.Looper
import app.banner.Banner
import app.data.repository.SessionManager
import app.domain.contract.BookmakerRepository
import app.domain.contract.PromotedOfferSource
import app.model.ResultState
import com.google.gson.Gson
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.offers.banners.PromotionBannerViewModel
import com.tordetor.app.ui.offers.promoted.NoOfferAvailableException
import com.tordetor.app.ui.offers.promoted.PromotedOfferViewModel
import com.tordetor.domain.model.promo.PromotedOffer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The promoted offer and promotion banner screens show what the offers source hands them. */
@RunWith(RobolectricTestRunner::class)
class OfferBannersTest {

    /**
     * Builds an object for any interface T whose every method returns null. It is used for
     * constructor arguments these paths are expected not to call; a method with a primitive return
     * type would throw on that null.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private fun source(offers: List<PromotedOffer>, banners: List<Banner>) = object : PromotedOfferSource {
        override suspend fun getPromotedOffers(): Flow<ResultState<List<PromotedOffer>>> =
            flowOf(ResultState.Success(offers))

        // Emits the offers paired with the banners and ignores the level, category, sport and tag
        // filters. The view model's own match on the id is therefore what picks a banner.
        override suspend fun getBanners(level: app.banner.BannerLevel?, categoryIds: List<Long>?, sportId: Long?, tagIds: List<Long>?) =
            flowOf(ResultState.Success(offers to banners))

        override fun isOfferDismissed(offerId: String) = false
        override fun recordOfferView(offerId: String, timestamp: Long) {}
    }

    /**
     * Only offerId is present in the JSON.
     */
    private fun offer(id: Long) = Gson().fromJson("""{"offerId":$id}""", PromotedOffer::class.java)
    /**
     * Only the id and title are present, and the title embeds the id so the assertions can tell
     * banners apart.
     */
    private fun banner(id: Long) = Gson().fromJson("""{"id":$id,"title":"Banner $id"}""", Banner::class.java)

    @Test
    fun thePromotedOfferScreenShowsTheFirstOfferAndAnEmptyListIsAnError() {
        // Two offers are given, so the expected id 1 shows that the first offer is the one taken.
        val viewModel = PromotedOfferViewModel(source(listOf(offer(1), offer(2)), emptyList()))
        viewModel.getPromotedOffers()
        assertEquals(ViewStateType.COMPLETED, viewModel.state.value?.type)
        assertEquals(1L, (viewModel.state.value?.data as PromotedOffer).offerId)

        val empty = PromotedOfferViewModel(source(emptyList(), emptyList()))
        empty.getPromotedOffers()
        // An empty offer list is expected to put NoOfferAvailableException in state.error rather
        // than produce a state with no data.
        assertTrue(empty.state.value?.error is NoOfferAvailableException)
    }

    @Test
    fun theBannerScreenPicksTheBannerWithItsIdAndAnUnknownIdGivesNone() {
        val viewModel = PromotionBannerViewModel(unused<SessionManager>(), unused<BookmakerRepository>(),
            source(emptyList(), listOf(banner(5), banner(7))))

        viewModel.loadBanner(7)
        // The banner only appears in state after the main looper runs, so idle() must come before
        // the read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Banner 7", (viewModel.state.value?.data as Banner).title)

        // Id 9 matches neither banner 5 nor 7. The expected outcome is a COMPLETED state with null
        // data, not an error.
        viewModel.loadBanner(9)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ViewStateType.COMPLETED, viewModel.state.value?.type)
        assertNull(viewModel.state.value?.data)
    }
}
