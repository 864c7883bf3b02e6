/*
 * Fetches the big-matches football card from FootballApi and publishes its state to
 * BettingViewModel as a Resource wrapping FootballCardItems. The helpers build the fixed states:
 * empty success and error both use the card id -1L, and the error state carries one
 * FootballPlaceholderItem. doWork chooses among loading, success, empty and error from the HTTP
 * outcome, and onFailure publishes the same error state as a non-successful response.
 */
package app.bet.status

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.BettingViewModel
import app.betting.model.Resource
import app.model.CategoryGroup
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballPlaceholderItem
import com.tordetor.data.network.services.FootballApi
import org.greenrobot.eventbus.EventBus

class CardTask(
    params: JobSpec, eventBus: EventBus,
    private val cardService: FootballApi,
    private val cardRepository: BettingViewModel
) : RetryingJob(params, eventBus, maxRetries = 2) {

    private fun publishEmpty() = cardRepository.setSelectedCard(
        Resource.success(
            FootballCardItems(
                -1L,
                emptyList()
            )
        )
    )

    private fun publishError() = cardRepository.setSelectedCard(
        Resource.error(
            "",
            FootballCardItems(
                -1L,
                listOf(FootballPlaceholderItem())
            )
        )
    )

    private fun publishLoading() = cardRepository.setSelectedCard(Resource.loading(null))

    override fun doWork() {
        // Loading is published only when no card is selected yet, so a card already on screen
        // stays there during a refresh.
        if (cardRepository.getSelectedCard() == null) {
            publishLoading()
        }
        val call = cardService.getBigMatches()
        val response = call.execute()
        if (response.isSuccessful) {
            val card = response.body()
            if (card != null && !card.subevents.isNullOrEmpty()) {
                // Each subevent is swapped for its copy() before the card is modified and wrapped.
                card.subevents = card.subevents?.map { it.copy() }?.toMutableList()
                if (!card.subevents.isNullOrEmpty()) {
                    // Sets the football category group id, converted to Int, on the card.
                    card.replaceCategoryGroupId(CategoryGroup.FOOTBALL.groupId.toInt())
                    val model = FootballCardItems(card, true, false, true)
                    cardRepository.setSelectedCard(Resource.success(model))
                    return
                }
            }
            // Reached when the body is null or has no subevents, which gives an empty success
            // rather than an error.
            publishEmpty()
        } else {
            publishError()
        }
    }

    override fun onFailure(
        throwable: Throwable,
        runCount: Int,
        maxRunCount: Int
    ): JalvedorRequest {
        publishError()
        return JalvedorRequest(false)
    }
}
