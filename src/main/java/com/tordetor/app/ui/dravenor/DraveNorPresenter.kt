/*
 * Drives a bet-history screen for one bookmaker and one open or closed section, queueing
 * background fetch jobs and passing their results to DraveNorView. Choosing a bookmaker in
 * loadDraveNor updates selectedBookmaker, whose switchMap re-queries the persisted bets. The
 * observer installed from init pushes each list to the view and marks the presenter loaded. Job
 * progress arrives through getBookieData and handleResult, while the repository's view model tells
 * observeCurrentCall which empty, error or load-more state to show. The paging state (loaded,
 * oldestBetDate, needsRefresh) is reset per section and read by requestNextPageIfNeeded, which
 * only fetches after the first list has arrived.
 */
package com.tordetor.app.ui.dravenor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import app.bet.model.BetFilterParams
import app.bet.model.DraveNorViewModel
import app.bet.model.BetSection
import app.bet.model.BetStateFilter
import app.bet.model.MenuTitles
import app.bet.status.DraveNorDateRangeTask
import app.bet.status.DraveNorPageTask
import app.bet.status.DraveNorRangePageTask
import app.bet.status.JalvedorJobFactory
import app.jalvedor.jobs.base.JobRunner
import app.jalvedor.store.DraveNorStore
import app.betting.model.Resource
import app.betting.model.ResourceStatus
import app.betting.OfferType
import app.data.repository.BookmakerCatalog
import app.deeplink.DeepLinkResolver
import app.log.Log
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.persistence.bets.PersistenceManager
import app.text.DateUtils
import com.tordetor.app.common.TordetorApplication
import androidx.lifecycle.switchMap
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.football.detail.FootballDetailsFragment
import com.tordetor.app.ui.racedetails.RaceDetailsFragment
import com.tordetor.app.ui.views.dravenor.DraveNorSectionMapper
import com.tordetor.app.ui.views.dravenor.DraveNorSectionMapper.DraveNorSection
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker

import org.greenrobot.eventbus.EventBus

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

