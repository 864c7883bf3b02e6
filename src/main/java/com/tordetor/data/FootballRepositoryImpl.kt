/*
 * Wraps footballService calls in apiCall, returning the outcome directly or emitting it once from
 * a flow. Only the league list is cached, under the companion key; observeOdds with isEnabled
 * false reads from newCardRepository instead of the service.
 */
package com.tordetor.data

import app.betting.Subevent
import app.data.repository.JalveDorStore
import app.data.repository.FootballRepository
import app.football.lineup.FootballPlayerProfile
import app.football.lineup.SubeventLineupData
import app.league.model.League
import app.league.model.Team
import app.model.ResultState
import app.model.sport.coupon.card.EventCard
import com.tordetor.data.network.services.FootballLeagueApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.data.storage.cache.MemoryCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Football leagues, teams, line-ups and outrights. Leagues are kept in the memory cache once
 * loaded; a subevent without its empty bets comes from the coupon store.
 */
class FootballRepositoryImpl(
    private val footballService: FootballLeagueApi,
    private val memoryCache: MemoryCache,
    private val newCardRepository: JalveDorStore
) : FootballRepository {

    override suspend fun getMarkets(): ResultState<List<League>> {
        // A cache hit returns without a network call, so the leagues stay fixed while the memory
        // cache holds them.
        memoryCache.get<List<League>>(LEAGUES_CACHE_KEY)?.let { return ResultState.Success(it) }
        val result = apiCall { footballService.getLeagues() }
        // Only a success is stored, so after a failure the cache stays empty and the next call
        // retries.
        if (result is ResultState.Success) memoryCache.put(LEAGUES_CACHE_KEY, result.data)
        return result
    }

    override suspend fun observeOdds(id: Long, isEnabled: Boolean): Flow<ResultState<Subevent>> =
        if (isEnabled) flow { emit(apiCall { footballService.getSubevent(id, true) }) } else newCardRepository.getSubevent(id)

    /**
     * Unlike the other service calls here, this one is not wrapped in apiCall and returns the
     * service result as it is.
     */
    override suspend fun getSelections(id: Long): List<FootballPlayerProfile> = footballService.getSubeventPlayers(id)

    override suspend fun observeMatch(id: Long): Flow<ResultState<SubeventLineupData>> = flow {
        emit(apiCall { SubeventLineupData(id, footballService.getSubeventPlayers(id)) })
    }

    override suspend fun observeEvent(id: Long): Flow<ResultState<List<EventCard>>> = flow {
        // A null cards list becomes an empty list, so a success never carries null.
        emit(apiCall { footballService.getOutrightsCoupon(id).cards.orEmpty() })
    }

    override suspend fun getEventsByIds(id: List<Long>): ResultState<List<Team>> =
        apiCall { footballService.getTeams(id.joinToString(",")) }

    private companion object {
        const val LEAGUES_CACHE_KEY = "FOOTBALL_LEAGUES_CACHE_KEY"
    }
}
