/*
 * Serves racing odds as flows, each fetched from the odds repository with its upstream work moved
 * to the background context. Event-level queries are wrapped in RaceDetailsFlow or
 * RaceResultsFlow. Their collectors call back into this interactor to turn each successful
 * subevent into a details model or a results list. Building details also writes each winner-market
 * bet's best odd into the odds cache before the subevent itself is cached.
 */
package app.domain

import app.domain.contract.OddsHistorySource
import app.core.coroutines.CoroutineHolder
import app.model.ResultState
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.race.model.RaceEvent
import app.race.model.RaceSubevent
import app.race.model.RacingDetailsModel
import app.race.model.RacingResultsUiModel
import com.tordetor.domain.model.response.tordetor.market.Market
import app.data.repository.AppSession
import app.data.repository.OddsCache
import app.data.repository.OddsRepository
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import java.util.Date

class RacesInteractor(
    private val racesRepository: OddsRepository,
    private val coroutineContextProvider: CoroutineHolder,
    private val oddsRepository: OddsCache,
    private val settingsRepository: AppSession
) : OddsHistorySource {

    override suspend fun getOddsHistory(
        raceType: RacingCategory,
        raceCategoryType: CategoryType,
        eventDate: Date
    ): Flow<ResultState<RaceEvent>> {
        return racesRepository.fetchMarketOdds(raceType, raceCategoryType, eventDate)
            .flowOn(coroutineContextProvider.backgroundContext)
    }

    /**
     * Maps every successful emission to [RacingDetailsModel], caching the winner-market odds on the way.
     */
    override suspend fun getOddsHistoryByEvent(
        eventId: String,
        raceType: RacingCategory,
        raceCategoryType: CategoryType,
        eventDate: Date
    ): Flow<ResultState<RacingDetailsModel>> =
        RaceDetailsFlow(
            racesRepository
                .fetchEventOdds(eventId, raceType)
                .flowOn(coroutineContextProvider.backgroundContext),
            this,
            raceType,
            raceCategoryType,
            eventDate
        )

    /**
     * The result is star-typed: a Success carries a list of result models, and other states pass
     * through untouched.
     */
    override suspend fun getLatestOdds(eventId: String, raceType: RacingCategory): Flow<ResultState<*>> =
        RaceResultsFlow(
            racesRepository
                .fetchEventOdds(eventId, raceType)
                .flowOn(coroutineContextProvider.backgroundContext),
            this
        )

    fun buildRaceDetails(
        raceSubevent: RaceSubevent,
        raceType: RacingCategory,
        raceCategoryType: CategoryType,
        eventDate: Date
    ): RacingDetailsModel {
        // Bets without a best odd are skipped. If there is no winner market, nothing is updated,
        // but the subevent is still cached below.
        raceSubevent.winnerMarket()?.bets?.forEach { bet ->
            bet.bestOdd()?.let { oddsRepository.updateOdds(bet.betId, it) }
        }

        return RacingDetailsModel(
            oddsRepository.cacheOdds(raceSubevent),
            raceType,
            raceCategoryType,
            eventDate
        )
    }

    suspend fun getResultsFromSubEvent(markets: List<Market>?): List<RacingResultsUiModel> {
        val resultsUiModels = mutableListOf<RacingResultsUiModel>()
        // Null markets give an empty list rather than an error, and markets without the
        // winner-market kind add nothing. For example, two markets where one is a winner market
        // with three bets give three results.
        if (markets == null) {
            return resultsUiModels
        }
        markets.forEach {
            if (it.hasWinnerMarketKindID()) {
                it.bets.forEach { result ->
                    // The odds format is read from the settings for every bet
                    val sessionInfo = settingsRepository.fetchSessionInfo()
                    resultsUiModels.add(RacingResultsUiModel(result, sessionInfo.oddsFormat))
                }
            }
        }
        return resultsUiModels
    }

    /**
     * Each collect collects the wrapped flow again through a fresh RaceDetailsCollector, which
     * reads owner and the race parameters from this instance.
     */
    @OptIn(InternalCoroutinesApi::class)
    internal class RaceDetailsFlow(
        private val flow: Flow<ResultState<RaceSubevent>>,
        val owner: RacesInteractor,
        val raceType: RacingCategory,
        val categoryType: CategoryType,
        val date: Date
    ) : Flow<ResultState<RacingDetailsModel>> {
        @InternalCoroutinesApi
        override suspend fun collect(collector: FlowCollector<ResultState<RacingDetailsModel>>) {
            flow.collect(RaceDetailsCollector(collector, this))
        }
    }

    @OptIn(InternalCoroutinesApi::class)
    internal class RaceResultsFlow(
        private val flow: Flow<ResultState<RaceSubevent>>,
        val owner: RacesInteractor
    ) : Flow<ResultState<*>> {
        @InternalCoroutinesApi
        override suspend fun collect(collector: FlowCollector<ResultState<*>>) {
            flow.collect(RaceResultsCollector(collector, this))
        }
    }
}
