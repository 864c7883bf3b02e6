/*
 * Loads the markets of one event, keyed in the view model by the event id as a string. The cached
 * markets are posted first, as DATA, or LOADING is posted when there are none. The outrights card
 * is then fetched synchronously, and its markets are merged and cached when usable. publishMarkets
 * sends a final DATA with whatever list is held, cached or fresh, or ERROR when there is none.
 * onFailure also calls publishMarkets, so cached markets still reach the bus after an exception.
 */
package app.jalvedor.jobs.request

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.jobs.base.JobResource
import app.jalvedor.store.BettingViewModel
import com.tordetor.app.utils.common.MarketMerger
import com.tordetor.data.network.services.FootballApi
import com.tordetor.domain.model.response.tordetor.market.Market
import org.greenrobot.eventbus.EventBus

/**
 * Loads the markets of an event, showing cached markets first and then fetched ones.
 */
class MarketsLoadTask(
    params: JobSpec,
    eventBus: EventBus,
    private val cardService: FootballApi,
    private val eventId: Long,
    private val cardRepository: BettingViewModel,
) : RetryingJob(params, eventBus) {

    /**
     * This field holds the cached list and is then replaced by the fresh one. It is shared by
     * doWork and onFailure.
     */
    private var markets: List<Market>? = null

    override fun doWork() {
        val cacheKey = eventId.toString()

        // Show cached markets immediately if present.
        markets = cardRepository.getMarkets(cacheKey)
        // An empty cached list posts LOADING, but markets then stays non-null. If the fetch adds
        // nothing, the final post is DATA with that empty list, not ERROR.
        if (markets.isNullOrEmpty()) {
            eventBus.post(MarketsResult(true, JobResource.Status.LOADING))
        } else {
            eventBus.post(MarketsResult(true, JobResource.Status.DATA, markets!!))
        }

        // Fetch the event card and merge the markets of its subevents into a single list.
        val response = cardService.getOutrightsCard(eventId).execute()
        val fetched = response.body()

        if (response.isSuccessful && fetched?.subevents != null && fetched.subevents?.size!! > 0) {
            val subevent = fetched.subevents?.get(0)

            // Only the first subevent's markets are checked here, but the markets of every
            // subevent are merged.
            if (subevent?.markets != null) {
                markets = MarketMerger.collectMarkets(fetched.subevents)
                cardRepository.putMarkets(cacheKey, markets!!)
            }
        }

        publishMarkets()
    }

    override fun onFailure(throwable: Throwable, attempt: Int, maxRetries: Int): JalvedorRequest {
        publishMarkets()
        return JalvedorRequest(false)
    }

    private fun publishMarkets() {
        val marketsSnapshot = markets
        if (marketsSnapshot != null) {
            eventBus.post(
                MarketsResult(
                    isSuccess = true,
                    state = JobResource.Status.DATA,
                    markets = marketsSnapshot
                )
            )
        } else {
            eventBus.post(MarketsResult(isSuccess = false, state = JobResource.Status.ERROR))
        }
    }

    /**
     * Posted on the EventBus with the status and, for DATA, the market list.
     */
    class MarketsResult : JobResource<List<Market>> {
        constructor(isSuccess: Boolean, state: JobResource.Status) : super(isSuccess, state)
        constructor(isSuccess: Boolean, state: JobResource.Status, markets: List<Market>) : super(
            isSuccess,
            state,
            markets
        )
    }
}
