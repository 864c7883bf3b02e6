/*
 * Drives the race details screen. observeSubevent watches a subevent resource from the meetings
 * repository, and handleSubevent turns its status into progress, error or content. On success, tip
 * items are built from the cached subevent and odds on the background executor, then set on the
 * view on the main executor. bindBetObservers then subscribes to odds and bet updates for every
 * bet in those items and records each subscription in boundObservers, so the next bind removes the
 * old ones first. openJalvedor opens a stake screen for one bet when its best-odds bookmaker can
 * be resolved.
 */
package com.tordetor.app.ui.racing.details

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.bet.status.JalvedorJobFactory
import app.bet.status.RaceBetRemoveTask
import app.jalvedor.jobs.base.JobRunner
import app.bet.sort.TipsMapper
import app.jalvedor.store.MeetingsRepository
import app.jalvedor.store.BettingViewModel
import app.jalvedor.store.JalveDorRepository
import app.jalvedor.store.RepositoryProvider
import app.betting.model.Resource
import app.betting.model.ResourceStatus
import app.model.Odd
import app.model.OddsFormat
import app.race.model.RacingDetailsModel
import app.data.repository.AppPreferencesStore
import app.data.repository.OddsCache
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.racing.listeners.BetClickListener
import com.tordetor.app.ui.racing.details.tips.BetListItem
import com.tordetor.app.ui.racing.details.tips.ContentItem
import com.tordetor.app.ui.racing.details.tips.TipsterItem
import com.tordetor.app.utils.common.AppExecutors
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import org.greenrobot.eventbus.EventBus

/**
 * The repositories come from repositoryFactory in init, so the factory must already provide them
 * when the presenter is constructed.
 */
