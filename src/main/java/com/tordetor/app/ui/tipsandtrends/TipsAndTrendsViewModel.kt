/*
 * Holds the tips and trends screen state and feeds it from several sources. getTipsAndTrends
 * collects results into state. startBookmakerOddsReport takes recommended bets, observes each
 * bet's LiveData and opens an odds session keyed on bets, markets and bookmaker codes. The betIds
 * list ties one report to the next: it records which bets are observed so the following report can
 * detach them. Banner methods post to bannerEvents, and bet slip and odds format calls go to the
 * selector helper.
 */
package com.tordetor.app.ui.tipsandtrends

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.banners.BannerSource
import app.bet.status.JalvedorJobFactory
import app.jalvedor.jobs.base.JobRunner
import app.diffusion.session.CallType
import app.diffusion.session.SessionHandler
import app.diffusion.session.SessionHandlerManager
import app.jalvedor.store.BetRepository
import app.jalvedor.store.RepositoryProvider
import app.domain.contract.AgeVerifier
import app.domain.contract.BookmakerRepository
import app.domain.contract.FavouritesStore
import app.domain.contract.PreferencesStore
import app.domain.contract.ResultSource
import app.domain.contract.StakeSize
import app.model.OddsFormat
import app.model.OddsSource
import app.model.ResultState
import f.d.b.x0.odds.BetOdds
import app.bet.recommended.BetDetail
import app.bet.recommended.RecommendedBet
import app.bet.recommended.RecommendedTipDetails
import app.data.repository.OddsCache
import app.text.event.AnalyticsEvent
import app.text.joinWithPipe
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper
import com.tordetor.domain.model.response.tordetor.market.Bet
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

