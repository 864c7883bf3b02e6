/*
 * Loads the in-play card for one event in two publishes: first from the saved card or a loading
 * item, then after a synchronous service call. The event id's string form is the cache key for
 * both reading and writing the saved card. Results go to the card repository's card selection slot
 * for the event id. Only the first publish that shows real content is paired with the caller's
 * position. onFailure publishes a refresh item for the event.
 */
package app.jalvedor.jobs.request

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.BetRepository
import app.jalvedor.store.BettingViewModel
import app.jalvedor.store.RepositoryProvider
import app.model.CategoryGroup
import app.data.repository.AppPreferencesStore
import app.data.repository.OddsCache
import app.text.DateUtils
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballLoadingItem
import com.tordetor.app.ui.views.football.items.FootballNoContentItem
import com.tordetor.app.ui.views.football.items.FootballRefreshItem
import com.tordetor.data.network.services.FootballApi
import org.greenrobot.eventbus.EventBus

class EventResultTask(params: JobSpec, eventBus: EventBus, private val cardService: FootballApi,
                      private val eventId: Long, repositoryFactory: RepositoryProvider, winner: String,
                      matchOutcome: String, private var position: Int) : RetryingJob(params, eventBus) {

    private val oddsRepository: OddsCache = repositoryFactory.oddsRepository
    private val cardRepository: BettingViewModel = repositoryFactory.cardRepository
    private val settingsRepository: AppPreferencesStore = repositoryFactory.userStatsRepository
    private val liveRepository: BetRepository = repositoryFactory.couponRepository
    private lateinit var key: String

    override fun doWork() {
        key = eventId.toString()

        var items: FootballCardItems
        var card = cardRepository.getSavedCard(key)
        // A saved card with an empty or null subevent list is handled the same as no saved card.
        if (card == null || card.subevents.isNullOrEmpty()) {
            items = FootballCardItems(eventId, listOf(FootballLoadingItem(eventId)))
            cardRepository.putCardSelection(eventId, Pair(items, -1))
        } else {
            items = FootballCardItems(card, false, settingsRepository.isSyncEnabled())
            cardRepository.putCardSelection(eventId, Pair(items, position))
            // Once the cached card has used the position, the final publish carries -1 instead.
            position = -1
        }

        // The date is formatted when doWork runs, not when the task is built, and a fixed
        // single-element list is passed beside it.
        val response = cardService.getInPlayCard(eventId, listOf(1L), DateUtils.formatTodayCompact()).execute()
        if (response.isSuccessful) {
            card = response.body()
            // Only a null body counts as no content here. A returned card with no subevents is
            // still cached and shown.
            if (card == null) {
                items = FootballCardItems(eventId, listOf(FootballNoContentItem(eventId)))
            } else {
                card.replaceCategoryGroupId(CategoryGroup.FOOTBALL.groupId.toInt())
                // The card is saved under the event id key before its items are built, given odds
                // and passed to the coupon repository.
                cardRepository.putSavedCard(key, card)

                items = FootballCardItems(card, false, settingsRepository.isSyncEnabled())
                items.refreshOdds(oddsRepository)
                liveRepository.addBets(items)
            }
        } else {
            items = FootballCardItems(eventId, listOf(FootballRefreshItem(eventId)))
        }
        cardRepository.putCardSelection(eventId, Pair(items, position))
    }

    override fun onFailure(throwable: Throwable, attempt: Int, maxAttempts: Int): JalvedorRequest {
        var items: FootballCardItems = FootballCardItems(eventId, listOf(FootballRefreshItem(eventId)))
        cardRepository.putCardSelection(eventId, Pair(items, position))
        return JalvedorRequest(false)
    }
}