open class DraveNorPresenter(
    private val historyView: DraveNorView,
    eventBus: EventBus,
    jobManager: JobRunner,
    private val jobFactory: JalvedorJobFactory,
    private val draveNorRepository: DraveNorStore,
    private val bookmakersRepository: BookmakerCatalog,
    private val persistenceManager: PersistenceManager
) : BasePresenter<DraveNorView>(historyView, eventBus, jobManager), DraveNorRequester {

    /**
     * Holds the selected bookmaker and the bet-state filter string. loadDraveNor sets it last,
     * after the fetch is queued and the result observer is attached.
     */
    private val selectedBookmaker: MutableLiveData<Pair<DraveNorBookmaker?, String>> = MutableLiveData<Pair<DraveNorBookmaker?, String>>().apply {
        value = Pair(null, "")
    }
    /**
     * Each new selection replaces the underlying query, so the observer only sees bets for the
     * latest bookmaker code and state filter.
     */
    private val betsLiveData = selectedBookmaker.switchMap { pairValues ->
        return@switchMap persistenceManager.observeBets(bookieCode = pairValues.first?.bookieCode ?: "", state = pairValues.second)
    }

    /**
     * Set true on the first non-null bets list and false by resetForSection;
     * requestNextPageIfNeeded does nothing while it is false.
     */
    private var loaded = false

    /**
     * Earliest cutoff date seen since the last reset; recordDateCutoff only ever moves it earlier.
     */
    private var oldestBetDate: Date? = null
    /**
     * Pending refresh flag, set by recordDateCutoff and cleared by resetForSection or by the
     * paginated branch of requestNextPageIfNeeded.
     */
    private var needsRefresh: Boolean = false

    // Results are only handled when the view shows bets for the same section and bookmaker.
    private fun isBetFilteredOut(viewModel: DraveNorViewModel): Boolean {
        if (view?.hasBetsDisplayed() == true) {
            // Chain requests and results flagged hideDialog are also dropped. Because nothing
            // passes while hasBetsDisplayed is false, a view with no bets shown never receives the
            // empty or error states from observeCurrentCall.
            if (viewModel.section == view?.selectedSection && !viewModel.wasChainRequest && !viewModel.hideDialog && viewModel.bookieCode == getSelectedBookieCode()) {
                return false
            }
        }
        return true
    }

    private fun clearDraveNorForBookmaker(bookieCode: String): Job {
        // Deletion runs on the IO dispatcher while the view update waits for it on Main; any
        // exception is only logged, and the view then keeps its current content.
        return GlobalScope.launch(Dispatchers.Main) {
            try {
                val job = async(Dispatchers.IO) { persistenceManager.deleteBookmakerBets(bookieCode) }
                job.await()
                view?.showNoBets()
            } catch (e: Exception) {
                Log.errorThrowable(e)
            }
        }
    }

    /**
     * Null until loadDraveNor has selected a bookmaker, so isBetFilteredOut rejects every result
     * before that.
     */
    private fun getSelectedBookieCode() = selectedBookmaker.value?.first?.bookieCode

    /**
     * Placed after the LiveData fields so betsLiveData already exists when observeBets subscribes
     * to it.
     */
    init {
        observeBets()
    }

    /**
     * result.data is passed to the view as the name of the request whose progress flag is toggled.
     */
    private fun handleResult(result: Resource<String>) {
        when (result.status) {
            // Every finished outcome, success or failure, navigates back and clears the
            // in-progress flag; only LOADING sets it.
            ResourceStatus.SUCCESS,
            ResourceStatus.ERROR,
            ResourceStatus.NO_CONNECTION -> {
                view?.onNavigateBack()
                historyView?.setRequestInProgress(result.data, inProgress = false)
            }
            ResourceStatus.LOADING -> historyView?.setRequestInProgress(result.data, true)
            // Handled like a finished request, then the view is also asked for a login.
            ResourceStatus.MAINTENANCE -> {
                view?.onNavigateBack()
                historyView?.setRequestInProgress(result.data, false)
                view?.onLoginRequired()
            }
        }
    }

    /**
     * Clears the local paging state and the repository's state for the section, so the next fetch
     * starts from the beginning.
     */
    fun resetForSection(section: BetSection) {
        loaded = false
        oldestBetDate = null
        needsRefresh = false
        draveNorRepository.resetSection(section)
    }

    /**
     * Example: with a stored cutoff of day 10, a date of day 5 replaces it, a date of day 12 is
     * ignored and a null date leaves it unchanged. A false refresh never clears a pending refresh.
     */
    fun recordDateCutoff(date: Date?, refresh: Boolean) {
        if (date != null && (oldestBetDate == null || date.before(oldestBetDate))) {
            oldestBetDate = date
        }
        if (refresh) {
            needsRefresh = true
        }
    }

    open fun observeCurrentCall(lifecycleOwner: LifecycleOwner) {
        // Removes this owner's earlier observer first, so repeated calls do not stack observers,
        // and clears the repository's cached view model.
        stopObservingCall(lifecycleOwner)

        draveNorRepository.draveNorViewModel.observe(lifecycleOwner, { viewModel ->
            if (viewModel != null) {

                if (isBetFilteredOut(viewModel)) {
                    return@observe
                }

                when {
                    // Stored bets exist but the last call returned none, so the view offers to
                    // load further back. Missing call dates fall back to now, and lastCallToDate
                    // goes in as the first date argument.
                    !viewModel.hasLastCallFailed &&
                            viewModel.currentBetsStored > 0 &&
                            viewModel.numBetsRetrievedWithLastCall == 0 -> {
                        historyView.showLoadMoreOption(
                                viewModel.lastCallToDate ?: Date(),
                                viewModel.lastCallFromDate?: Date(),
                                viewModel.section
                        )
                    }
                    !viewModel.hasLastCallFailed &&
                            viewModel.currentBetsStored == 0 &&
                            viewModel.numBetsRetrievedWithLastCall == 0 -> historyView?.showNoBets()
                    // A failed call shows a full error screen when nothing is stored and an error
                    // over the list otherwise. When the last call succeeded with new bets, no
                    // branch matches and the list arrives through betsLiveData instead.
                    viewModel.hasLastCallFailed &&
                            viewModel.currentBetsStored == 0 -> historyView?.showErrorState()
                    viewModel.hasLastCallFailed &&
                            viewModel.currentBetsStored > 0 -> historyView?.showErrorWithBets()
                }
            }
        })
    }

    open fun loadDraveNor(
        lifecycleOwner: LifecycleOwner,
        bookmaker: DraveNorBookmaker,
        section: BetSection,
        refresh: Boolean
    ) {
        resetForSection(section)
        // Without refresh no fetch is queued here; later pages come through
        // requestNextPageIfNeeded once the first list has arrived.
        if (refresh) {
            getDraveNor(bookmaker, section, refresh = true)
        }
        // Observers for this section are removed before a new one is attached, so only the current
        // bookmaker's job updates reach handleResult.
        draveNorRepository.removeBookieDataObservers(lifecycleOwner, section)
        draveNorRepository.getBookieData(bookmaker.bookieCode, section)
            .observe(lifecycleOwner, { handleResult(it ?: return@observe) })
        selectedBookmaker.value = Pair(
                bookmaker,
                when (section) {
                    // The section picks the stored state filter: open bets read unsettled rows,
                    // closed bets read settled ones.
                    BetSection.OPEN_BETS -> BetStateFilter.UNSETTLED.state
                    BetSection.CLOSED_BETS -> BetStateFilter.SETTLED.state
                }
            )
    }

    open fun observeRefreshing(lifecycleOwner: LifecycleOwner) {
        stopObservingRefreshing(lifecycleOwner)
        // The bookmaker list is pushed synchronously before the loading flag is observed.
        loadBookmakers()
        draveNorRepository.loading.observe(lifecycleOwner, {
            historyView?.setLoadingIndicator(it ?: return@observe)
        })
    }

    fun observeEmptyState(lifecycleOwner: LifecycleOwner) {
        draveNorRepository.progressVisible.observe(lifecycleOwner, {
            // Any non-null value, true or false, is treated as a finished deletion.
            it ?: return@observe
            historyView?.onDeletionComplete()
        })
    }

    fun observeBookmakerSelection(lifecycleOwner: LifecycleOwner) {
        draveNorRepository.getBookmaker().observe(
            lifecycleOwner,
            { historyView.showBookmakerSelection(it ?: return@observe) }
        )
    }

    fun stopObservingCall(lifecycleOwner: LifecycleOwner) {
        draveNorRepository.draveNorViewModel.removeObservers(lifecycleOwner)
        clearRepositoryCache()
    }

    open fun stopObservingRefreshing(lifecycleOwner: LifecycleOwner) {
        draveNorRepository.loading.removeObservers(lifecycleOwner)
    }

    fun stopObservingEmptyState(lifecycleOwner: LifecycleOwner) {
        draveNorRepository.progressVisible.removeObservers(lifecycleOwner)
    }

    fun stopObservingBookmakerSelection(lifecycleOwner: LifecycleOwner) {
        draveNorRepository.getBookmaker().removeObservers(lifecycleOwner)
    }

    open fun observeBets() {
        // If the view is not a LifecycleOwner, no observer is attached, so loaded stays false and
        // requestNextPageIfNeeded never fetches.
        val owner = historyView as? LifecycleOwner ?: return
        betsLiveData.observe(owner, { states ->
            if (states == null) return@observe
            loaded = true
            view?.showBets(states, selectedBookmaker.value)
        })
    }

    override fun getDraveNor(
        bookmaker: DraveNorBookmaker,
        section: BetSection,
        refresh: Boolean,
        date: Date?
    ) {
        // A fetch only goes ahead for a bookmaker whose code is in getHiddenIds. For any other
        // bookmaker, its stored bets are deleted and the view shows the empty state.
        if (!bookmakersRepository.getHiddenIds().contains(bookmaker.bookieCode)) {
            clearDraveNorForBookmaker(bookmaker.bookieCode)
            return
        }

        val olderDate = draveNorRepository.getOlderDate(section)
        // An explicit date overrides the start computed from the section's older date; the range
        // jobs receive dateFrom and olderDate as their bounds.
        val dateFrom = date ?: DateUtils.addDaysAndWeeks(-6, 0, olderDate)

        when {
            bookmaker.supportsDraveNor && DraveNorSectionMapper.sectionForCode(bookmaker.bookieCode) == DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED -> {
                // The job's class name is added as a tag before the job is queued.
                addTag(DraveNorRangePageTask::class.java.name)
                jobManager.addJobInBackground(
                        jobFactory.createOddsHistoryDiffJob(
                                bookmaker,
                                section,
                                dateFrom,
                                olderDate,
                                persistenceManager,
                                refresh
                        ))
                // The computed start is stored as the next date to request for this section.
                draveNorRepository.setNextDateToRequest(dateFrom, section = section)
            }
            bookmaker.supportsDraveNor &&
                    DraveNorSectionMapper.sectionForCode(bookmaker.bookieCode) == DraveNorSection.PAGINATED -> {
                addTag(DraveNorPageTask::class.java.name)
                // Example: a stored position of 2 requests page 2 and stores 3, so each call
                // advances one page whether or not the job succeeds. Paged jobs use the given date
                // or the current time.
                val page = draveNorRepository.getSectionPosition(section)
                jobManager.addJobInBackground(
                        jobFactory.createBookmakerSectionJob(
                                bookmaker,
                                section,
                                page,
                                date ?: Date(),
                                persistenceManager,
                                refresh
                        ))
                draveNorRepository.setSectionPosition(page + 1, section)
            }
            else -> {
                // Bookmakers without history support, or with any other section mapping, use the
                // plain date-range job.
                addTag(DraveNorDateRangeTask::class.java.name)
                jobManager.addJobInBackground(
                        jobFactory.createOddsHistoryJob(
                                bookmaker, section, dateFrom, olderDate, persistenceManager, refresh
                        ))
                draveNorRepository.setNextDateToRequest(dateFrom, section = section)
            }
        }
    }

    open fun getBookmakersCount(): Int {
        // Returns 0 when the catalog has no list.
        return bookmakersRepository.getBookmakerList()?.size ?: 0
    }

    fun loadBookmakers() {
        val bookmakers = bookmakersRepository.getRecent()
        historyView.showBookmakers(bookmakers.map { DraveNorBookmaker(it) })
    }

    open fun openEventDetails(eventId: Long, offerType: OfferType?, subEventDate: String?, category: RacingCategory?, type: CategoryType?, fromDate: Long?, toDate: Long?, marketId: String?) {
        // -1 marks no event, so nothing opens.
        if (eventId == -1L) {
            return
        }
        var analyticsTag = ""
        when (offerType) {
            OfferType.MATCH -> {
                view?.navigateTo(FootballDetailsFragment.directionsFor(eventId), null, "Football_Subevent")
                return
            }
            OfferType.RACE -> {
                // A race without a category opens nothing.
                category?.let {
                    val directions = RaceDetailsFragment.buildRaceDetailsRoute(subEventDate, eventId, subEventDate, it, type, null)

                    when (it) {
                        RacingCategory.HORSERACING -> analyticsTag = "Horse_Racing_Subevent"
                        RacingCategory.GREYHOUNDS -> analyticsTag = "Greyhounds_Subevent"
                        else -> {}
                    }

                    view?.navigateTo(directions, analytics = null, analyticsTagExtra = analyticsTag)
                    return
                }
                return
            }
            else -> {}
        }
        // Any other offer type, null included, falls through to a deep link. It needs all three
        // values: fromDate and toDate become the category and category group ids, and marketId is
        // only checked for presence.
        if (fromDate != null && toDate != null && marketId != null) {
            val paramsModel = BetFilterParams(categoryId = fromDate, categoryGroupId = toDate)
            val navigator = DeepLinkResolver.fromCompositeId(paramsModel, TordetorApplication.getInstance().repositoryFactory, MenuTitles(TordetorApplication.getInstance().resourceUtils))

            // Nothing happens when the resolver finds no target.
            if (navigator != null) {
                view?.navigateTo(navigator.direction,  navigator.analytics, analyticsTagExtra = "")
            }
        }
    }

    fun requestNextPageIfNeeded(bookmaker: DraveNorBookmaker?, section: BetSection, refresh: Boolean) {
        // No paging happens before the first bets list has arrived since the last reset.
        if (!loaded) {
            return
        }

        val book = bookmaker ?: return

        when (DraveNorSectionMapper.sectionForCode(book.bookieCode)) {
            // Date-range sections, and codes with no mapping, fetch only when the recorded cutoff
            // is older than the section's older date, and they pass that cutoff as the request
            // date.
            DraveNorSection.PREVIOUS_SEVEN_DAYS, DraveNorSection.PREVIOUS_SEVEN_DAYS_PAGINATED, null -> {
                if (oldestBetDate != null && oldestBetDate!!.before(draveNorRepository.getOlderDate(section))) {
                    getDraveNor(book, section, refresh, oldestBetDate)
                }
            }
            DraveNorSection.PAGINATED -> {
                (draveNorRepository.getNewerDate(section)).let { overwriteDate ->
                    val sectionEnabled = draveNorRepository.isSectionEnabled(section)
                    // A pending refresh fetches only if the section is enabled; otherwise the
                    // cutoff is compared with the section's newer date.
                    if (needsRefresh && sectionEnabled) {
                        getDraveNor(book, section, refresh, oldestBetDate)
                    } else if (oldestBetDate != null && oldestBetDate!!.before(overwriteDate))
                        getDraveNor(book, section, refresh, oldestBetDate)
                }

                // The pending refresh is dropped here even when the section was disabled and no
                // fetch was made.
                if (needsRefresh) {
                    needsRefresh = false
                }
            }
            else -> {}
        }
    }

    /**
     * Also called from stopObservingCall, so detaching the call observer clears the cached view
     * model.
     */
    fun clearRepositoryCache() {
        draveNorRepository.clearDraveNorViewModel()
    }
}
