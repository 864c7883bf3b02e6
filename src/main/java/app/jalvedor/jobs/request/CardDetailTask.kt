/*
 * Loads one football card by id and league, showing a cached copy or a loading placeholder first
 * and then the fetched result. Both steps publish to the card repository's selection slot for the
 * card id. doWork reads the cache under a key built from the request filters, publishes an interim
 * item list, calls the football service synchronously, and then publishes a final list: the card's
 * items, a no-content item or a refresh item. onFailure publishes a refresh item for the same card
 * id.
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
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballLoadingItem
import com.tordetor.app.ui.views.football.items.FootballNoContentItem
import com.tordetor.app.ui.views.football.items.FootballRefreshItem
import com.tordetor.data.network.services.FootballApi
import com.tordetor.data.request.CardFilters
import org.greenrobot.eventbus.EventBus

class CardDetailTask(params: JobSpec, eventBus: EventBus, private val cardService: FootballApi,
                     private val cardId: Long, private val league: String?,
                     repositoryFactory: RepositoryProvider, private var position: Int) : RetryingJob(params, eventBus) {

    private val oddsRepository: OddsCache = repositoryFactory.oddsRepository
    private val cardRepository: BettingViewModel = repositoryFactory.cardRepository
    private val settingsRepository: AppPreferencesStore = repositoryFactory.userStatsRepository
    private val liveRepository: BetRepository = repositoryFactory.couponRepository
    /**
     * Built once at construction, so it uses the market filter in effect when the task is created,
     * not when it runs.
     */
    private val requestKey: CardFilters = buildRequest()
    private lateinit var key: String

    private fun buildRequest(): CardFilters = CardFilters(cardId, league, cardRepository.getMarketFilter())

    override fun doWork() {
        // The filter's string form is the single key used to read the cached card here and to
        // store and index the fetched card later.
        key = requestKey.toString()

        val saved = cardRepository.getCardByKey(key)
        if (saved != null && !saved.subevents.isNullOrEmpty()) {
            val items = FootballCardItems(saved, false, settingsRepository.isSyncEnabled())
            // Only a cached card with subevents is shown with the caller's position. The position
            // is then reset to -1 so the final publish does not apply it a second time.
            cardRepository.putSelection(cardId, Pair(items, position))
            // The position is only applied to the first items shown
            position = -1
        } else {
            val items = FootballCardItems(cardId, listOf(FootballLoadingItem(cardId)))
            // The loading item is published with -1 and the position is left untouched, so the
            // final publish still carries the caller's value.
            cardRepository.putSelection(cardId, Pair(items, -1))
        }

        val response = cardService.getFootballCard(requestKey.cardId, requestKey.date, requestKey.marketTypeIds).execute()
        var items: FootballCardItems
        if (response.isSuccessful) {
            val card = response.body()
            // A missing body, a card id of zero or below, or an empty subevent list all count as
            // no content.
            if (card == null || card.cardId <= 0 || card.subevents.isNullOrEmpty()) {
                items = FootballCardItems(cardId, listOf(FootballNoContentItem(cardId)))
            } else {
                card.replaceCategoryGroupId(CategoryGroup.FOOTBALL.groupId.toInt())
                // After this the card's items get current odds from the odds cache, their bets are
                // added to the coupon repository, and the card is indexed under the same key.
                cardRepository.putCardByKey(key, card)

                items = FootballCardItems(card, false, settingsRepository.isSyncEnabled())
                items.refreshOdds(oddsRepository)
                liveRepository.addBets(items)
                cardRepository.indexCardKeys(card, key)
            }
        } else {
            items = FootballCardItems(cardId, listOf(FootballRefreshItem(cardId)))
        }

        cardRepository.putSelection(cardId, Pair(items, position))
    }

    override fun onFailure(throwable: Throwable, attempt: Int, maxAttempts: Int): JalvedorRequest {
        var items = FootballCardItems(cardId, listOf(FootballRefreshItem(cardId)))
        cardRepository.putSelection(cardId, Pair(items, position))
        return JalvedorRequest(false)
    }
}
