/*
 * Loads football countries-and-leagues data for the window from today to 60 days ahead and
 * publishes it through BettingViewModel as a Resource. doWork first shows any Leagues cached under
 * the request's string key as success, or shows loading if there are none. It then posts the
 * request, caches a successful non-null body under the same key, and publishes whichever Leagues
 * it now holds. selectedCategory is the state that doWork and saveCategory share. onFailure
 * publishes an error instead, even if a cached value was shown.
 */
package app.bet.status

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.betting.model.Resource
import app.jalvedor.store.BettingViewModel
import app.league.model.Leagues
import app.model.CategoryGroup
import app.data.repository.SportFilterRepository
import app.text.DateUtils
import com.tordetor.data.network.services.FootballApi
import com.tordetor.data.request.CountriesLeaguesRequest
import org.greenrobot.eventbus.EventBus
import java.util.Date

class CardListSyncTask(
    request: JobSpec,
    eventBus: EventBus,
    private val cardService: FootballApi,
    private val cardRepository: BettingViewModel,
    private val categoriesRepository: SportFilterRepository
) : RetryingJob(request, eventBus) {
    /**
     * Built once at construction. Its toString() is only used as the cache key.
     */
    private val cardRequest: CountriesLeaguesRequest = createRequest()
    private var selectedCategory: Leagues? = null

    override fun doWork() {
        // The key comes from the construction-time request, while the call below sends a newly
        // built request whose filter and dates are read again at call time.
        val requestKey = cardRequest.toString()
        // Publish the cached leagues first, then refresh them from the network
        selectedCategory = cardRepository.getLeague(requestKey)
        if (selectedCategory != null) {
            cardRepository.setLeaguesResource(Resource.success(selectedCategory!!))
        } else {
            cardRepository.setLeaguesResource(Resource.loading(null))
        }
        val call = cardService.postCountriesAndBigLeaguesCoupon(createRequest())
        val response = call.execute()
        val category = response.body()
        // A failed response or a null body leaves selectedCategory at the cached value, so
        // saveCategory still reports success whenever a cache entry existed. It reports error only
        // when there was neither a cache entry nor a fresh body.
        if (response.isSuccessful && category != null) {
            selectedCategory = category
            cardRepository.putLeague(requestKey, category)
        }
        saveCategory()
    }

    override fun onFailure(
        throwable: Throwable, retryNumber: Int, maxRetries: Int
    ): JalvedorRequest {
        cardRepository.setLeaguesResource(Resource.error("", null))
        return JalvedorRequest(false)
    }

    /**
     * Success needs a non-null selectedCategory. Otherwise it publishes an error with an empty
     * message.
     */
    private fun saveCategory() {
        if (selectedCategory != null) {
            cardRepository.setLeaguesResource(Resource.success(selectedCategory!!))
        } else {
            cardRepository.setLeaguesResource(Resource.error("", null))
        }
    }

    private fun createRequest(): CountriesLeaguesRequest {
        val footballCategory = categoriesRepository.findFilter(
            CategoryGroup.FOOTBALL.groupId
        )
        // With no football filter found, the group id falls back to 0.
        val groupId = footballCategory?.id ?: 0L
        val today = DateUtils.formatCompactDateSafe(Date())
        val endDate = DateUtils.formatDaysFromToday(60)
        return CountriesLeaguesRequest(
            today, groupId, endDate
        )
    }

}
