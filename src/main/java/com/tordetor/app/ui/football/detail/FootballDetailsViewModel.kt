/*
 * Backs a football event detail screen. It turns flows and LiveData from the injected sources into
 * LiveData for the UI. Flow results from cardUseCase are collected in viewModelScope and passed
 * through private mappers that turn each ResultState into a ViewState. The live odds session is
 * kept in the shared subscription field: subscribeToBets opens it, while refreshSubscription and
 * subscribeToInPlayEvents close it. Methods that take a LifecycleOwner observe LiveData bound to
 * that owner, so those observers last only as long as the owner.
 */
package com.tordetor.app.ui.football.detail

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.banners.BannerSource
import app.diffusion.session.CallType
import app.diffusion.session.SessionHandler
import app.diffusion.session.SessionHandlerManager
import app.match.events.DiffusionMatchStatsData
import app.match.events.DiffusionSubevent
import app.jalvedor.store.BetRepository
import app.jalvedor.store.BettingViewModel
import app.jalvedor.store.RepositoryProvider
import app.betting.model.ResourceStatus
import app.domain.contract.BetStatsSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.FavouritesStore
import app.domain.contract.MarketSource
import app.domain.contract.PreferencesStore
import app.domain.contract.ReportSource
import app.domain.contract.SessionStore
import app.model.BookmakerCode
import app.model.EdgeCaseBanner
import app.model.Odd
import app.model.OddsFormat
import app.model.OddsSource
import app.model.ResultState
import app.betting.Subevent
import app.football.lineup.FootballPlayerProfile
import f.d.b.x0.odds.BetOdds
import app.data.repository.OddsCache
import app.text.joinWithPipe
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.utils.common.SingleLiveEvent
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Dependencies come in by constructor injection. The class meets BannerSource by exposing
 * liveOddsUpdatesUseCase as its repository.
 */
