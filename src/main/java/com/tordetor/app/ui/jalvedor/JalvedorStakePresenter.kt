/*
 * Presenter that sits between a JalvedorView and the jalvedor store and the other repositories,
 * all taken once from a single RepositoryProvider. Most methods pass stake, selection and free-bet
 * reads and writes straight through to the jalvedor store. Loading work is handed to background
 * jobs from the job factory, and most of them first register a fresh tag through addTag. Results
 * come back two ways: jobs write Resource values into the two LiveData fields, which reach the
 * view only after observeData is called, and EventBus events arrive on the main thread. At most
 * one bookmaker-odds session is kept open at a time, running in a presenter-owned coroutine scope
 * that onStop closes and cancels.
 */
package com.tordetor.app.ui.jalvedor

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.jalvedor.receipt.BetReceiptModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import app.analytics.AnalyticsTracker
import app.diffusion.session.CallType
import app.diffusion.session.SessionHandler
import app.diffusion.session.SessionHandlerManager
import app.bet.status.AccumulatorBetViewModel
import app.bet.status.JalvedorJobFactory
import app.bet.status.JalvedorLoadTask.JalvedorEvent
import app.bet.status.BuildJalvedorViewModel
import app.bet.status.DiffusionBetViewModel
import app.bet.status.DiffusionBetViewModel.DataResult
import app.bet.status.MultiBetViewModel
import app.jalvedor.jobs.base.JobResource
import app.jalvedor.jobs.base.JobRunner
import app.jalvedor.accumulator.JalvedorError
import app.jalvedor.store.JalveDorRepository
import app.jalvedor.store.RepositoryProvider
import app.betting.model.MultipleBet
import app.betting.model.Resource
import app.betting.model.ResourceStatus
import app.text.event.AnalyticsEvent
import app.model.Odd
import f.d.b.x0.odds.BetOdds
import app.data.repository.AppPreferencesStore
import app.data.repository.AppSession
import app.data.repository.AuthRepository
import app.data.repository.BetSelectionStore
import app.data.repository.BookmakerCatalog
import app.data.repository.OddsCache
import app.data.repository.WatchlistStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

