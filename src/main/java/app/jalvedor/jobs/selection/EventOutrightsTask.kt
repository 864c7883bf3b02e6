/*
 * Loads the outright markets of an event card and posts them on the EventBus as
 * EventMarketsResult. A card cached under the event id is turned into markets and posted first,
 * and LOADING is posted when there is no cached card. The card is then fetched synchronously,
 * rebuilt into markets and cached on success. outrightMarkets is the state shared by all these
 * steps. publishResult decides the status from it, so the final post is DATA whenever either the
 * cached or the fetched card was built, and ERROR only when neither was.
 */
package app.jalvedor.jobs.selection

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.JobResource
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.BettingViewModel
import app.betting.OfferType
import app.betting.Subevent
import app.model.sport.coupon.card.EventCard
import com.tordetor.data.network.services.FootballApi
import com.tordetor.domain.model.response.tordetor.market.Market
import org.greenrobot.eventbus.EventBus

/**
 * Loads a flat list of the outright markets of an event card.
 */
class EventOutrightsTask(
    params: JobSpec,
    eventBus: EventBus,
    private val cardService: FootballApi,
    private val eventId: Long,
    private val cardRepository: BettingViewModel,
) : RetryingJob(params, eventBus) {

    /**
     * This field stays null until buildOutrightMarkets runs once. After that it is never null,
     * though it may be empty.
     */
    private var outrightMarkets: List<Market>? = null

    override fun doWork() {
        val cacheKey = eventId.toString()

        // Show cached data if available
        val cachedCard = cardRepository.getPendingCard(cacheKey)
        if (cachedCard != null) {
            buildOutrightMarkets(cachedCard)
            // buildOutrightMarkets has just set outrightMarkets, so this call posts DATA and the
            // loading flag has no effect here.
            publishResult(loading = true)
        } else {
            eventBus.post(EventMarketsResult(true, JobResource.Status.LOADING))
        }

        // Fetch fresh data
        val response = cardService.getOtherSportsCard(eventId).execute()
        val fetched = response.body()

        // Unlike the markets task, any non-null body is accepted, even one with no subevents. That
        // case yields an empty DATA list.
        if (response.isSuccessful && fetched != null) {
            buildOutrightMarkets(fetched)
            cardRepository.putPendingCard(cacheKey, fetched)
        }

        publishResult(loading = false)
    }

    override fun onFailure(throwable: Throwable, attempt: Int, maxRetries: Int): JalvedorRequest {
        publishResult(loading = false)
        return JalvedorRequest(false)
    }

    /**
     * Sets subeventName on the card's own market objects, so the card passed in is changed in
     * place.
     */
    private fun buildOutrightMarkets(eventCard: EventCard) {
        //Tack on subevent name to each of its markets.
        eventCard.subevents?.forEach { subevent ->
            subevent.markets?.forEach { market ->
                market.subeventName = subevent.subeventName
            }
        }

        // For example, a card with one outright subevent holding 3 markets and one other subevent
        // holding 2 yields a list of 3 markets.
        val list = eventCard.subevents?.filter { subevent ->
            subevent.subeventType == OfferType.OUTRIGHT
        }

        // A card with null subevents, or an outright subevent with null markets, adds nothing
        // instead of leaving the field null.
        outrightMarkets = list?.flatMap { subevent ->
            marketsOf(subevent) ?: mutableListOf()
        }?.toMutableList() ?: mutableListOf()
    }

    /**
     * Returns new market objects made with copy, so the subevent's bookmaker flags replace each
     * market's own flags without changing the originals. Returns null when the subevent has no
     * markets.
     */
    private fun marketsOf(subevent: Subevent): MutableList<Market>? {
        // Copy each market with the subevent's bookmaker flags.
        val subeventAvb = subevent.hasOddsForUserBookmakers
        val subEventBookies = subevent.availableBookmakers
        return subevent.markets?.map { market->
            market.copy(hasOddsForUserBookmakers = subeventAvb, availableBookmakers = subEventBookies)
        }?.toMutableList()
    }

    private fun publishResult(loading: Boolean) {
        val markets = outrightMarkets

        // Data takes priority over loading. LOADING and ERROR are sent with isSuccess false.
        when {
            markets != null -> {
                eventBus.post(
                    EventMarketsResult(true, JobResource.Status.DATA, markets)
                )
            }

            loading -> {
                eventBus.post(
                    EventMarketsResult(false, JobResource.Status.LOADING)
                )
            }

            else -> {
                eventBus.post(
                    EventMarketsResult(false, JobResource.Status.ERROR)
                )
            }
        }
    }

    class EventMarketsResult : JobResource<List<Market>> {
        constructor(isSuccess: Boolean, state: JobResource.Status) : super(isSuccess, state)
        constructor(isSuccess: Boolean, state: JobResource.Status, markets: List<Market>) : super(
            isSuccess,
            state,
            markets
        )

    }

}
