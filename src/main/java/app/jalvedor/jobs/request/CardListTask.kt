/*
 * Loads the in-play coupon and publishes it to the BettingViewModel as a list builder paired with
 * a key built from the filters. It first shows a cached coupon for that key if the view model does
 * not already hold data for it, and otherwise shows a loading state. It then fetches a fresh
 * coupon synchronously and caches it if the response is usable. Last, it publishes success from
 * whichever coupon it holds, or an error. cachedResponse is shared by both steps, so a failed
 * fetch still falls back to the cached coupon.
 */
package app.jalvedor.jobs.request

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.BettingViewModel
import app.betting.model.Resource
import app.coupons.Coupon
import app.inplay.filter.InPlayFiltersHolder
import app.model.ApiQueryConstants
import app.text.DateUtils
import com.tordetor.app.ui.views.football.items.FootballListBuilder
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.data.network.services.FootballApi
import org.greenrobot.eventbus.EventBus

class CardListTask(
    params: JobSpec,
    eventBus: EventBus,
    private val cardService: FootballApi,
    private val cardRepository: BettingViewModel,
    private var requestType: ApiQueryConstants.FilterEvent,
    private val resourceUtils: AndroidResourceProvider,
) : RetryingJob(params, eventBus) {

    private var cachedResponse: Coupon? = null

    override fun doWork() {
        // This string is the cache key for both the read and the write, and it is the first
        // element of every published pair.
        val filtersSnapshot = InPlayFiltersHolder().toString()

        // Show stale-while-revalidate
        cachedResponse = cardRepository.getCouponFromCache(filtersSnapshot)
        val cached = cachedResponse
        if (cached != null && !cached.cards.isNullOrEmpty()) {
            val currentData = cardRepository.getMarketPairs().value
            // Skips re-publishing when the view model's current pair already carries this key, so
            // a repeat run for the same filters does not rebuild the list before the fetch
            // finishes.
            if (currentData?.data?.first != filtersSnapshot) {
                val lb = FootballListBuilder(resourceUtils, cachedResponse?.cards?.toMutableList(), null, false, false, requestType)
                cardRepository.setSelectedPairs(Resource.success(filtersSnapshot to lb))
            }
        } else {
            cardRepository.setSelectedPairs(Resource.loading(null))
        }

        // Fetch a fresh coupon
        val response = cardService
            .getInPlayCoupon(
                listOf(1L),
                null,
                null,
                DateUtils.formatTodayCompact()
            )
            .execute()

        val fetched = response.body()
        // A successful response whose cards are null counts as unusable, so cachedResponse keeps
        // the cached coupon.
        if (response.isSuccessful && fetched != null && fetched.cards != null) {
            cachedResponse = fetched
            cardRepository.putCouponCache(filtersSnapshot, fetched)
        }

        // This is the fetched coupon if it was usable, and the cached one otherwise. An error with
        // an empty message is sent only when neither coupon has cards.
        if (!cachedResponse?.cards.isNullOrEmpty()) {
            val fresh = FootballListBuilder(resourceUtils, cachedResponse?.cards?.toMutableList(), null, false, false, requestType)
            cardRepository.setSelectedPairs(Resource.success(filtersSnapshot to fresh))
        } else {
            cardRepository.setSelectedPairs(Resource.error("", null))
        }
    }

    /**
     * Publishes the error state whatever the attempt number, and returns JalvedorRequest(false) to
     * RetryingJob.
     */
    override fun onFailure(throwable: Throwable, attempt: Int, maxRetries: Int): JalvedorRequest {
        cardRepository.setSelectedPairs(Resource.error("", null))
        return JalvedorRequest(false)
    }
}
