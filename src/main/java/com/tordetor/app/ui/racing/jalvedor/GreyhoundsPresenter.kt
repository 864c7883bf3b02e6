/*
 * Drives a greyhound race card screen. startObserving subscribes to the subevent resource and the
 * market resource, and each race-state emission becomes progress, list or error calls on the view.
 * When races load, each runner's odds and bet streams are observed: odds changes queue a
 * background user job, and bet changes are pushed back to the view. stopObserving must get the
 * same owner and subevent id to detach the two resource observers. The presenter also builds the
 * navigation to the stake screen for a single bet.
 */
package com.tordetor.app.ui.racing.jalvedor

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.racing.listeners.BetClickListener
import com.tordetor.app.ui.racing.selection.model.RaceItem
import com.tordetor.app.ui.racing.selection.model.RunnerItem
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.jalvedor.store.MeetingsRepository
import app.jalvedor.store.BettingViewModel
import app.jalvedor.store.RepositoryProvider
import app.betting.model.Resource
import app.betting.model.ResourceStatus
import app.bet.status.JalvedorJobFactory
import app.bet.status.RaceBetUpdateTask
import app.jalvedor.jobs.base.JobRunner
import app.bet.status.RaceSubeventTask.SubeventData
import app.model.Odd
import app.model.OddsFormat
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.data.repository.BookmakerCatalog
import app.data.repository.OddsCache
import org.greenrobot.eventbus.EventBus
import java.util.Date

