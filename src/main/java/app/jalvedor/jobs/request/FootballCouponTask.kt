/*
 * Loads the football coupon for one date and publishes it to the card repository as a pair of
 * request key and list builder. doWork finds the football category, builds a bet request from the
 * date and category id, and uses its string form as the coupon cache key. A loading state is
 * published only when no cached coupon with cards exists. The service is then called
 * synchronously, and a usable response replaces lastCoupon, is cached, and may update the
 * in-running badge and the available dates. postResult builds the list from whatever lastCoupon
 * holds at the end, so a failed fetch still shows the cached coupon.
 */
package app.jalvedor.jobs.request

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.BettingViewModel
import app.betting.model.Resource
import app.model.CategoryGroup
import app.model.ApiQueryConstants.FilterEvent
import app.coupons.Coupon
import app.data.repository.SportFilterRepository
import app.text.DateUtils
import com.tordetor.app.ui.views.football.items.FootballListBuilder
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.data.network.services.FootballApi
import org.greenrobot.eventbus.EventBus
import java.util.Date

class FootballCouponTask(params: JobSpec, eventBus: EventBus, private val cardService: FootballApi,
                         private val date: String?, private val cardRepository: BettingViewModel,
                         private val categoriesRepository: SportFilterRepository,
                         private var requestType: FilterEvent, private val resourceUtils: AndroidResourceProvider) : RetryingJob(params, eventBus) {

    companion object {
        /**
         * Class.getCanonicalName returns null for local and anonymous classes, which matches
         * getTag's String? result.
         */
        private val TAG = FootballCouponTask::class.java.canonicalName

        fun getTag(): String? {
            return TAG
        }
    }

    /**
     * Holds the cached coupon at first and the fetched one after a fetch with cards; postResult
     * reads it.
     */
    private var lastCoupon: Coupon? = null

    private fun postResult(key: String, requestType: FilterEvent) {
        if (lastCoupon != null) {
            val selectedLeague = cardRepository.getCardFilter()
            // The builder receives a copy of the coupon's cards, a null argument, whether a league
            // filter is selected, the favourite teams flag and the request type.
            val listBuilder = FootballListBuilder(resourceUtils, lastCoupon?.cards?.toMutableList(), null,
                    selectedLeague?.isSelected() == true, lastCoupon?.hasFavouriteTeams, requestType)
            cardRepository.setPairResource(Resource.success(Pair(key, listBuilder)))
        } else {
            // With no coupon from either the cache or the fetch, an error with an empty message
            // and no data is published.
            cardRepository.setPairResource(Resource.error("", null))
        }
    }

    override fun doWork() {
        val category = categoriesRepository.findFilter(CategoryGroup.FOOTBALL.groupId)
        // Without a football filter the category id falls back to 0 for the request.
        val categoryId = category?.id ?: 0L
        val filter = cardRepository.createBetRequest(date, categoryId)
        val key = filter.toString()
        lastCoupon = cardRepository.getCoupon(key)
        val coupon = lastCoupon
        if (coupon == null || coupon.cards.isNullOrEmpty()) {
            cardRepository.setPairResource(Resource.loading(null))
        } else {
            // Only refresh the dates when the shown list belongs to another key
            val resource = cardRepository.getMarketPairs().value
            // For example, if the published pair's key already equals this key, the available
            // dates stay as they are; for any other key they come from the cached coupon.
            if (resource?.data?.first != key) coupon.availableDates?.let { cardRepository.setKeyList(it) }
        }
        val response = cardService.getFootballCouponByCountry(date.toString(), cardRepository.getMarketFilter()?.kindIDs, filter.countryIds, filter.cardIds).execute()
        val fetchedCoupon = response.body()
        // A response whose cards list is null is not cached, so lastCoupon stays as the cached
        // coupon.
        if (response.isSuccessful && fetchedCoupon != null && fetchedCoupon.cards != null) {
            lastCoupon = fetchedCoupon
            cardRepository.saveCoupon(key, fetchedCoupon)

            // Only a request for today's date updates the badge, with 0 when the in-running count
            // is null.
            if (lastCoupon != null && date == DateUtils.formatCompactDateSafe(Date())) {
                cardRepository.getBadgeCount().postValue(lastCoupon?.inRunningSubeventCount
                        ?: 0)
            }
        }
        // Available dates are applied whenever the response has any, even when its cards list was
        // null and nothing was cached.
        if (response.isSuccessful && fetchedCoupon != null && !fetchedCoupon.availableDates.isNullOrEmpty()) {
            cardRepository.setKeyList(fetchedCoupon.availableDates)
        }
        postResult(key, requestType)
    }

    override fun onFailure(throwable: Throwable, attempt: Int, maxAttempts: Int): JalvedorRequest {
        // The same error resource as an empty postResult is published, so observers see one error
        // shape for both paths.
        cardRepository.setPairResource(Resource.error("", null))
        return JalvedorRequest(false)
    }

}
