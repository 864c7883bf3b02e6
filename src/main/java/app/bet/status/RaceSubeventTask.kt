/*
 * Loads the detail of one race (raceId) and publishes it to two stores. meetingsRepository
 * receives a RacingDetailsModel, and cardRepository receives the price-boost market and a
 * SubeventData runner list, each keyed by raceId. doWork first publishes a cached subevent if
 * there is one, otherwise loading states, and then replaces them with the network result. Odds
 * flow through oddsRepository: updateOdds records each winner-market bet's best odd before
 * cacheOdds runs on the fresh subevent. onFailure falls back to the cached subevent, or publishes
 * noConnection or error depending on the throwable.
 */
package app.bet.status

import app.bet.sort.TipsMapper
import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.RepositoryProvider
import app.betting.model.Resource
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.race.model.RaceSubevent
import app.race.model.RacingDetailsModel
import app.race.model.RacingEvent
import com.tordetor.app.ui.racing.selection.model.RaceItem
import com.tordetor.app.ui.racing.selection.model.RunnerItem
import com.tordetor.data.network.services.NextOffApi
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.Date
import org.greenrobot.eventbus.EventBus

class RaceSubeventTask(
    params: JobSpec,
    eventBus: EventBus, private val racingService: NextOffApi,
    private val racePath: RacingCategory?,
    private val raceId: Long,
    repositoryFactory: RepositoryProvider,
    private val eventDate: Date?,
    private val raceContext: CategoryType?
) : RetryingJob(params, eventBus, maxRetries = 2) {

    /**
     * The four repositories are taken from the provider once, at construction.
     */
    private val preferences = repositoryFactory.userStatsRepository
    private val meetingsRepository = repositoryFactory.meetingsRepository
    private val betOddsUpdater = repositoryFactory.oddsRepository
    private val cardRepository = repositoryFactory.cardRepository

    /**
     * Callers pass the subevent before cacheOdds, so cacheOdds is applied here again for the
     * market and runner items. The market is stored first, then each runner's bet, then the
     * SubeventData.
     */
    private fun publishSubevent(subevent: RaceSubevent) {
        val isSyncEnabled = preferences.isSyncEnabled()
        val finalSubevent = betOddsUpdater.cacheOdds(subevent)
        val market = TipsMapper.getPriceBoostMarket(finalSubevent)
        cardRepository.putMarketResource(
            raceId,
            Resource.success(market)
        )
        val races = TipsMapper.getRunnerItems(finalSubevent, isSyncEnabled)
        races.forEach {
            if (it is RunnerItem) {
                // Only RunnerItem entries carry a bet, and a copy of each bet is stored in
                // meetingsRepository.
                val bet = it.bet.copy()
                meetingsRepository.putBet(bet)
            }
        }
        val subeventData = SubeventData(races, eventDate)
        cardRepository.putResourceItem(
            raceId,
            Resource.success(subeventData)
        )
    }

    override fun doWork() {
        // Publish the cached race first, then refresh it from the network
        val cachedData = meetingsRepository.getBetItem(raceId)?.raceSubevent
        // With a cache, both stores get success at once; without one, both get loading.
        if (cachedData != null) {
            val finalSubevent = betOddsUpdater.cacheOdds(cachedData)
            val detailsModel = RacingDetailsModel(
                finalSubevent,
                racePath,
                raceContext,
                eventDate
            )
            meetingsRepository.putBetItem(raceId, Resource.success(detailsModel))
            publishSubevent(cachedData)
        } else {
            // The loading model carries only eventDate, and every race field is null.
            val data = RacingDetailsModel(
                null,
                null,
                null,
                eventDate
            )
            meetingsRepository.putBetItem(raceId, Resource.loading(data))
            cardRepository.putResourceItem(
                raceId,
                Resource.loading(SubeventData(null, eventDate))
            )
        }
        // A null racePath sends a null path; raceId is sent as a string.
        val call = racingService.getRaceSubeventsCall(racePath?.path(), raceId.toString())
        val response = call.execute()
        val raceSubeventList = response.body()
        // A successful response with a null body falls to the else branch. Its 2xx code is not
        // 503, so it is published as error.
        if (response.isSuccessful && raceSubeventList != null) {
            val subevent = raceSubeventList.raceSubevent(raceId)
            if (subevent != null) {
                val bets = subevent.winnerMarket()?.bets
                if (bets != null) {
                    // Best odds are recorded before cacheOdds runs on this subevent. Bets with no
                    // best odd are skipped.
                    for (bet in bets) {
                        bet.bestOdd()?.let { betOddsUpdater.updateOdds(bet.betId, it) }
                    }
                }
                val finalSubevent = betOddsUpdater.cacheOdds(subevent)
                val detailsModel = RacingDetailsModel(
                    finalSubevent,
                    racePath,
                    raceContext,
                    eventDate
                )
                meetingsRepository.putBetItem(raceId, Resource.success(detailsModel))
                publishSubevent(subevent)
            } else {
                // The response lacks this raceId, so both stores get error.
                meetingsRepository.putBetItem(raceId, Resource.error("", null))
                cardRepository.putResourceItem(
                    raceId,
                    Resource.error(
                        "",
                        null
                    )
                )
            }
        } else {

            // A 503 shows as noConnection in meetingsRepository, but cardRepository gets error in
            // every non-success case.
            if (response.code() == 503) {
                meetingsRepository.putBetItem(raceId, Resource.noConnection("", null))
            } else {
                meetingsRepository.putBetItem(raceId, Resource.error("", null))
            }
            cardRepository.putResourceItem(raceId, Resource.error("", null))
        }
    }

    override fun onFailure(
        throwable: Throwable,
        runCount: Int,
        maxRunCount: Int
    ): JalvedorRequest {
        // When a cached subevent exists, it is republished as success in both stores, whatever the
        // throwable was.
        val cachedData = meetingsRepository.getBetItem(raceId)?.raceSubevent
        if (cachedData != null) {
            val finalSubevent = betOddsUpdater.cacheOdds(cachedData)
            val detailsModel = RacingDetailsModel(
                finalSubevent,
                racePath,
                raceContext,
                eventDate
            )
            meetingsRepository.putBetItem(raceId, Resource.success(detailsModel))
            publishSubevent(cachedData)
        } else {
            // ConnectException and UnknownHostException map to noConnection in both stores, and
            // any other throwable maps to error.
            when (throwable) {
                is ConnectException, is UnknownHostException -> {
                    meetingsRepository.putBetItem(raceId, Resource.noConnection("", null))
                    cardRepository.putResourceItem(
                        raceId,
                        Resource.noConnection()
                    )
                }
                else -> {
                    meetingsRepository.putBetItem(raceId, Resource.error("", null))
                    cardRepository.putResourceItem(
                        raceId,
                        Resource.error("", null)
                    )
                }
            }
        }
        return JalvedorRequest(false)
    }

    // Runner list of a race together with the race's date
    class SubeventData(
        val races: List<RaceItem>?,
        override val eventDate: Date?
    ) : RacingEvent
}
