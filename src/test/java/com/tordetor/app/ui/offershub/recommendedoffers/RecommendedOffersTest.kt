/*
 * Tests RecommendedOffersViewModel with collaborators made by answering(), a proxy that replies by
 * method name. Here it gives the same config result to every ConfigSource call and null everywhere
 * else. Each case calls getRecommendedOffers and idles the main looper before reading the
 * LiveData. A Success config is expected to fill the section name, the offers and their colours;
 * an Error is expected to clear hasOffers and fire errorSignal. Either outcome should leave
 * isLoading false.
 */
package com.tordetor.app.ui.offershub.recommendedoffers

import android.os.Looper
import app.banner.BetKind
import app.banner.CampaignType
import app.domain.contract.BetBuilderSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.ConfigSource
import app.domain.contract.JalveDorSource
import app.domain.contract.PreferencesStore
import app.jalvedor.store.JalveDorRepository
import app.model.BookmakerCode
import app.model.RecommendedOffer
import app.model.RecommendedOfferData
import app.model.ResultState
import com.tordetor.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** Recommended offers: the section lists the config's offers in the bookmaker's colour, and a failed load shows the empty state. */
@RunWith(RobolectricTestRunner::class)
class RecommendedOffersTest {

    /**
     * A null reply to a method with a primitive return type throws when the proxy unboxes it.
     */
    private inline fun <reified T> answering(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    /**
     * Only the id, the bookmaker code, the title and a per-id link vary; the other fields are
     * empty, null or fixed.
     */
    private fun offer(id: Long, code: BookmakerCode) = RecommendedOffer(
        id, BetKind.OFFER, CampaignType.PROMO, null, code, null, "Offer $id", "", "", "",
        null, "https://example.invalid/$id", emptyList(), null, null, null, null, null
    )

    /**
     * ConfigSource answers every call with config, whatever the method. The five other
     * collaborators answer null.
     */
    private fun viewModel(config: ResultState<RecommendedOfferData>) = RecommendedOffersViewModel(
        answering<ConfigSource> { config },
        answering<BetBuilderSource> { null },
        answering<PreferencesStore> { null },
        answering<BookmakerRepository> { null },
        answering<JalveDorSource> { null },
        answering<JalveDorRepository> { null },
    )

    @Test
    fun theSectionListsTheConfigsOffersAndAFailedLoadShowsTheEmptyState() {
        val loaded = viewModel(ResultState.Success(RecommendedOfferData("Top offers",
            listOf(offer(1, BookmakerCode.WH), offer(2, BookmakerCode.SK)))))
        loaded.getRecommendedOffers()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Top offers", loaded.sectionName.value)
        // Both config offers are kept, in their config order.
        assertEquals(listOf(1L, 2L), loaded.recommendedOffers.value!!.map { it.id })
        // Each offer's backgroundColor is the colour resource for its bookmaker code, in list
        // order.
        assertEquals(listOf(R.color.williamHillPrimary, R.color.skyBetPrimary), loaded.recommendedOffers.value!!.map { it.backgroundColor })
        assertEquals(true, loaded.hasOffers.value)
        assertEquals(false, loaded.isLoading.value)

        // The error's message text is never checked.
        val failed = viewModel(ResultState.Error("500"))
        failed.getRecommendedOffers()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, failed.hasOffers.value)
        // errorSignal carries Unit, so a value equal to Unit shows that it fired.
        assertEquals(Unit, failed.errorSignal.value)
        assertEquals(false, failed.isLoading.value)
    }
}
