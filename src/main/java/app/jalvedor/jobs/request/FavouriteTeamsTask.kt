/*
 * Builds the favourite teams card and fills it with subevents from the favourite teams endpoint.
 * The card comes from the cache under the filter key, or is a new card with localized titles when
 * nothing is cached. Like the other card loads, it publishes an interim list, either a loading
 * item or the cached items, and then a final list to the card repository's selection slot for the
 * card id. The same card object is reused throughout: the response only replaces its subevents
 * before the card is cached again. onFailure publishes a refresh item.
 */
package app.jalvedor.jobs.request

import com.tordetor.app.R
import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.BetRepository
import app.jalvedor.store.BettingViewModel
import app.jalvedor.store.RepositoryProvider
import app.model.CategoryGroup
import app.model.sport.coupon.card.EventCard
import app.data.repository.AppPreferencesStore
import app.data.repository.OddsCache
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballLoadingItem
import com.tordetor.app.ui.views.football.items.FootballNoContentItem
import com.tordetor.app.ui.views.football.items.FootballRefreshItem
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.data.network.services.FootballApi
import com.tordetor.data.request.CardFilters
import org.greenrobot.eventbus.EventBus

class FavouriteTeamsTask(params: JobSpec, eventBus: EventBus, private val cardService: FootballApi,
                         private val cardId: Long, private val league: String?,
                         repositoryFactory: RepositoryProvider,
                         private val resourceUtils: AndroidResourceProvider,
                         private var position: Int) : RetryingJob(params, eventBus) {

    private val oddsRepository: OddsCache = repositoryFactory.oddsRepository
    private val cardRepository: BettingViewModel = repositoryFactory.cardRepository
    private val settingsRepository: AppPreferencesStore = repositoryFactory.userStatsRepository
    private val liveRepository: BetRepository = repositoryFactory.couponRepository
    /**
     * Built at construction, so the date and market type ids come from the repository's market
     * filter at that time.
     */
    private val requestKey: CardFilters = buildRequest()
    private lateinit var key: String

    private fun buildRequest(): CardFilters = CardFilters(cardId, league, cardRepository.getMarketFilter())

    override fun doWork() {
        key = requestKey.toString()

        var items: FootballCardItems
        // Fall back to an empty favourite teams card when nothing is cached
        val card = cardRepository.getCardByKey(key) ?: EventCard.getFavouriteTeamsCard(resourceUtils.getString(R.string.football_favourite_teams), resourceUtils.getString(R.string.football_favourites))
        // A cached or fallback card without subevents is shown as loading with position -1, which
        // keeps the caller's position for the final publish.
        if (card.subevents.isNullOrEmpty()) {
            items = FootballCardItems(cardId, listOf(FootballLoadingItem(cardId)))
            cardRepository.putSelection(cardId, Pair(items, -1))
        } else {
            items = FootballCardItems(card, false, settingsRepository.isSyncEnabled())
            cardRepository.putSelection(cardId, Pair(items, position))
            // After the cached items have used the position, the final publish carries -1.
            position = -1
        }

        // Only the filter's date and market type ids are sent. The card id and league are not part
        // of this request, and the last argument is null.
        val response = cardService.getFavouriteTeams(requestKey.date, requestKey.marketTypeIds, null).execute()
        if (response.isSuccessful) {
            // The group id is replaced even when the list turns out empty, but the card is cached
            // only when the list is non-empty.
            card.replaceCategoryGroupId(CategoryGroup.FOOTBALL.groupId.toInt())
            // A null body becomes an empty list and so ends as a no-content item.
            val subeventList = response.body() ?: ArrayList()
            if (subeventList.isEmpty()) {
                items = FootballCardItems(cardId, listOf(FootballNoContentItem(cardId)))
            } else {
                // The subevents are replaced in place, so a card taken from the cache is changed
                // before putCardByKey stores it again. No key index is updated here, unlike the
                // card detail load.
                card.subevents = subeventList
                cardRepository.putCardByKey(key, card)

                items = FootballCardItems(card, false, settingsRepository.isSyncEnabled())
                items.refreshOdds(oddsRepository)
                liveRepository.addBets(items)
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