open class JalvedorStakePresenter(
    view: JalvedorView,
    eventBus: EventBus,
    jobManager: JobRunner,
    private val jobFactory: JalvedorJobFactory,
    private val repositoryFactory: RepositoryProvider
) : BasePresenter<JalvedorView>(view, eventBus, jobManager), JalvedorDiffusionHelper {

    /**
     * SupervisorJob means a failing child coroutine does not cancel its siblings or the scope. It
     * is created once, so after onStop cancels it the scope cannot run new work.
     */
    private val coroutineJob: CompletableJob = SupervisorJob()
    /**
     * Coroutines launched here run on the main thread, so session callbacks can touch the view
     * directly.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main + coroutineJob)
    /**
     * Every repository is read from the provider once, at construction, and the same instance is
     * used for the presenter's whole life.
     */
    private val jalvedorStore: JalveDorRepository = repositoryFactory.jalvedorRepository
    private val bookmakerRepository: BookmakerCatalog = repositoryFactory.bookmakersRepository
    private val oddsRepository: OddsCache = repositoryFactory.oddsRepository
    private val accountRepository: AuthRepository = repositoryFactory.depositRepository
    private val preferencesStore: AppPreferencesStore = repositoryFactory.userStatsRepository
    private val stakeStore: BetSelectionStore = repositoryFactory.selectedBetsRepository
    private val settingsRepository: AppSession = repositoryFactory.settingsRepository
    private val jalvedorSource: WatchlistStore = repositoryFactory.liveOddsUpdatesRepository
    /**
     * Holds the current bookmaker-odds session. refreshBookmakerOdds replaces it and onStop closes
     * it.
     */
    private var bookmakerOddsJob: SessionHandler? = null
    /**
     * Written by the jobs from enqueueBestOddsJob and enqueueJalvedorJob. observeData turns its
     * LOADING, SUCCESS and ERROR states into progress, content or no-content calls.
     */
    private val bestOddsLiveData: MutableLiveData<Resource<JalvedorBookies>> = MutableLiveData()
    /**
     * Written by the best-odds and fetch jobs. Its observer forwards only non-null data to the
     * view and ignores status.
     */
    private val placeBetLiveData: MutableLiveData<Resource<JalvedorBookies>> = MutableLiveData()
    /**
     * Set by markRefreshPending and used at most once: the next refreshView clears it whether or
     * not it acted on it.
     */
    private var refreshPending: Boolean = false

    fun setBetState(isAccumulatorBet: Boolean, bookieCode: String, isFreeBet: Boolean) {
        jalvedorStore.setBetStakeEnabled(isAccumulatorBet, bookieCode, isFreeBet)
    }

    fun addBet(
        isForPlaceBet: Boolean, bookieName: String?,
        freeBet: BookmakerFreeBet?, identifier: String, isPrimary: Boolean
    ) {
        jalvedorStore.setBookmakerSelection(isForPlaceBet, bookieName, freeBet, identifier, isPrimary)
    }

    /**
     * A null bookie code makes this a silent no-op. The job is given a one-item bookie list and
     * writes into both LiveData fields.
     */
    private fun enqueueBestOddsJob(bookieCode: String?, enabled: Boolean) {
        if (bookieCode == null) return

        // The tag is registered with the base presenter before the job that carries it is queued.
        val tag: String = MultiBetViewModel.newId()
        addTag(tag)

        val bestOddsJob = jobFactory.getJalvedorJob(
            placeBetLiveData, bestOddsLiveData,
            listOf(bookieCode), enabled, tag
        )

        jobManager.addJobInBackground(bestOddsJob)
    }

    /**
     * Rebuilds the whole jalvedor rather than one bookie. Only bestOddsLiveData receives the
     * result.
     */
    private fun enqueueJalvedorJob(isOnInitialize: Boolean) {
        val tag: String = AccumulatorBetViewModel.newId()
        addTag(tag)

        val jalvedorJob = jobFactory.createDiffusionJob(bestOddsLiveData, tag, isOnInitialize)

        jobManager.addJobInBackground(jalvedorJob)
    }

    /**
     * The old session is always closed first, so at most one is open. A hidden bookie code returns
     * right after that close, which leaves no session open for it.
     */
    fun refreshBookmakerOdds(bookieCode: String) {
        bookmakerOddsJob = SessionHandlerManager.closeSession(bookmakerOddsJob)
        if (bookmakerRepository.getHiddenIds().contains(bookieCode))
            return
        // The session covers a single selection label, the one the stake store gives for this
        // bookie code, and is tagged with the runtime class name.
        bookmakerOddsJob = SessionHandlerManager.openSession(
            listOf(stakeStore.getSelectionLabel(bookieCode)),
            bookmakerOddsJob,
            repositoryFactory,
            CallType.BOOKMAKER_ODDS,
            coroutineScope,
            tag = this::class.simpleName
        )
    }

    fun removeFreeBet(isMultiEnabled: Boolean, bookieCode: String?, freeBetId: String) {
        jalvedorStore.deselectFreeBet(isMultiEnabled, bookieCode, freeBetId)
    }

    fun markRefreshPending() {
        refreshPending = true
    }

    val jalveDorRepository: JalveDorRepository
        get() = jalvedorStore

    fun getBetOddsList(bookmakerCode: String): List<Odd> {
        return oddsRepository.getOddsList(bookmakerCode, stakeStore.getPendingIds())
    }

    fun getBookmaker(
        isAccumulatorBet: Boolean,
        selectionSummary: String?,
        identifier: String,
        isExchange: Boolean
    ): BookmakerFreeBet? {
        return jalvedorStore.getBookmakerSelection(
            isAccumulatorBet,
            selectionSummary,
            identifier,
            isExchange
        )
    }

    fun getFreeBetAmount(
        isAccumulatorBet: Boolean,
        bookmakerCode: String,
        freeBetId: String
    ): String? {
        return jalvedorStore.getBetStakeText(isAccumulatorBet, freeBetId, bookmakerCode)
    }

    val betSelectionStore: BetSelectionStore
        get() = stakeStore

    fun getJalvedorViewModel(): JalvedorViewModel? {
        return jalvedorStore.getJalvedorView()
    }

    fun getStake(
        isEnabled: Boolean,
        bookieCode: String?,
        identifier: String,
        isLabel: Boolean,
        includeLabel: Boolean = false
    ): String? {
        return jalvedorStore.getStake(
            isEnabled,
            bookieCode,
            identifier,
            isLabel,
            includeLabel
        )
    }

    fun getJalveDorLabel(isAccumulatorBet: Boolean, bookmakerCode: String): String? {
        return jalvedorStore.getJalveDorLabel(isAccumulatorBet, bookmakerCode)
    }

    fun getTextOrStakeTotal(
        isStakeTotal: Boolean,
        bookieCode: String?,
        showFreeBetTotal: Boolean,
        includeFreeBetTotal: Boolean
    ): String? {
        return jalvedorStore.getTotalStake(
            isStakeTotal,
            bookieCode,
            showFreeBetTotal,
            includeFreeBetTotal
        )
    }

    /**
     * Does nothing unless the view reports a title. That title is used as the bookie code for both
     * the reload and the pending stake reset.
     */
    fun refreshView() {
        view?.getTitle()?.let { targetBookieCode: String ->
            loadJalvedor(targetBookieCode)
            if (refreshPending) {
                // A missing view or a null isEnabled counts as false.
                setBookieStake(view?.isEnabled ?: false, targetBookieCode, true)
            }
        }
        // Runs even when the title is null, so a pending refresh is dropped rather than carried
        // over to a later call.
        refreshPending = false
    }

    fun isFreeBetSelected(isAccumulatorBet: Boolean, bookieCode: String): Boolean {
        return jalvedorStore.isBetSelected(isAccumulatorBet, bookieCode)
    }

    fun getTotalStake(isAccumulatorBet: Boolean): String? {
        // Reads the total for whichever bookie the store currently has selected in this mode, with
        // both free-bet flags off.
        return jalvedorStore.getTotalStake(isAccumulatorBet, jalvedorStore.getBookieCodeSelected(isAccumulatorBet), false, false)
    }

    fun isBookieSelected(isAccumulatorBet: Boolean, bookieCode: String?): Boolean {
        return jalvedorStore.isBetSelected(isAccumulatorBet, bookieCode)
    }

    fun isBookieLevelChange(optionChecked: Boolean, bookieCheckedIds: String?): Boolean {
        // A null id string is passed as an empty string.
        return jalvedorStore.isStakeMultiple(optionChecked, bookieCheckedIds ?: "")
    }

    fun hasStake(
        isAccumulatorBet: Boolean,
        bookieCode: String?,
        identifier: String,
        isExchange: Boolean
    ): Boolean {
        return jalvedorStore.isBetAvailable(isAccumulatorBet, bookieCode, identifier, isExchange)
    }

    fun openReceiptScreen(activity: Activity?, viewModel: BetReceiptModel, isPlaceBet: Boolean) {
        val directions: NavDirections = JalvedorReceiptFragment.create(
            viewModel, isPlaceBet
        )
        // The fragment the receipt replaces: the stake screen for a placed bet, otherwise the main
        // jalvedor screen.
        val stakeId: Int =
            if (isPlaceBet) R.id.jalvedor_stake_fragment else R.id.jalvedor_fragment

        (activity as? BaseActivity)?.let { baseActivity: BaseActivity ->
            val options: NavOptions = NavOptions.Builder().setPopUpTo(stakeId, true).build()
            baseActivity.navigateToDestination(directions, "Jalvedor_Receipt", navOptions = options)
        }
    }

    fun onBookieBetsSelected(
        isLocallyAllowed: Boolean,
        bettingSlipBets: List<Odd>?,
        isRemote: Boolean,
        bookieName: String?
    ) {
        // The stake-open flag is changed only when a bookie name is given. The selection job is
        // queued either way and gets no tag.
        if (bookieName != null) {
            jalvedorStore.setStakeOpen(isRemote, bookieName)
        }
        jobManager.addJobInBackground(
            jobFactory.createSelectionJob(
                isLocallyAllowed, bettingSlipBets
            )
        )
    }

    fun setBetToBookie(isMultiEnabled: Boolean, stakeValue: String?, bookmakerCode: String) {
        jalvedorStore.setBetStakeAll(isMultiEnabled, stakeValue, bookmakerCode)
    }

    fun isFreeBetApplied(isAccumulatorBet: Boolean, bookieCode: String?, freeBetId: String): Boolean {
        return jalvedorStore.isBetInSlip(isAccumulatorBet, freeBetId, bookieCode)
    }

    fun getStakeValue(
        isStakeSelected: Boolean,
        bookmakerCode: String,
        betIdentifier: String,
        isExchange: Boolean,
        includeLabel: Boolean
    ): String? {
        return jalvedorStore.getStakeWithCurrency(
            isStakeSelected,
            bookmakerCode,
            betIdentifier,
            isExchange,
            includeLabel
        )
    }

    fun resetBookie(isAccumulatorBet: Boolean, betIdentifier: String, isExchange: Boolean) {
        // Writes through the same store call as setBookieStake, with the identifier in the
        // bookie-code position.
        jalvedorStore.setBetStakeBookmaker(isAccumulatorBet, betIdentifier, isExchange)
    }

    fun setBookieStake(errorState: Boolean, bookieCode: String, freeBetState: Boolean) {
        jalvedorStore.setBetStakeBookmaker(errorState, bookieCode, freeBetState)
    }

    fun hasSelectedBookie(freeBetState: Boolean, bookieCode: String): Boolean {
        // Uses the same store check as isBookieLevelChange, without the null-to-empty mapping.
        return jalvedorStore.isStakeMultiple(freeBetState, bookieCode)
    }

    fun setEnabled(isEnabled: Boolean, isCashDisabled: Boolean) {
        jalvedorStore.setOffersSectionOpenState(isEnabled, isCashDisabled)
    }

    fun setBookmakerErrors(
        isAccumulatorBet: Boolean,
        bookieCode: String,
        errors: List<JalvedorError>
    ) {
        // toList hands the store a new list, so later edits to a mutable list passed in by the
        // caller do not reach it.
        jalvedorStore.setErrors(isAccumulatorBet, bookieCode, errors.toList())
    }

    fun setStakeValue(isAccumulatorBet: Boolean, bookieCode: String?, stake: String?) {
        jalvedorStore.setBetStakeMultiple(isAccumulatorBet, bookieCode, stake)
    }

    /**
     * The super call runs first, then the session is closed and the scope cancelled. Any later
     * refreshBookmakerOdds opens its session on a scope that is already cancelled.
     */
    override fun onStop() {
        super.onStop()
        bookmakerOddsJob = SessionHandlerManager.closeSession(bookmakerOddsJob)
        coroutineScope.cancel()
    }

    fun observeData(lifecycleOwner: LifecycleOwner) {
        bestOddsLiveData.observe(lifecycleOwner, object : Observer<Resource<JalvedorBookies>?> {
            override fun onChanged(resource: Resource<JalvedorBookies>?) {
                // A null resource has a null status and falls to the else branch, which only hides
                // progress.
                when (resource?.status) {
                    ResourceStatus.LOADING -> {
                        view?.showProgress()
                        view?.setProgressMessage(R.string.app_loading_best_odds)
                    }

                    ResourceStatus.SUCCESS -> {
                        view?.hideProgress()
                        view?.showMessage(resource.data)
                    }

                    ResourceStatus.ERROR -> {
                        view?.hideProgress()
                        // An error whose message is exactly "400" hides progress without showing
                        // the no-content state. Any other message, null included, shows it.
                        if (resource.message != "400")
                            view?.onNoContent()
                    }

                    else -> view?.hideProgress()
                }
            }
        })

        placeBetLiveData.observe(lifecycleOwner, object : Observer<Resource<JalvedorBookies>?> {
            override fun onChanged(resource: Resource<JalvedorBookies>?) {
                if (resource?.data != null)
                    view?.showMessage(resource.data)
            }
        })
    }

    fun observeJalvedorItems(lifecycleOwner: LifecycleOwner) {
        // Every emission of the watchlist re-queues one diffusion job per element, including
        // elements already handled in earlier emissions.
        jalvedorSource.getWatchlist().observe(
            lifecycleOwner, Observer<List<BetOdds?>> {
                for (odds: BetOdds? in it) {
                    try {
                        addTag(DiffusionBetViewModel.newId())
                        // A null element throws at the non-null assertion, the catch records it,
                        // and the loop moves on to the next element. The tag on the line above has
                        // already been added by then.
                        jobManager.addJobInBackground(jobFactory.createDiffusionBetJob(odds!!))
                    } catch (e: Exception) {
                        // Extra context for the crash report before recording the failure
                        FirebaseCrashlytics.getInstance().log("List size: " + it.size)
                        // Logs the number of null entries in the whole emitted list, not just the
                        // failing one.
                        FirebaseCrashlytics.getInstance().log("List nulls: " + it.count { odd: BetOdds? -> odd == null })
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
            })
    }

    fun trackStakeClose(bookmakerCode: String, isAccumulatorBet: Boolean) {
        // Reads the total for the given bookie with both free-bet flags off. For example, "5.00"
        // gives "stake_entered", while null or "" gives "no_stake_entered".
        val enteredStake: String? = jalvedorStore.getTotalStake(isAccumulatorBet, bookmakerCode, false, false)
        val stakeStatus: String =
            if (!enteredStake.isNullOrEmpty()) "stake_entered" else "no_stake_entered"
        val event: AnalyticsEvent = AnalyticsEvent(
            "jalvedor_stake_close",
            stakeStatus
        )

        AnalyticsTracker.track(event)
    }

    /**
     * EventBus calls this on the main thread. Events with null data are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    internal fun onDiffussionBookmakerOddsJobJobFinished(event: DataResult) {
        if (event.data != null) {
            view?.showMessage(event.data)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaceBetFinished(event: JalvedorEvent) {
        // Fallback message, used when an event carries no error code (-1).
        val errorId: Int = R.string.app_generic_error_reason
        // Only events with isStale set go through the status handling. Any other event hides
        // progress and shows an error without looking at its status or data.
        if (event.isStale) {
            when (event.status) {
                JobResource.Status.LOADING -> {
                    view?.showProgress()
                    view?.setProgressMessage(R.string.jalvedor_stake_placing_bet)
                }

                // A DATA result with no receipt is shown as the generic error.
                JobResource.Status.DATA -> {
                    view?.hideProgress()
                    if (event.data?.receipt != null) {
                        view?.showBet(event.data.receipt)
                    } else {
                        view?.showError(R.string.app_generic_error_reason)
                    }
                }

                JobResource.Status.ERROR -> {
                    view?.hideProgress()
                    // Per-bookmaker errors take priority over the event code. The event code is
                    // used only when that list is null or empty.
                    if (!event.data?.errors.isNullOrEmpty()) {
                        view?.showBookmakers(event.data.errors)
                    } else {
                        view?.showError(
                            if (event.code > 0) event.code else errorId
                        )
                    }
                }

                else -> view?.hideProgress()
            }
        } else {
            view?.hideProgress()
            view?.showError(
                if (event.code > 0) event.code else errorId
            )
        }
    }

    fun updateSelection(
        isAccumulatorBet: Boolean,
        bookieCode: String?,
        isSelected: Boolean,
        identifier: String,
        isExchange: Boolean
    ) {
        jalvedorStore.setJalveDorEntry(isAccumulatorBet, bookieCode, isSelected, identifier, isExchange)
    }

    fun touchLastUpdate() {
        // Stores the current time through the start-date setter.
        preferencesStore.setStartDate(Date())
    }

    /**
     * True when the stored sync time is strictly later than now minus one hour. With now at 10:30
     * the threshold is 09:30, so 09:45 gives true and exactly 09:30 gives false.
     */
    fun wasUpdatedWithinLastHour(): Boolean {
        val date: Date = preferencesStore.getLastSyncDate()
        val calendar = GregorianCalendar()
        calendar.add(Calendar.HOUR, -1)
        return date.after(calendar.time)
    }

    fun getBetTypes(bookmakerCode: String): List<MultipleBet> {
        return jalvedorStore.getBetMarkets(bookmakerCode)
    }

    fun setStake(
        isStakeSelected: Boolean,
        bookieCode: String?,
        stake: String?,
        identifier: String,
        isExchange: Boolean
    ) {
        jalvedorStore.setBetOdds(
            isStakeSelected,
            bookieCode,
            stake,
            identifier,
            isExchange
        )
    }

    fun selectFreeBet(isAccumulatorBet: Boolean, bookieCode: String?, freeBetId: String?) {
        jalvedorStore.setBetStakeAll(isAccumulatorBet, freeBetId, bookieCode ?: "")
    }

    fun onOddsChanged(position: Long, bookieCode: String?) {
        // The position is recorded in the stake store before the bookie's best odds are
        // re-queried.
        stakeStore.addId(position)
        enqueueBestOddsJob(bookieCode, true)
    }

    fun onOddsRemoved(position: Long, isBookieLevel: Boolean, bookieCode: String?) {
        // The removal is applied to the stake store before either job is queued, so that job sees
        // the updated set.
        stakeStore.removeId(position)
        // A removal at bookie level refreshes only that bookie's best odds. Otherwise the whole
        // jalvedor is rebuilt with isOnInitialize set.
        if (isBookieLevel) {
            enqueueBestOddsJob(bookieCode, true)
        } else {
            enqueueJalvedorJob(true)
        }
    }

    fun isBetTypeAvailable(bookmakerCode: String, betType: String): Boolean {
        return jalvedorStore.isBookmakerSelected(bookmakerCode, betType)
    }

    fun loadJalvedor(bookieCode: String?) {
        val tag: String = BuildJalvedorViewModel.newId()
        addTag(tag)

        // Only placeBetLiveData is passed in, so the fetch result reaches the view through the
        // observer that ignores status. A null bookie code is passed through unchanged.
        val jalvedorJob = jobFactory.createFetchBetJob(placeBetLiveData, bookieCode, tag)
        jobManager.addJobInBackground(jalvedorJob)
    }

    fun isBetsActive(isAccumulatorBet: Boolean): Boolean {
        return jalvedorStore.isAcceptingBets(isAccumulatorBet)
    }

    fun setJalveDorState(isVisible: Boolean) {
        // Uses one flag for both arguments, unlike setEnabled, which sets the two independently.
        jalvedorStore.setOffersSectionOpenState(isVisible, isVisible)
    }

    /**
     * In label mode the odds come from the odds cache by numeric id; otherwise from the jalvedor
     * store by the raw identifier. Null when neither has a match.
     */
    fun getDecimalOdds(bookmakerCode: String, betIdentifier: String, isLabel: Boolean): BigDecimal? {
        if (isLabel) {
            // In label mode the identifier must parse as a Long. A value such as "12a" makes
            // toLong throw NumberFormatException, which is not caught here.
            val bet: Odd? = oddsRepository.getOdds(bookmakerCode, betIdentifier.toLong())
            if (null != bet) {
                return bet.decimal
            }
        } else {
            val slip: Odd? = jalvedorStore.getBetOdds(bookmakerCode, betIdentifier)
            if (null != slip) {
                return slip.decimal
            }
        }
        return null
    }

    /**
     * Follows the same lookup as getDecimalOdds but returns the fractional text. It carries the
     * same Long-parsing rule in label mode.
     */
    fun getFractionalOdds(bookmakerCode: String, betIdentifier: String, isLabel: Boolean): String? {
        if (isLabel) {
            val bet: Odd? = oddsRepository.getOdds(bookmakerCode, betIdentifier.toLong())
            if (null != bet) {
                return bet.oddsFractional
            }
        } else {
            val slip: Odd? = jalvedorStore.getBetOdds(bookmakerCode, betIdentifier)
            if (null != slip) {
                return slip.oddsFractional
            }
        }
        return null
    }

    fun setBetType(
        isAccumulatorBet: Boolean,
        bookmakerCode: String,
        betIdentifier: String,
        isExchange: Boolean
    ) {
        jalvedorStore.setBetStakeOverride(
            isAccumulatorBet,
            bookmakerCode,
            betIdentifier,
            isExchange
        )
    }

    /**
     * Both branches format the odds using the current session state. Label mode needs a numeric
     * identifier, as in getDecimalOdds.
     */
    fun getBookieOdds(bookmakerCode: String, betIdentifier: String, isLabel: Boolean): String? {
        return if (isLabel) oddsRepository.getOddsStatus(
            bookmakerCode,
            betIdentifier.toLong(),
            settingsRepository.sessionState
        ) else jalvedorStore.formatBetOdds(bookmakerCode, betIdentifier, settingsRepository.sessionState)
    }

    fun resetStakes(isAccumulatorBet: Boolean) {
        // Clears the store's state for one mode only, accumulator or single.
        jalvedorStore.clearState(isAccumulatorBet)
    }
}