class RaceDetailsPresenter(
    private val detailsView: RacingTipsView,
    eventBus: EventBus,
    jobManager: JobRunner,
    private val jobFactory: JalvedorJobFactory,
    private val repositoryFactory: RepositoryProvider,
    private val appExecutors: AppExecutors
) : BasePresenter<RacingTipsView>(detailsView, eventBus, jobManager) {
    private val marketRepository: BettingViewModel
    private val settingsRepository: AppPreferencesStore
    private val subeventRepository: MeetingsRepository
    private val oddsRepository: OddsCache
    private val fragmentManager: JalveDorRepository

    /**
     * Each entry removes one observer added by observeBound; bindBetObservers runs and clears them
     * all before binding again.
     */
    private val boundObservers = mutableListOf<() -> Unit>()

    /**
     * Observes and records a matching removal, so the observer can be detached before the owner's
     * lifecycle ends.
     */
    private fun <T> observeBound(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<in T>) {
        liveData.observe(owner, observer)
        boundObservers.add { liveData.removeObserver(observer) }
    }

    /**
     * Runs the subevent's race info through the odds cache and maps it to tip items using the sync
     * setting. A missing subevent, missing race info or null mapper result each give an empty
     * list. It is called off the main thread.
     */
    private fun buildContentItems(subeventId: Long): List<ContentItem> {
        val subevent = subeventRepository.getBetItem(subeventId)
        if (subevent != null) {
            val subeventInfo = subevent.raceSubevent
            if (subeventInfo != null) {
                val oddsSubeventInfo = oddsRepository.cacheOdds(subeventInfo)
                val isSyncEnabled =
                    settingsRepository.isSyncEnabled()
                val tipItems = TipsMapper.getTipItems(oddsSubeventInfo, isSyncEnabled)
                tipItems?.let {
                    return it
                } ?: return emptyList()
            }
        }
        return emptyList()
    }

    private fun bindBetObservers(
        subeventId: Long,
        lifecycleOwner: LifecycleOwner,
        contentItems: List<ContentItem?>
    ) {
        bindLifecycle(lifecycleOwner)
        // Drops every observer from the previous bind; otherwise each refresh would add another
        // pair of observers per bet and queue duplicate jobs.
        boundObservers.forEach { it() }
        boundObservers.clear()
        for (item in contentItems) {
            val bets: MutableList<Bet?> = ArrayList<Bet?>()

            // Tipster items give one bet per tip detail, bet list items give only rows whose bet
            // is set, and other item types add nothing.
            if (item is TipsterItem) {
                for (tip in item.tipDetails) {
                    bets.add(tip.bet)
                }
            } else if (item is BetListItem) {
                item.bets?.let { betItems ->
                    for (betItem in betItems) {
                        betItem.bet?.let {
                            val bet = betItem.bet
                            if (bet != null) {
                                bets.add(bet)
                            }
                        }
                    }
                }
            }

            // Two observers per bet: for example, two items holding three bets in total give six
            // subscriptions. The non-null assertion holds because only non-null bets were added.
            for (bet in bets) {
                // A change in the bet's odds triggers a new job for the whole race
                observeBound(oddsRepository.observeOdds(
                    bet!!.betId
                ), lifecycleOwner, Observer { odds ->
                    if (odds != null) {
                        // Every non-null odds emission tags the presenter and queues a linked job
                        // for the whole subevent, not only for this bet.
                        addTag(RaceBetRemoveTask.TAG)
                        jobManager.addJobInBackground(jobFactory.createLinkedJob(subeventId))
                    }
                })
                observeBound(subeventRepository.observeBet(bet.betId),
                    lifecycleOwner, Observer<Bet?> {
                        if (it != null) {
                            // A non-null bet update reaches the view only when the view also
                            // implements BetClickListener.
                            if (detailsView is BetClickListener) {
                                (detailsView as? BetClickListener)?.onBetClick(it)
                            }
                        }
                    })
            }
        }
    }

    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        oddsRepository.observeLifecycle(lifecycleOwner)
    }

    /**
     * A null code returns null without querying the repository.
     */
    fun getBookmaker(bookmakerCode: String?): Bookmaker? {
        return bookmakerCode?.let { repositoryFactory.bookmakersRepository.getBookmakerByName(it) }
    }

    /**
     * Reads the recent searches from the app config; openJalvedor passes them to the stake view
     * model as the bookmaker names.
     */
    fun getBookmakerNames(): List<String> {
        return repositoryFactory.appConfigRepository.recentSearches
    }

    /**
     * Does nothing when the bet's best-odds bookmaker cannot be resolved. Otherwise it updates the
     * bet's odds, builds a view model for this single bet with the bookmaker lookup passed as a
     * lambda, and navigates only when activity is a BaseActivity.
     */
    fun openJalvedor(bet: Bet, activity: Activity?, oddsFormat: OddsFormat, odds: List<Odd>) {
        val form = getBookmaker(bet.bestOddsBookies)
        if (form != null) {
            bet.updateOddsWithBetID()
            val viewModel: JalvedorViewModel =
                JalvedorViewModel(
                    form.bookmakerCode,
                    { getBookmaker(it) },
                    listOf(bet.betId),
                    listOf(bet),
                    null,
                    null,
                    bet.odds,
                    oddsFormat,
                    null,
                    null,
                    getBookmakerNames(),
                    null
                )
            (activity as? BaseActivity)?.navigateTo(
                JalvedorStakeFragment.createDirections(fragmentManager, viewModel, odds),
                "Jalvedor_Stake"
            )
        }
    }

    /**
     * Assigns each repository from the provider once, during construction; all later calls read
     * these fields.
     */
    init {
        marketRepository = repositoryFactory.cardRepository
        settingsRepository = repositoryFactory.userStatsRepository
        subeventRepository = repositoryFactory.meetingsRepository
        oddsRepository = repositoryFactory.oddsRepository
        fragmentManager = repositoryFactory.jalvedorRepository
    }

    fun observeSubevent(lifecycleOwner: LifecycleOwner, subeventId: Long) {
        val subeventData = repositoryFactory.meetingsRepository.observeBetItem(subeventId)
        // Clears this owner's existing observers on the subevent data before adding one, so
        // calling observeSubevent again for the same owner does not stack handlers.
        subeventData.removeObservers(lifecycleOwner)
        subeventData.observe(lifecycleOwner,
                Observer<Resource<RacingDetailsModel>?> { subeventResource: Resource<RacingDetailsModel>? ->
                    if (subeventResource != null) {
                        handleSubevent(lifecycleOwner, subeventResource)
                    }
                })
    }

    fun refreshSubevent(lifecycleOwner: LifecycleOwner, subeventId: Long) {
        // Only hands the owner and id to the meetings repository's attach.
        repositoryFactory.meetingsRepository.attach(lifecycleOwner, subeventId)
    }

    private fun handleSubevent(
        lifecycleOwner: LifecycleOwner,
        subeventResource: Resource<RacingDetailsModel>
    ) {
        // SUCCESS shows content, LOADING shows progress with a message, and any other status hides
        // progress and shows a generic error.
        when (subeventResource.status) {
            ResourceStatus.SUCCESS -> {
                val subevent = subeventResource.data
                (view as RacingTipsView?)?.hideProgress()
                subevent?.let {
                    // Items are built in the background and shown on the main thread
                    appExecutors.backgroundExecutor.execute(Runnable {
                        val contentItems = buildContentItems(it.subeventId)
                        appExecutors.mainExecutor.execute(Runnable {
                            detailsView.setItems(contentItems)
                            // Binding uses the same list just set on the view, so the observers
                            // match the rows on screen.
                            bindBetObservers(it.subeventId, lifecycleOwner, contentItems)
                        })
                    })
                }
            }
            ResourceStatus.LOADING -> {
                val resource = subeventResource.data
                // Past races get the loading-results message; upcoming races, or null data, get
                // the loading-best-odds message.
                val isPastRace = resource != null && resource.isPastRace()
                val message =
                    if (isPastRace) R.string.app_loading_results
                    else R.string.app_loading_best_odds
                (view as RacingTipsView?)?.let {
                    it.showProgress()
                    it.setProgressMessage(message)
                }
            }
            else -> {
                detailsView.hideProgress()
                detailsView.showError(R.string.app_generic_error_reason)
            }
        }
    }
}