class FootballDetailsViewModel @Inject constructor(
    private val boostsAndRabsUseCase: MarketSource,
    private val userStatsUseCase: SessionStore,
    private val cardUseCase: ReportSource,
    private val bookmakersUseCase: BookmakerRepository,
    private val repositoryFactory: RepositoryProvider,
    private val userPreferencesUseCase: PreferencesStore,
    private val liveOddsUpdatesUseCase: FavouritesStore,
    private val playerStatsUseCase: BetStatsSource
) : ViewModel(), BannerSource {

    /**
     * Each private MutableLiveData has a read-only LiveData twin for the UI. Values are written
     * with setValue, which LiveData allows only on the main thread; viewModelScope runs its
     * coroutines there.
     */
    private val _detailsState = MutableLiveData<ViewState>()
    val detailsState: LiveData<ViewState> = _detailsState

    private val _stats = MutableLiveData<ViewState>()
    val stats: LiveData<ViewState> = _stats

    private val _marketState = MutableLiveData<ViewState>()
    val marketState: LiveData<ViewState> = _marketState

    private val _bet = MutableLiveData<Bet>()
    val bet: LiveData<Bet> = _bet

    private val _boostsAvailable = MutableLiveData<Boolean>()
    val boostsAvailable: LiveData<Boolean> = _boostsAvailable

    private val _liveUpdate = MutableLiveData<Unit>()
    val liveUpdate: LiveData<Unit> = _liveUpdate

    private val _statsInfo = MutableLiveData<DiffusionSubevent>()
    val statsInfo: LiveData<DiffusionSubevent> = _statsInfo

    private val _statsBanner = MutableLiveData<DiffusionMatchStatsData>()
    val statsBanner: LiveData<DiffusionMatchStatsData> = _statsBanner

    private val _banner = MutableLiveData<EdgeCaseBannerUiModel?>()
    val banner: LiveData<EdgeCaseBannerUiModel?> = _banner

    /**
     * This event is fed only by the callback placed in the edge-case banner model by
     * postEdgeCaseBanner.
     */
    private val teamNamesLiveData = SingleLiveEvent<List<String>>()
    val teamNames: LiveData<List<String>> = teamNamesLiveData

    /**
     * Holds the current live odds session, or null when there is none. Every close writes the
     * result of SessionHandlerManager.closeSession back into this field.
     */
    private var subscription: SessionHandler? = null
    /**
     * These repositories are read once from repositoryFactory when the view model is built.
     */
    private val marketRepository: OddsCache = repositoryFactory.oddsRepository
    private val eventRepository: BetRepository = repositoryFactory.couponRepository
    private val sportsRepository: BettingViewModel = repositoryFactory.cardRepository
    var lastEventId = -1L
    /**
     * This getter reads the settings repository on every access, so the value is never cached
     * here.
     */
    val userConfig: OddsFormat
        get() = repositoryFactory.settingsRepository.sessionState

    /**
     * Idle maps to a server error. Any ResultState other than Success, Error or Idle maps to a
     * message state built from null.
     */
    private fun setMarketResult(result: ResultState<Subevent?>) {
        when (result) {
            is ResultState.Success -> {
                _marketState.value = ViewState.success(result.data)
            }

            is ResultState.Error -> {
                _marketState.value = ViewState.fromMessage(result.errorMsg)
            }

            is ResultState.Idle -> {
                _marketState.value = ViewState.serverError()
            }

            else -> {
                _marketState.value = ViewState.fromMessage(null)
            }
        }
    }

    /**
     * A non-null banner becomes a UI model whose callback pushes team names into
     * teamNamesLiveData. Null clears the banner.
     */
    private fun postEdgeCaseBanner(edgeCaseBanner: EdgeCaseBanner?) {
        if (edgeCaseBanner != null) {
            _banner.value = EdgeCaseBannerUiModel(
                background = R.drawable.ic_red_tool_tip_rectangle,
                codes = edgeCaseBanner.availableBookMakers,
                textId = R.string.edge_case_bookmakers_event_text,
                function = { teamNames ->
                    teamNamesLiveData.value = teamNames
                }
            )
        } else {
            _banner.value = null
        }
    }

    private fun postDetailsResult(result: ResultState<Subevent>) {
        when (result) {
            is ResultState.Success -> {
                // The banner is set before the details state. Because setValue notifies active
                // observers at once, a details observer already finds the matching banner value.
                postEdgeCaseBanner(result.data.edgeCaseBannerDomainModel)
                _detailsState.value = ViewState.success(result.data)
            }

            is ResultState.Error -> {
                _detailsState.value = ViewState.fromMessage(result.errorMsg)
            }

            is ResultState.Idle -> {
                _detailsState.value = ViewState.serverError()
            }

            else -> {
                _detailsState.value = ViewState.fromMessage(null)
            }
        }
    }

    private fun postStatsResult(result: ResultState<Subevent>) {
        when (result) {
            is ResultState.Success -> {
                // The safe call passes null stats into the success state when the data is null.
                _stats.value = ViewState.success(result.data?.statsInfo)
            }

            is ResultState.Error -> {
                _stats.value = ViewState.fromMessage(result.errorMsg)
            }

            is ResultState.Idle -> {
                _stats.value = ViewState.serverError()
            }

            else -> {
                _stats.value = ViewState.fromMessage(null)
            }
        }
    }

    /**
     * Closes any open session so the next subscribeToBets call opens a fresh one.
     */
    fun refreshSubscription() {
        subscription = SessionHandlerManager.closeSession(subscription)
    }

    /**
     * The code list is the active bookmaker codes followed by the recent searches. For example,
     * bookmakers [A, B] and searches [C] give [A, B, C]. If there are no active bookmakers, the
     * list stays empty and the recent searches are dropped too. Duplicates are kept.
     */
    fun loadBoostsAndRabs(eventId: Long) {
        viewModelScope.launch {
            val recentSearches = userStatsUseCase.getRecentSearches()
            var bookmakersCodes = emptyList<String>()
            val bookmakers = bookmakersUseCase.getActiveBookmakers()
            if (bookmakers.isNotNullOrEmpty()) {
                bookmakersCodes =
                    (bookmakers?.map { bookie -> bookie.bookmakerCode } ?: emptyList()) + recentSearches
            }
            val selectedCodes = bookmakersCodes.map { BookmakerCode.getBookieCode(it) }.toTypedArray()
            // _liveUpdate pulses only when a successful result has more than zero bets. Zero bets,
            // null data or non-success results emit nothing.
            boostsAndRabsUseCase.getMarketDetails(eventId, selectedCodes).collect { result ->
                if (result is ResultState.Success) {
                    result.data?.let {
                        if (it.totalNumberOfBets > 0) {
                            _liveUpdate.value = Unit
                        }
                    }
                }
            }
        }
    }

    /**
     * Waits, then reopens the session and subscribes to the event.
     * @param eventId - unique event id.
     * @param delayTime - delay Time.
     */
    fun subscribeToInPlayEvents(eventId: Long, delayTime: Long) {
        // The delay suspends without blocking. If the scope is cleared first, the session is never
        // closed or reopened here.
        viewModelScope.launch {
            delay(delayTime)
            subscription = SessionHandlerManager.closeSession(subscription)
            subscribeToEvent(eventId)
        }
    }

    /**
     * The liveData builder runs when the result is first observed. It emits only on success, so an
     * error leaves the LiveData without a value.
     */
    fun getLineups(eventId: Long): LiveData<List<FootballPlayerProfile>> = liveData {
        val result = playerStatsUseCase.getBetStats(eventId)
        if (result is ResultState.Success) emit(result.data)
    }

    /**
     * Each call starts a new collector. Calling twice leaves two collectors writing the same
     * LiveData until viewModelScope is cancelled.
     */
    fun subscribeToLiveEvents(eventId: Long) {
        viewModelScope.launch {
            cardUseCase.getReportAttachments(eventId).collect { setMarketResult(it) }
        }
    }

    fun subscribeToEvent(eventId: Long) {
        viewModelScope.launch {
            cardUseCase.getReportDetail(eventId).collect { postDetailsResult(it) }
        }
    }

    fun subscribeToEventStats(eventId: Long) {
        viewModelScope.launch {
            cardUseCase.getReportItem(eventId).collect { postStatsResult(it) }
        }
    }

    /**
     * Replaces the winner market's bets in place with their normalized forms, so the passed event
     * is changed too. If the market exists but has no bets, it is given an empty list. A null
     * event or market returns null.
     */
    fun resolveWinnerMarket(event: Subevent?): Market? {
        val winnerMarket = event?.winnerMarket
        val newList = mutableListOf<Bet>()
        winnerMarket?.bets?.forEach { bet ->
            newList.add(marketRepository.normalizeBet(bet))
        }
        winnerMarket?.updateListOfBets(newList)
        return winnerMarket
    }

    fun isBookmakerEnabled(bookmakerCode: String): Boolean {
        return userPreferencesUseCase.isBookiePreferred(bookmakerCode)
    }

    override val repository: FavouritesStore
        get() = liveOddsUpdatesUseCase

    /**
     * Only non-null resources with SUCCESS status update the values. Other statuses leave the last
     * value in place.
     */
    fun observeSummary(eventId: Long, lifecycleOwner: LifecycleOwner) {
        sportsRepository.getEventResource(eventId).observe(lifecycleOwner) {
            if (it != null && it.status == ResourceStatus.SUCCESS) _statsInfo.value = it.data
        }
        sportsRepository.getCardResource(eventId).observe(lifecycleOwner) {
            if (it != null && it.status == ResourceStatus.SUCCESS) _statsBanner.value = it.data
        }
        // The same owner is then handed to observeLifecycle.
        observeLifecycle(lifecycleOwner)
    }

    fun hasFavourites(): Boolean {
        return userPreferencesUseCase.hasPreferences()
    }

    /**
     * A bet update is published only when its best odd comes from DIFFUSION. Others are ignored.
     */
    private fun subscribeToBetOdds(eventId: Long, lifecycleOwner: LifecycleOwner) {
        eventRepository.getBetLiveData(eventId).observe(lifecycleOwner) { newBet ->
            if (newBet?.bestOdd()?.oddsSource == OddsSource.DIFFUSION) {
                _bet.value = newBet
            }
        }
        marketRepository.observeOdds(eventId).observe(lifecycleOwner, BetOddsSourceObserver)
    }

    /**
     * Being an object, this one observer is shared by all instances and touches no view model
     * state. For each non-null odd, it queues a detail job through the application's job manager.
     */
    private object BetOddsSourceObserver : Observer<Odd?> {
        override fun onChanged(odds: Odd?) {
            odds?.let {
                val application = TordetorApplication.getInstance()
                application.jobManager.addJobInBackground(
                    application.jobFactory.createBetDetailJob(it)
                )
            }
        }
    }

    fun updateFavouriteTeam(teamName: String, isSelected: Boolean, teamId: Long) {
        // Chooses the add or delete function by isSelected. Both are then called and collected the
        // same way.
        val useCase = when (isSelected) {
            true -> {
                cardUseCase::addTeamToFavourites
            }

            false -> {
                cardUseCase::deleteTeamFromFavourites
            }
        }
        viewModelScope.launch {
            // Each Boolean the chosen flow emits is written to _boostsAvailable.
            useCase(teamName, teamId).collect { _boostsAvailable.value = it }
        }
    }

    fun onEventPaused(eventId: Long) {
    }

    fun onEventResumed(eventId: Long) {
    }

    /** Opens a live odds session for the winner market's bets unless one is already connected. */
    fun subscribeToBets(lifecycleOwner: LifecycleOwner, event: Subevent?) {
        // This check is also true when subscription is null, so a first call always proceeds. A
        // connected session skips all the work below.
        if (subscription?.isConnected() != true) {
            subscription = SessionHandlerManager.closeSession(subscription)
            // LinkedHashSet keeps first-seen order and drops duplicates. For example, bets 11 and
            // 12 in market 7 give ids {"11", "12"} and marketIds {"7"}.
            val ids: MutableSet<String> = LinkedHashSet()
            val marketIds: MutableSet<String> = LinkedHashSet()
            event?.winnerMarket?.bets?.forEach { bet ->
                subscribeToBetOdds(bet.betId, lifecycleOwner)
                ids.add(bet.betId.toString())
                marketIds.add(bet.marketId.toString())
            }
            // With no winner bets, no session opens, and subscription keeps whatever closeSession
            // returned.
            if (ids.isNotEmpty() && marketIds.isNotEmpty()) {
                val path = BetOdds.path(
                    ids,
                    marketIds,
                    bookmakersUseCase.getBookmakerCodes().joinWithPipe()
                )
                // A single path joins the bet ids, the market ids and the pipe-joined bookmaker
                // codes. The session is scoped to viewModelScope and tagged with the class's
                // simple name.
                subscription = SessionHandlerManager.openSession(
                    listOf(path),
                    subscription,
                    repositoryFactory,
                    CallType.BOOKMAKER_ODDS,
                    viewModelScope,
                    tag = FootballDetailsViewModel::class.simpleName
                )
            }
        }
    }
}
