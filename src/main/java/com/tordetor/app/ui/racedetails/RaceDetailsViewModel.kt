/*
 * Drives the race details screen. loadRaceDetails starts a coroutine that maps each ResultState
 * from the odds-history flow onto the state LiveData. On every Success it opens a live session for
 * bookmaker odds on the race's winner market. Each new load first unsubscribes the previous
 * session and cancels the previous collecting job, so only one race feeds the screen at a time.
 * Banner behaviour comes from BannersViewModel, and the favourites store is exposed as the
 * repository.
 */
package com.tordetor.app.ui.racedetails

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.common.ResourceState
import app.banners.BannerSource
import app.banners.viewmodel.BannersViewModel
import app.diffusion.session.CallType
import app.diffusion.session.SessionHandler
import app.diffusion.session.SessionHandlerManager
import app.jalvedor.store.RepositoryProvider
import app.domain.contract.BookmakerRepository
import app.domain.contract.FavouritesStore
import app.domain.contract.OddsHistorySource
import app.domain.contract.PreferencesStore
import app.domain.contract.PromotedOfferSource
import app.model.ResultState
import app.market.type.CategoryType
import app.market.type.RacingCategory
import f.d.b.x0.odds.BetOdds
import app.race.model.RaceSubevent
import app.race.model.RacingDetailsModel
import app.text.joinWithPipe
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class RaceDetailsViewModel @Inject constructor(
    private val racesUsecase: OddsHistorySource,
    bannersUseCase: PromotedOfferSource,
    private val bookmakersUseCase: BookmakerRepository,
    private val userPreferencesUseCase: PreferencesStore,
    private val repositoryFactory: RepositoryProvider,
    private val liveOddsUpdatesUseCase: FavouritesStore,
) : BannersViewModel(bannersUseCase, bookmakersUseCase), BannerSource {

    /**
     * Satisfies BannerSource by returning the injected FavouritesStore.
     */
    override val repository: FavouritesStore
        get() = liveOddsUpdatesUseCase

    private val mutableState = MutableLiveData<ResourceState>()
    val state: LiveData<ResourceState> = mutableState

    /**
     * Holds the session from the most recent loadBookmakerOdds; it is handed back to openSession
     * and unsubscribed on the next load.
     */
    private var currentLoader: SessionHandler? = null

    private var loadJob: Job? = null

    fun loadRaceDetails(subEventId: String, raceType: RacingCategory, raceCategoryType: CategoryType, eventDate: Date) {
        // Cleans up in this order so that updates from the previous race's odds session and flow
        // cannot post into the new load's state.
        currentLoader?.unsubscribeAll()
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // postValue is used because it can be called from any thread; only the latest posted
            // value is guaranteed to reach observers.
            mutableState.postValue(ResourceState.loading())
            val marketsFlow = racesUsecase.getOddsHistoryByEvent(subEventId, raceType, raceCategoryType, eventDate)

            marketsFlow.collect { market ->
                handleRaceResult(market)
            }
        }
    }

    fun isBookmakerSelected(bookmakerCode: String): Boolean {
        return userPreferencesUseCase.isBookiePreferred(bookmakerCode)
    }

    /**
     * Idle is shown as a server error and Maintenance as a network error. Any other result leaves
     * the state unchanged.
     */
    private fun handleRaceResult(result: ResultState<RacingDetailsModel>) {
        when (result) {
            is ResultState.Success ->{
                mutableState.postValue(ResourceState.success(result.data))
                // Runs on every Success emission, so each refreshed model reopens the odds session
                // with that model's bet and market ids.
                loadBookmakerOdds(result.data.raceSubevent)
            }
            is ResultState.Error -> mutableState.postValue(ResourceState.fromMessage(result.errorMsg, result.throwable))
            is ResultState.Idle -> mutableState.postValue(ResourceState.serverError())
            is ResultState.Maintenance -> mutableState.postValue(ResourceState.networkError())
            else -> {}
        }
    }

    /**
     * Builds one odds path from the first market where hasWinnerMarketKindID is true. Sets remove
     * duplicate ids, so five bets in one market give five bet ids and a single market id. A null
     * subevent, or no winner market, leaves both sets empty.
     */
    private fun loadBookmakerOdds(raceSubevent: RaceSubevent?) {
        val betIds = mutableSetOf<String>()
        val marketIds = mutableSetOf<String>()
        raceSubevent?.markets
            ?.firstOrNull {
                it.hasWinnerMarketKindID()
            }?.bets
            ?.forEach {
                betIds.add(it.betId.toString())
                marketIds.add(it.marketId.toString())
            }
        val bookies: Collection<String> = bookmakersUseCase.getBookmakerCodes()
        // The bookmaker codes are joined with a pipe into a single string for the path.
        val marketUrl = BetOdds.path(betIds, marketIds, bookies.joinWithPipe())

        // Passes the previous session in as well as the new path list, so openSession can work
        // with the existing session for this tag.
        currentLoader = SessionHandlerManager.openSession (
            listOf<String>(marketUrl),
            currentLoader,
            repositoryFactory,
            CallType.BOOKMAKER_ODDS,
            viewModelScope,
            tag = RaceDetailsViewModel::class.simpleName
        )
    }

    override fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        // Uses BannerSource's implementation of observeLifecycle explicitly.
        super<BannerSource>.observeLifecycle(lifecycleOwner)
    }
}