open class GreyhoundsPresenter(
    private val raceView: GreyhoundsView,
    eventBus: EventBus,
    jobManager: JobRunner,
    private val jobFactory: JalvedorJobFactory,
    private val repositoryFactory: RepositoryProvider,
    private val subeventId: Long
) : BasePresenter<GreyhoundsView>(raceView, eventBus, jobManager) {
    private val oddsRepository: OddsCache = repositoryFactory.oddsRepository
    private val betRepository: MeetingsRepository = repositoryFactory.meetingsRepository
    private val settingsRepository = repositoryFactory.jalvedorRepository
    private val marketRepository: BettingViewModel = repositoryFactory.cardRepository
    /**
     * Holds the bet LiveData sources watched by observeBetUpdates so they can be detached before
     * the next race list is observed; odds sources are not kept here and are cleared through the
     * odds repository instead.
     */
    private val observedBets = mutableListOf<LiveData<*>>()

    /**
     * Maps one subevent resource emission onto the view. Progress is hidden first, so only LOADING
     * leaves it visible. SUCCESS hands the races to the view and restarts per-runner observation.
     */
    private fun handleRaceState(
        lifecycleOwner: LifecycleOwner,
        racingViewStateModelResource: Resource<SubeventData>
    ) {
        raceView.hideProgress()
        when (racingViewStateModelResource.status) {
            ResourceStatus.LOADING -> {
                raceView.showProgress()
                val racingViewStateModel = racingViewStateModelResource.data
                // Past races load results rather than odds, so the message depends on isPastRace;
                // with no data yet, the best-odds message is shown.
                raceView.setProgressMessage(
                    if (racingViewStateModel != null && racingViewStateModel.isPastRace()) R.string.app_loading_results else R.string.app_loading_best_odds
                )
            }

            ResourceStatus.SUCCESS -> {
                raceView.hideProgress()
                val racingViewStateModel = racingViewStateModelResource.data
                if (racingViewStateModel != null) {
                    raceView.onRacesLoaded(racingViewStateModel.races)
                    // start observing odds
                    racingViewStateModel.races?.let {
                        // This re-subscribes on every SUCCESS emission, which is why
                        // observeBetUpdates first tears down the previous observers.
                        observeBetUpdates(lifecycleOwner, it)
                    }
                }
            }

            // Takes effect only when the view is a Fragment whose activity is a BaseActivity;
            // otherwise nothing is shown for this status.
            ResourceStatus.ERROR -> {
                ((view as? Fragment)?.activity as? BaseActivity)?.showMaintenance()
            }

            else -> raceView.showError(R.string.app_generic_error_reason)
        }
    }

    /**
     * Replaces all per-runner observers for the given race list and watches only RunnerItem
     * entries. For three items of which two are runners, two odds observers and two bet observers
     * are added, and observedBets ends with two entries.
     */
    private fun observeBetUpdates(mLifecycleOwner: LifecycleOwner, runnerItems: List<RaceItem>) {
        // clear previous observers
        clearOddsObservers(mLifecycleOwner)
        // Must run before new observers are added, or each reload would stack another observer per
        // bet and call onBetClick several times per update.
        observedBets.forEach { it.removeObservers(mLifecycleOwner) }
        observedBets.clear()

        // create a list of runner items with bet
        val sku = runnerItems
            .filterIsInstance<RunnerItem>()

        // start observing each bet in the list
        for (runnerItem in sku) {
            oddsRepository.observeOdds(runnerItem.bet.betId)
                .observe(mLifecycleOwner, Observer { odd ->
                    if (odd != null) {
                        // Each non-null odds emission queues a user job for this presenter's
                        // subeventId, not for the runner's bet id.
                        addTag(RaceBetUpdateTask.TAG)
                        jobManager.addJobInBackground(jobFactory.createUserJob(subeventId))
                    }
                })

            // start observing bet updates
            val betSource = betRepository.observeBet(runnerItem.bet.betId)
            observedBets.add(betSource)
            // Bet updates reach the view only if it implements BetClickListener; the fragment
            // does, and refreshes its list there.
            betSource
                .observe(mLifecycleOwner, Observer { bet ->
                    if (bet != null) {
                        (raceView as? BetClickListener)?.onBetClick(bet)
                    }
                })
        }
    }

    /**
     * Delegates removal of this owner's odds observers to the odds repository; it runs before each
     * re-subscription.
     */
    fun clearOddsObservers(lifecycleOwner: LifecycleOwner) {
        oddsRepository.clearAll(lifecycleOwner)
    }

    /**
     * Returns null for a null name without querying the repository; it is passed as a lookup
     * function into the stake model.
     */
    fun getBookmaker(bookmaker: String?): Bookmaker? {
        return bookmaker?.let { repositoryFactory.bookmakersRepository.getBookmakerByName(it) }
    }

    /**
     * Returns nothing itself; it only queues a background job built from the race parameters.
     */
    open fun loadRaceDetails(
        subeventId: Long,
        type: RacingCategory?,
        startTime: Date?,
        categoryType: CategoryType?
    ) {
        jobManager.addJobInBackground(jobFactory.createPaymentJob(type, subeventId, startTime, categoryType))
    }

    fun getBookmakerCodes(): List<String> {
        return repositoryFactory.appConfigRepository.recentSearches
    }

    /**
     * Opens the stake screen for one bet, but only when the bet's best-odds bookmaker name
     * resolves in the given catalog. updateOddsWithBetID runs before the model is built, and
     * navigation happens only if the activity is a BaseActivity.
     */
    fun showJalvedor(
        bet: Bet,
        activity: Activity?,
        bookmakersRepository: BookmakerCatalog,
        oddsFormat: OddsFormat,
        odds: List<Odd>
    ) {
        val bookmaker = bet.bestOddsBookies?.let { bookmakersRepository.getBookmakerByName(it) }
        if (bookmaker != null) {
            bet.updateOddsWithBetID()
            val stakeModel = JalvedorViewModel(
                bookmaker.bookmakerCode,
                this::getBookmaker,
                listOf(bet.betId),
                listOf(bet),
                null,
                null,
                bet.odds,
                oddsFormat,
                null,
                null,
                getBookmakerCodes(),
                null
            )
            val directions = JalvedorStakeFragment.createDirections(
                settingsRepository,
                stakeModel,
                odds
            )
            (activity as? BaseActivity)?.navigateToDestination(
                directions,
                "Jalvedor_Stake"
            )
        }
    }

    fun isJalvedorEnabled(): Boolean {
        return repositoryFactory.sessionRepository.isSessionActive()
    }

    /**
     * Null emissions are ignored, and market data is forwarded only on SUCCESS, so loading and
     * error market states never reach onMarketUpdated.
     */
    fun startObserving(lifecycleOwner: LifecycleOwner, subeventId: Long) {
        marketRepository.getResourceItem(subeventId)
            .observe(lifecycleOwner, Observer { racingViewStateModelResource ->
                if (racingViewStateModelResource != null) {
                    handleRaceState(lifecycleOwner, racingViewStateModelResource)
                }
            })
        marketRepository.getMarketResource(subeventId)
            .observe(lifecycleOwner, Observer { marketResource ->
                if (marketResource == null) return@Observer
                if (marketResource.status == ResourceStatus.SUCCESS) {
                    raceView.onMarketUpdated(marketResource.data)
                }
            })
    }

    /**
     * Removes this owner's observers from both resources; the per-runner observers added by
     * observeBetUpdates stay attached.
     */
    fun stopObserving(lifecycleOwner: LifecycleOwner, subeventId: Long) {
        marketRepository.getResourceItem(subeventId).removeObservers(lifecycleOwner)
        marketRepository.getMarketResource(subeventId).removeObservers(lifecycleOwner)
    }
}
