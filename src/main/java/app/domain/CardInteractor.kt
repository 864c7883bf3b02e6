/*
 * Serves the report contract mostly by forwarding each call to the repository store, usually on
 * the background context from the coroutine holder. The one-shot load switches context with
 * withContext, while flow methods apply flowOn so the repository's upstream work runs there and
 * callers still collect in their own context. Two count methods collect a coupon flow and emit
 * only the in-running subevent count of successful coupons. The private withData helper narrows
 * nullable success data, and getReportOwner reads settings and provider at call time.
 */
package app.domain

import app.betting.Subevent
import app.core.coroutines.CoroutineHolder
import app.coupons.Coupon
import app.data.repository.JalveDorStore
import app.domain.contract.ReportSource
import app.league.model.League
import app.league.model.Leagues
import app.model.ApiQueryConstants
import app.model.CategoryGroup
import app.model.FilterSelection
import app.model.ResultState
import app.model.SectionTab
import app.model.SelectedLeague
import app.model.SelectedMarket
import app.model.Sport
import app.model.TipSortOrder
import com.tordetor.domain.model.response.tordetor.market.Market
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.mapNotNull

class CardInteractor(
    cardRepository: JalveDorStore,
    private val coroutineContextProvider: CoroutineHolder
) : ReportSource {
    private val repository = cardRepository

    var settings: SelectedLeague? = null
        private set

    /**
     * This is a getter with no backing field, so every read asks the repository again and picks up
     * its latest saved settings.
     */
    val provider: SelectedMarket get() = repository.getJalveDorSettings()

    override suspend fun getReport(): ResultState<Leagues?> =
        withContext(coroutineContextProvider.backgroundContext) {
            repository.getLeagues()
        }

    /**
     * Every argument, nulls included, goes through to placeBets unchanged.
     */
    override fun saveReport(adsKeys: List<Long>?, auxKeys: List<Long>?, order: TipSortOrder?, ownerFlag: Boolean, ownerValue: String?) {
        repository.placeBets(adsKeys, auxKeys, order, ownerFlag, ownerValue)
    }

    override suspend fun getReportItem(id: Long): Flow<ResultState<Subevent>> =
        repository.getSubevent(id).flowOn(coroutineContextProvider.backgroundContext)

    override fun setReportFilter(value: SectionTab) {
        repository.saveJalveDor(value)
    }

    /**
     * Unlike most flow methods here, this one and isReportShared add no flowOn, so the repository
     * flow runs in the collector's context.
     */
    override suspend fun isReportSent(ownerKey: String, id: Long): Flow<Boolean> = repository.addTeamToFavourites(ownerKey, id)
    override suspend fun isReportShared(ownerId: String, keys: List<Long>): Flow<Boolean> =
        repository.deleteTeamsFromFavourites(ownerId, keys)

    /**
     * Only Success states with a non-null coupon emit, so loading and error states are swallowed.
     * For Loading, then Success with a count of 3, then Error, the flow emits just 3.
     */
    override suspend fun getReportCount(ownerKey: String, filter: ApiQueryConstants.FilterEvent): Flow<Int> =
        flow {
            repository.getFootballCoupon(ownerKey, filter).collect {
                if (it is ResultState.Success) it.data?.let { coupon -> emit(coupon.inRunningSubeventCount) }
            }
        }.flowOn(coroutineContextProvider.backgroundContext)

    /**
     * A null market list from the repository becomes an empty list, so callers never see null.
     */
    override fun getReportRows(id: Long): List<Market> =
        repository.getMarketList(id).orEmpty()

    /**
     * withData drops a Success whose data is null, so subscribers get only filled successes or
     * non-success states.
     */
    override suspend fun getReportDetail(id: Long): Flow<ResultState<Subevent>> =
        repository.getLiveSubevent(id).withData()
            .flowOn(coroutineContextProvider.backgroundContext)

    override suspend fun getReportSummary(sport: Sport): Flow<ResultState<Coupon>> =
        repository.getSportLiveCoupon(sport).withData().flowOn(coroutineContextProvider.backgroundContext)

    override suspend fun isReportReady(ownerId: League, subeventId: Long): Flow<Boolean> =
        repository.addLeagueToFavourites(ownerId, subeventId).flowOn(coroutineContextProvider.backgroundContext)

    override fun getReportStatus(key: String): Coupon? = repository.getBetDetails(key)

    override suspend fun getReportAttachments(id: Long): Flow<ResultState<Subevent?>> =
        repository.getSubeventStats(id).flowOn(coroutineContextProvider.backgroundContext)

    override fun clearReport() {
        repository.clearJalveDor()
    }

    override suspend fun exportReport(sport: Sport, ownerKey: String, ownerId: String, filter: FilterSelection): Flow<ResultState<Coupon>> =
        repository.getSportCoupon(sport, ownerKey, ownerId, filter).withData().flowOn(coroutineContextProvider.backgroundContext)

    override suspend fun isReportPending(ownerKey: League, subeventId: Long): Flow<Boolean> =
        repository.deleteLeagueFromFavourites(ownerKey, subeventId).flowOn(coroutineContextProvider.backgroundContext)

    override suspend fun getReportRecipients(
        eventId: Long,
        subeventIds: List<Long>
    ): Flow<ResultState<List<Market>>> =
        repository.getFootballSpecials(eventId, subeventIds)
            .flowOn(coroutineContextProvider.backgroundContext)

    override suspend fun addTeamToFavourites(teamName: String, teamId: Long): Flow<Boolean> =
        repository.addTeamToFavourites(teamName, teamId)

    /**
     * The single id is wrapped in a one-element list because the repository deletes by list;
     * isReportArchived wraps its id the same way through isReportShared.
     */
    override suspend fun deleteTeamFromFavourites(teamName: String, teamId: Long): Flow<Boolean> =
        repository.deleteTeamsFromFavourites(teamName, listOf(teamId))

    /**
     * The category group is fixed to football here, whatever the id refers to.
     */
    override fun getReportOwner(ownerKey: String?, id: Long): FilterSelection =
        FilterSelection(id, CategoryGroup.FOOTBALL, ownerKey, settings, provider)

    override suspend fun countReportRows(sport: Sport, ownerKey: String, ownerId: String): Flow<Int> =
        flow {
            // The filter takes the sport's id and its mapped category group, but passes null for
            // the last two fields instead of settings and provider as getReportOwner does.
            val filter = FilterSelection(sport.id, ApiQueryConstants.categoryIdToCategoryGroup(sport), ownerKey, null, null)
            repository.getSportCoupon(sport, ownerKey, ownerId, filter).collect {
                if (it is ResultState.Success) it.data?.let { coupon -> emit(coupon.inRunningSubeventCount) }
            }
        }.flowOn(coroutineContextProvider.backgroundContext)

    override suspend fun isReportArchived(ownerId: String, keys: Long): Flow<Boolean> =
        isReportShared(ownerId, listOf(keys))
}

/**
 * The store answers with nullable data while the report source promises data: a success without
 * data is left out, and every other state passes as it is.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : Any> Flow<ResultState<T?>>.withData(): Flow<ResultState<T>> = mapNotNull { state ->
    if (state is ResultState.Success) state.data?.let { ResultState.Success(it) } else state as ResultState<T>
}