open class TipsAndTrendsViewModel @Inject constructor(
    private val tipsUseCases: ResultSource,
    private val couponReportsRepository: BetRepository,
    private val pushNotificationsUseCase: AgeVerifier,
    private val userPreferencesUseCase: PreferencesStore,
    private val bookmakersUseCase: BookmakerRepository,
    private val liveOddsUpdatesUseCase: FavouritesStore,
    private val oddsRepository: OddsCache,
    private val jobManager: JobRunner,
    private val jobFactory: JalvedorJobFactory,
    private val repositoryFactory: RepositoryProvider,
    private val betSelectorViewModel: BetSelectorViewModelHelper
) : ViewModel(), BannerSource {

    /**
     * The collection started by the latest getTipsAndTrends call, kept so a newer call can cancel
     * it.
     */
    private var job: Job? = null

    private val _state = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = _state

    private val _betUpdatesEvents = MutableLiveData<TipsAndTrendsEvent.BetEvent>()
    val betEvents: LiveData<TipsAndTrendsEvent.BetEvent> = _betUpdatesEvents

    private val _bannerEvents = MutableLiveData<TipsAndTrendsEvent.BannerEvent>()
    val bannerEvents: LiveData<TipsAndTrendsEvent.BannerEvent> = _bannerEvents

    /**
     * Odds session handler for the current report: null until startBookmakerOddsReport opens one,
     * and replaced by whatever closeSession returns.
     */
    private var bookmakerOddsReport: SessionHandler? = null
    /**
     * Bet ids observed by the last report and filled by buildReportPath; startBookmakerOddsReport
     * detaches these before building the next report.
     */
    private val betIds = ArrayList<Long>()

    open fun getSelectorState(): OddsFormat {
        return betSelectorViewModel.oddsFormat()
    }

    open fun getBetIds(): List<Long> = betSelectorViewModel.getSelectedBetIds()

    /**
     * A success whose lists are both null or empty becomes a message state with no text. Idle maps
     * to a server error and Maintenance to a network error. postValue lets this run from the
     * collecting coroutine.
     */
    private fun applyResult(result: ResultState<Pair<List<RecommendedTipDetails>, List<RecommendedBet>>>) {
        _state.postValue(
            when (result) {
                is ResultState.Success ->
                    if (result.data.first.isNullOrEmpty() && result.data.second.isNullOrEmpty()) {
                        ViewState.fromMessage()
                    } else ViewState.success(result.data)

                is ResultState.Error -> ViewState.fromMessage(result.errorMsg)
                ResultState.Idle -> ViewState.serverError()
                is ResultState.ApiCallError -> ViewState.fromMessage(result.errorMsg)
                is ResultState.Maintenance -> ViewState.networkError()
            }
        )
    }

    /**
     * Adds two observers bound to lifecycleOwner. Bet changes go out as BetEvent only when the
     * best odd comes from OddsSource.DIFFUSION, and every non-null odds emission queues a bet
     * detail job in the background.
     */
    private fun observeBet(betId: Long, lifecycleOwner: LifecycleOwner) {
        couponReportsRepository.getBetLiveData(betId).observe(lifecycleOwner) { bet ->
            bet?.takeIf {
                it.bestOdd()?.oddsSource == OddsSource.DIFFUSION
            }?.let {
                _betUpdatesEvents.postValue(TipsAndTrendsEvent.BetEvent(it))
            }
        }

        oddsRepository.observeOdds(betId).observe(lifecycleOwner) { betOdds ->
            betOdds?.let { bet ->
                jobManager.addJobInBackground(jobFactory.createBetDetailJob(bet))
            }
        }
    }

    /**
     * Removes the observers of lifecycleOwner from each id's bet and odds LiveData, undoing
     * observeBet for those bets.
     */
    private fun unobserveBets(betIds: List<Long>, lifecycleOwner: LifecycleOwner) {
        betIds.forEach { betId ->
            couponReportsRepository.getBetLiveData(betId).removeObservers(lifecycleOwner)
            oddsRepository.observeOdds(betId).removeObservers(lifecycleOwner)
        }
    }

    // Observes every bet that has details and builds the odds session path for their bets and markets.
    private fun buildReportPath(bets: List<RecommendedBet>, lifecycleOwner: LifecycleOwner): String {
        // Clearing here drops the previous ids, which is why startBookmakerOddsReport unobserves
        // them first.
        betIds.clear()
        // Market ids are deduplicated in first-seen order: bets 10 and 11 in market 7 give bet ids
        // [10, 11] and market ids {7}.
        val marketIds = LinkedHashSet<String>()

        bets.filter { bet ->
            bet.getBetDetails() != null
        }.forEach { bet ->
            bet.getBetDetails()?.run {
                observeBet(this.betId, lifecycleOwner)
                betIds.add(this.betId)
                marketIds.add(this.marketId.toString())
            }
        }

        val betIdsPath = betIds.map { betId ->
            betId.toString()
        }

        // Bookmaker codes come from the repository, joined with a pipe, as the last path part.
        return BetOdds.path(betIdsPath.toMutableList(), marketIds, bookmakersUseCase.getBookmakerCodes().joinWithPipe())
    }

    /**
     * Builds a Bet from the details and lets the odds cache normalize it; the result can be null.
     */
    fun toBet(betDetails: BetDetail): Bet? {
        val bet = Bet.from(betDetails)
        return oddsRepository.normalizeBet(bet)
    }

    fun isInJalveDor(betId: Long) = oddsRepository.containsBet(betId)

    open fun addBetToSlip(bet: Bet) = betSelectorViewModel.toggleBet(bet)

    /**
     * Order matters: the old ids must be unobserved before buildReportPath clears and refills
     * betIds.
     */
    fun startBookmakerOddsReport(bets: List<RecommendedBet>, lifecycleOwner: LifecycleOwner) {
        unobserveBets(betIds, lifecycleOwner)

        val path = buildReportPath(bets, lifecycleOwner)

        // The current handler is passed in and the returned one replaces it, so repeated calls
        // share one field; the session runs in viewModelScope.
        bookmakerOddsReport = SessionHandlerManager.openSession(
            list = listOf(path),
            sessionHandler = bookmakerOddsReport,
            repositoryFactory = repositoryFactory,
            callType = CallType.BOOKMAKER_ODDS,
            coroutineScope = viewModelScope,
            tag = this::class.simpleName
        )
    }

    fun isBookmakerAvailable(bookmakerCode: String) = userPreferencesUseCase.isBookiePreferred(bookmakerCode)

    /**
     * The most backed bet among the last loaded ones whose details carry this bet id.
     */
    private fun findRecommendedBet(betId: Long): RecommendedBet? =
        ((_state.value?.data as? Pair<*, *>)?.second as? List<*>)
            ?.filterIsInstance<RecommendedBet>()
            ?.find { it.getBetDetails()?.betId == betId }

    /**
     * Reads bets from the last state value set. While state holds no Pair, as when loading or
     * after an error, the list is empty. A just-posted result may not be visible yet, because
     * postValue sets the value later.
     */
    fun getAvailableBookmakerCodes(betId: Long): List<String> =
        findRecommendedBet(betId)?.availableBookmakers.orEmpty()

    // An unknown flag counts as odds from the preferred bookmakers, as the edge case banner reads it.
    fun hasOddsFromPreferredBookmakers(betId: Long): Boolean =
        findRecommendedBet(betId)?.hasOddsForUserBookmakers ?: true

    /**
     * Posts loading, then cancels any earlier collection so that only results for the latest
     * eventId reach state.
     */
    fun getTipsAndTrends(eventId: Long? = null) {
        _state.postValue(ViewState.loading())
        job?.cancel()
        job = viewModelScope.launch {
            tipsUseCases.getResultWithPrices(eventId).collect { result ->
                applyResult(result)
            }
        }
    }

    /**
     * A missing age group is reported as StakeSize.NONE.
     */
    fun loadNotificationsBanner() {
        viewModelScope.launch {
            _bannerEvents.postValue(
                TipsAndTrendsEvent.BannerEvent.BannerLoaded(
                    pushNotificationsUseCase.getAgeGroup() ?: StakeSize.NONE
                )
            )
        }
    }

    /**
     * Supplies the favourites store to BannerSource.
     */
    override val repository: FavouritesStore
        get() = liveOddsUpdatesUseCase

    /**
     * Only resets the age check; no banner event is posted.
     */
    fun setNotificationsBannerAsHidden() {
        viewModelScope.launch {
            pushNotificationsUseCase.resetAgeCheck()
        }
    }

    fun enablePushNotifications() {
        viewModelScope.launch {
            // verifyAge(true) returning false gives BannerDisabled, otherwise BannerEnabled.
            val bannerEvent = if (!pushNotificationsUseCase.verifyAge(true)) {
                TipsAndTrendsEvent.BannerEvent.BannerDisabled()
            } else {
                TipsAndTrendsEvent.BannerEvent.BannerEnabled()
            }

            _bannerEvents.postValue(bannerEvent)
        }
    }

    /**
     * The returned value becomes the previous handler for the next startBookmakerOddsReport.
     */
    fun cancelReport() {
        bookmakerOddsReport = SessionHandlerManager.closeSession(bookmakerOddsReport)
    }

    fun getSelectionNames(id: Long): List<String> {
        return oddsRepository.getSelectionIds(id)
    }

    /**
     * The tracking name fills both event fields.
     */
    fun trackEvent(trackingName: String) {
        AnalyticsTracker.track(AnalyticsEvent(trackingName, trackingName))
    }

    fun trackBetAdded(marketName: String) {
        // The location is fixed to this screen; only the market name varies.
        val event = AnalyticsEvent("bet_added", "Tips_and_Trends").apply {
            addDimension("marketName", marketName)
            addDimension("betAddLocation", "Tips_and_Trends")
        }

        AnalyticsTracker.track(event)
    }
}
