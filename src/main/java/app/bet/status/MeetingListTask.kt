/*
 * Loads the most-backed bets from NextOffApi and publishes the result to MeetingsRepository as a
 * Resource. The request is filtered by the constructor's category groups, meetings, markets, event
 * types and limit. The possible outcomes are a success holding a non-empty list, maintenance on
 * HTTP 503, and error for every other case.
 */
package app.bet.status

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.MeetingsRepository
import app.betting.model.Resource
import com.tordetor.data.network.services.NextOffApi
import org.greenrobot.eventbus.EventBus

class MeetingListTask(
    params: JobSpec,
    eventBus: EventBus,
    private val limit: Int,
    private val meetingIds: Set<Long>?,
    private val categoryGroupIds: Set<Long>,
    private val marketIds: Set<Long>?,
    private val eventTypes: Set<String>?,
    private val racingService: NextOffApi,
    private val meetingsRepository: MeetingsRepository
) : RetryingJob(params, eventBus, maxRetries = 2) {

    override fun doWork() {
        try {
            if (meetingsRepository.getBets() == null) {
                meetingsRepository.setBets(Resource.loading(null))
            }
            // meetingIds is sent as one comma-joined string, so {12, 34} becomes "12,34" and null
            // stays null. Null marketIds and eventTypes are sent as empty sets.
            val meetingList = racingService.getMostBackedBets(
                categoryGroupIds,
                meetingIds?.joinToString(","),
                marketIds.orEmpty(),
                eventTypes.orEmpty(),
                limit
            ).execute()
            if (meetingList.isSuccessful) {
                val list = meetingList.body()
                // A null or empty body is published as error, not as an empty success.
                if (list == null || list.isEmpty()) {
                    meetingsRepository.setBets(Resource.error("", null))
                } else {
                    meetingsRepository.setBets(Resource.success(list))
                }
            } else {
                if (meetingList.code() == 503) {
                    meetingsRepository.setBets(Resource.maintenance("", null))
                } else {
                    meetingsRepository.setBets(Resource.error("", null))
                }
            }
        } catch (e: Throwable) {
            // Every Throwable raised inside doWork, including one from execute(), is caught here
            // and published as error.
            meetingsRepository.setBets(Resource.error("", null))
        }
    }

    override fun onFailure(
        throwable: Throwable, runCount: Int,
        maxRunCount: Int
    ): JalvedorRequest {
        // Publishes the same error state that doWork uses.
        meetingsRepository.setBets(Resource.error("", null))
        return JalvedorRequest(false)
    }
}
