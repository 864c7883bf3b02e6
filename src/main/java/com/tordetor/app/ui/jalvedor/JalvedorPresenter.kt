package com.tordetor.app.ui.jalvedor

import android.app.Activity
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.utils.common.ViewUtils
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.jalvedor.store.RepositoryProvider
import app.betting.model.Resource
import app.betting.model.ResourceStatus
import app.bet.status.JalvedorJobFactory
import app.bet.status.DiffusionBetViewModel
import app.bet.status.MultiBetViewModel
import app.jalvedor.jobs.base.JobRunner
import app.diffusion.session.CallType
import app.diffusion.session.SessionHandler
import app.diffusion.session.SessionHandlerManager
import app.analytics.events.JalvedorEventTracker
import app.text.event.AnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.BigDecimal
import java.net.HttpURLConnection

open class JalvedorPresenter(
        view: JalvedorUpdatableView,
        eventBus: EventBus,
        jobManager: JobRunner,
        private val jobFactory: JalvedorJobFactory,
        private val repositoryFactory: RepositoryProvider,
) : BasePresenter<JalvedorUpdatableView>(view, eventBus, jobManager), JalvedorDiffusionHelper {

        private val scopeJob = SupervisorJob()
        /**
         * Main dispatcher so session work can touch the UI; the SupervisorJob keeps one failing
         * child from cancelling the others.
         */
        private val coroutineScope = CoroutineScope(Dispatchers.Main + scopeJob)
        private var oddsJob: SessionHandler? = null
        private val bestOddsLiveData = MutableLiveData<Resource<JalvedorBookies>>()
        private val jalvedorLiveData = MutableLiveData<Resource<JalvedorBookies>>()
        private val jalvedorRepository = repositoryFactory.userStatsRepository
        private val bookmakerRepository = repositoryFactory.bookmakersRepository
        private val oddsRepository = repositoryFactory.oddsRepository
        private val bookieRepository = repositoryFactory.depositRepository
        private val betRepository = repositoryFactory.categoriesRepository
        private val jalvedorBetRepository = repositoryFactory.selectedBetsRepository
        private val jalvedorDataRepository = repositoryFactory.jalvedorRepository
        private val userRepository = repositoryFactory.settingsRepository
        private val syncRepository = repositoryFactory.betRepository
        private val offerRepository = repositoryFactory.liveOddsUpdatesRepository
        private val shownCountTracker = JalvedorEventTracker()
        private var pendingBookieCode: String? = null
        private var bookieSelectionPending = false

        private fun trackJalvedorScreen(jalvedor: JalvedorBookies?) {
                // Bets are counted by distinct categoryGroupId, so several bets in one group count
                // as a single. A null betsCopy gives a null count and falls through to the
                // multiple name.
                val screenName = if (jalvedor == null || jalvedor.isEmpty()) {
                        "Empty_Jalvedor_Screen"
                } else {
                        val uniqueBets = jalvedor.getBetsCopy()?.distinctBy { it.categoryGroupId }
                        val count = uniqueBets?.size

                        when (count) {
                                1 -> "Single_Jalvedor_Screen"
                                else -> "Multiple_Jalvedor_Screen"
                        }
                }
                AnalyticsTracker.trackScreen(ScreenEvent(screenName))
        }

        private fun trackJalvedorView(jalvedor: JalvedorBookies?) {
                val name = if (jalvedor == null || jalvedor.isEmpty()) {
                        "jalvedor_screen"
                } else {
                        val uniqueBets = jalvedor.getBetsCopy()?.distinctBy { it.categoryGroupId }
                        if (uniqueBets != null && uniqueBets.size == 1) {
                                // With a single group the event uses that filter's name, or an
                                // empty string when no filter is found for the group.
                                betRepository.findFilter(uniqueBets[0].categoryGroupId.toLong())?.name ?: ""
                        } else {
                                "multiple_jalvedor_screen"
                        }
                }

                AnalyticsTracker.trackEvent(AnalyticsEvent("jalvedor_view", name))
        }

        fun refreshJalvedor() {
                jalvedorDataRepository.setAutoAccept(false)
        }

        fun clearBookmakers() {
                jalvedorDataRepository.clearSelections()
        }

        fun loadBookieOdds(bookieCodes: List<String>) {
                // The previous session is always closed first, so at most one bookmaker odds
                // session is held; an empty list only closes it and opens nothing.
                oddsJob = SessionHandlerManager.closeSession(oddsJob)
                if (bookieCodes.isNotEmpty()) {
                        // Codes are sent as one pipe-joined label, e.g. ["B1", "B2"] becomes
                        // "B1|B2".
                        val joinCodes = TextUtils.join("|", bookieCodes)
                        oddsJob = SessionHandlerManager.openSession(listOf(jalvedorBetRepository.getSelectionLabel(joinCodes)),
                                oddsJob,
                                repositoryFactory,
                                CallType.BOOKMAKER_ODDS,
                                coroutineScope,
                                tag = this::class.simpleName
                        )
                }
        }

        fun setPendingBookie(bookieCode: String) {
                // Overwrites any earlier pending code, so only the most recent pending bookie can
                // have its stake applied later.
                bookieSelectionPending = true
                pendingBookieCode = bookieCode
        }

        fun updateBestOdds(forceUpdate: Boolean) {
                // A fresh tag per call, registered before the job is queued, so each update runs
                // as its own tagged job.
                val jobId = MultiBetViewModel.newId()

                addTag(jobId)
                // Results are delivered through the two LiveData objects, which observeBestOdds
                // binds to the view.
                val job = jobFactory.getJalvedorJob(jalvedorLiveData, bestOddsLiveData, forceRefresh = forceUpdate, tag = jobId)
                jobManager.addJobInBackground(job)
        }

        fun getBets(): List<Bet> {
                return jalvedorBetRepository.getBets()
        }

        fun getBookmakerGroups(): LinkedHashMap<String, List<BookmakerFreeBet>>? {
                return bookmakerRepository.getGroupedBookmakers()
        }

        fun findBookmaker(
                bookmakerCode: String,
                identifier: String,
                freebet: Boolean,
        ): BookmakerFreeBet? {

                return jalvedorDataRepository.getBookmakerSelection(false, bookmakerCode, identifier, freebet)
        }

        fun offsetBelowView(loginView: View, offsetCoordinates: JalvedorFragment.TooltipPosition): JalvedorFragment.TooltipPosition {
                // Places the point directly under the login view by adding its height to y.
                return JalvedorFragment.TooltipPosition(offsetCoordinates.x, offsetCoordinates.y + loginView.height
                )
        }

        fun isStakeMultiple(bookieCode: String): Boolean {
                return jalvedorDataRepository.isStakeMultiple(false, bookieCode)
        }

        fun getStakeWithCurrency(
                bookmakerCode: String,
                betIdentifier: String,
                isEachWay: Boolean,
                withCurrency: Boolean,
        ): String? {
                return jalvedorDataRepository.getStakeWithCurrency(
                        false, bookmakerCode, betIdentifier, isEachWay, withCurrency)

        }

        fun getTotalPrice(): String? {
                return jalvedorDataRepository.getTotalStake(false, getBookmakerCode(), false, false)
        }

        fun isChecked(bookieCode: String): Boolean {
                return jalvedorDataRepository.isBetSelected(false, bookieCode)
        }

        fun offsetTooltipView(
                setStakeView: View,
                setStakeTooltipView: View,
                offsetCoordinates: JalvedorFragment.TooltipPosition,
        ): JalvedorFragment.TooltipPosition {
                // Right-aligns the tooltip with the stake view and lifts it by its own height,
                // overlapping the view by 4dp. E.g. stake view 300px wide, tooltip 200x120px, y
                // 500, 4dp = 12px: x moves by 100 and y becomes 500 + 12 - 120 = 392.
                val viewTopOffset = setStakeView.width - setStakeTooltipView.width
                val bottomOffset = ViewUtils.dpToPx(setStakeView.context, 4f).toInt()
                return JalvedorFragment.TooltipPosition(offsetCoordinates.x + viewTopOffset, offsetCoordinates.y + bottomOffset - setStakeTooltipView.height
                )
        }

        fun getEachWay(
                bookieCode: String,
                identifier: String,
                isEachWay: Boolean,
                withCurrency: Boolean,
        ): String? {
                return jalvedorDataRepository.getStake(
                        false, bookieCode, identifier, isEachWay, withCurrency)
        }

        fun getBookmakerStake(bookmakerCode: String): String? {
                return jalvedorDataRepository.getTotalStake(false, bookmakerCode, false, false)
        }

        fun getRelativePosition(childView: View, group: ViewGroup?): JalvedorFragment.TooltipPosition? {
                // offsetDescendantRectToMyCoords throws IllegalArgumentException when childView is
                // not a descendant of group; that case returns null. With a null group the child's
                // own local drawing rect is returned.
                return try {
                        val frame = Rect()
                        childView.getDrawingRect(frame)
                        group?.offsetDescendantRectToMyCoords(childView, frame)
                        JalvedorFragment.TooltipPosition(frame.left, frame.top)
                } catch (ex: IllegalArgumentException) {
                        null
                }
        }

        // Applies the stake of a bookie selected while it was still pending, once that bookie is reported.
        fun onBookieRemoved(bookieCode: String) {
                // Only a report for the pending code does anything; the flag decides whether its
                // stake is applied, and both fields are cleared either way, so a repeated report
                // for the same code applies nothing.
                if (pendingBookieCode != null && pendingBookieCode == bookieCode) {
                        if (bookieSelectionPending) {
                                setBookieStake(bookieCode, true)
                        }
                        bookieSelectionPending = false
                        pendingBookieCode = null
                }
        }

        fun clearBookmakerView() {
                jalvedorRepository.resetStore()
        }

        fun resetBookmakers() {
                jalvedorDataRepository.resetStakes()
        }

        fun hasBetsLoaded(bookieCode: String): Boolean {

                return jalvedorDataRepository.isBetStakeValid(false, bookieCode)
        }

        fun isEachWayImplied(bookieCode: String, identifier: String, freebet: Boolean): Boolean {
                return jalvedorDataRepository.isBetAvailable(false, bookieCode, identifier, freebet)
        }

        fun openStakeScreen(
                activity: Activity,
                bookieViewModel: JalvedorViewModel,
                freebet: Boolean,
        ) {
                val direction = JalvedorStakeFragment.createDirections(jalvedorDataRepository, bookieViewModel, null, freebet)
                (activity as? BaseActivity)?.navigateToDestination(direction, "Jalvedor_Stake")
        }

        fun showTooltip(): Boolean {
                // The tooltip keeps showing until markTooltipShown stores true under this same
                // literal key; both places must use the identical string.
                return !TordetorApplication.instance.localStorage.getBoolean("LocalStorageConstants.TOOL_TIPS_SHOWN", false)
        }

        fun trackShownCount() {
               shownCountTracker.trackAddMoreSelections(jalvedorBetRepository.getBets().size)
        }

        fun removeOffer(offerId: Long) {
                jalvedorBetRepository.removeId(offerId)
                // A forced update follows removal so displayed odds match the remaining
                // selections.
                updateBestOdds(true)
        }

        fun setBetHcap(bookieCode: String, betHcap: String) {
                jalvedorDataRepository.setBetStakeOverride(false, bookieCode, betHcap, false)
        }

        fun refreshBookmakers() {
               syncRepository.clearAccumulator()
        }

        fun markTooltipShown() {
                TordetorApplication.instance.localStorage.putBoolean("LocalStorageConstants.TOOL_TIPS_SHOWN", true

                )
        }

        fun getBookmakerCode(): String? {
                return jalvedorDataRepository.getBookieCodeSelected(false)
        }

        fun setOffers(offerIds: List<Long>) {
                jalvedorDataRepository.setBetIds(offerIds.toMutableList())
        }

        fun hasLoggedInBookmaker(): Boolean {
                return jalvedorRepository.isLoaded()
        }

        override fun destroy() {
                super.destroy()
                // The odds session is closed while its scope is still active, then the scope is
                // cancelled, ending anything left running in it.
                oddsJob = SessionHandlerManager.closeSession(oddsJob)
                coroutineScope.cancel()
        }

        fun observeBestOdds(lifecycleOwner: LifecycleOwner) {
                bestOddsLiveData.observe(lifecycleOwner, object : Observer<Resource<JalvedorBookies>> {
                        override fun onChanged(listResource: Resource<JalvedorBookies>?) {
                                // A null resource or any unlisted status only hides the progress
                                // indicator.
                                when (listResource?.status) {
                                        ResourceStatus.LOADING -> {
                                                view?.showProgress()
                                                view?.setProgressMessage(R.string.app_loading_best_odds)
                                        }

                                        ResourceStatus.SUCCESS -> {
                                                view?.hideProgress()
                                                listResource.data?.let { view?.updateBet(it) }
                                        }

                                        ResourceStatus.ERROR -> {
                                                view?.hideProgress()
                                                // The error message is compared with the text "400";
                                                // any other message, including null, shows the
                                                // no-content state instead.
                                                if (listResource?.message == HttpURLConnection.HTTP_BAD_REQUEST.toString()) {
                                                        view?.showBetsLoaded()
                                                } else {
                                                        view?.onNoContent()
                                                }
                                        }

                                        else -> view?.hideProgress()
                                }
                        }
                })

                jalvedorLiveData.observe(lifecycleOwner, object : Observer<Resource<JalvedorBookies>> {
                        override fun onChanged(listResource: Resource<JalvedorBookies>?) {
                                // Resources without data are ignored, so they never reach the
                                // view.
                                if (listResource?.data != null) {

                                        listResource.data?.let { view?.updateBet(it) }
                                        jalvedorLiveData.postValue(null)
                                }
                        }
                })

        }

        fun observeJalvedorOdds(lifecycleOwner: LifecycleOwner) {

                offerRepository.getWatchlist().observe(lifecycleOwner, Observer { list ->
                        for (diff in list) {
                                // The try sits inside the loop, so one failing item is reported
                                // and the remaining items are still queued.
                                try {
                                        // Each item gets its own tag before its job is queued.
                                        addTag(DiffusionBetViewModel.newId())
                                        jobManager.addJobInBackground(jobFactory.createDiffusionBetJob(diff))

                                } catch (ex: Exception) {
                                        // Logs details about the observed list before reporting the failure.
                                        val crashlytics = FirebaseCrashlytics.getInstance()
                                        // Thread name, list size and null count are logged before
                                        // the exception so the report carries the state of the
                                        // observed list.
                                        val currentThread: Thread = Thread.currentThread()
                                        crashlytics.log("Thread name: " + currentThread.name)
                                        FirebaseCrashlytics.getInstance().log("List size: " + list.size)
                                        FirebaseCrashlytics.getInstance()
                                                .log("List nulls: " + list.count { it == null })
                                        FirebaseCrashlytics.getInstance().recordException(ex)
                                }
                        }
                })
        }

        open fun totalStake(oddsAvailable: Boolean = false, isSubmitting: Boolean = false): String? {

                return jalvedorDataRepository.getTotalStake(false, getBookmakerCode(), oddsAvailable, isSubmitting)
        }

        open fun trackJalvedor(jalvedor: JalvedorBookies?) {
                trackJalvedorView(jalvedor)
                // View event is sent before the screen event for the same jalvedor.
                trackJalvedorScreen(jalvedor)
        }

        /**
         * Delivered on the main thread so the view can be updated directly; events without data
         * are dropped.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        internal fun onDiffussionBookmakerOddsJobJobFinished(event: DiffusionBetViewModel.DataResult) {
                val data = event.data
                if (data != null) {
                        view?.updateBet(data, true)
                }
        }

        fun getPriceAsDecimal(bookmakerCode: String, betIdentifier: String, featured: Boolean): BigDecimal? {
                return if (featured) {
                        // The featured path parses betIdentifier as a Long, so a non-numeric
                        // identifier throws NumberFormatException; the other path uses it as a
                        // string.
                        oddsRepository.getOdds(bookmakerCode, betIdentifier.toLong())?.decimal
                } else {
                        jalvedorDataRepository.getBetOdds(bookmakerCode, betIdentifier)?.decimal
                }
        }

        fun setBetEntry(
                bookieCode: String,
                isChecked: Boolean,
                identifier: String,
                isEachWay: Boolean,
        ) {
                jalvedorDataRepository.setJalveDorEntry(
                        false, bookieCode, isChecked, identifier, isEachWay)

        }

        fun getPriceAsFraction(
                bookmakerCode: String,
                betIdentifier: String,
                featured: Boolean,
        ): String? {
                return if (featured) {
                        // Same Long parsing as getPriceAsDecimal applies here.
                        oddsRepository.getOdds(bookmakerCode, betIdentifier.toLong())?.oddsFractional
                } else {
                        jalvedorDataRepository.getBetOdds(bookmakerCode, betIdentifier)?.oddsFractional
                }
        }

        fun setBookieStake(bookieCode: String, freebet: Boolean) {
                jalvedorDataRepository.setBetStakeBookmaker(false, bookieCode, freebet)
        }

        fun getOddsStatus(bookmakerCode: String, betIdentifier: String, isOverride: Boolean): String? {
                return if (isOverride) {
                        // Long parsing of betIdentifier applies here too; both branches pass the
                        // current session state.
                        oddsRepository.getOddsStatus(bookmakerCode, betIdentifier.toLong(), userRepository.sessionState)
                } else {
                        jalvedorDataRepository.formatBetOdds(bookmakerCode, betIdentifier, userRepository.sessionState)
                }
        }

        fun setBookieEnabled(bookieCode: String, isBookieActive: Boolean) {
                jalvedorDataRepository.setBetStakeEnabled(false, bookieCode, isBookieActive)
        }

        fun stopJobs() {
                cancelJobs()
        }

        fun updateBet(bookmakerCode: String, price: String?, betIdentifier: String, freebet: Boolean) {
                jalvedorDataRepository.setBetOdds(false, bookmakerCode, price, betIdentifier, freebet)
        }

        fun removeBet(betId: Long) {
                jalvedorBetRepository.removeId(betId)
                // Forced refresh for the same reason as removeOffer.
                updateBestOdds(true)
        }

        fun setStakeForAll(
                bookmakerCode: String,
                betIdentifier: String,
                freebet: Boolean,
        ) {
                jalvedorDataRepository.setBetStakeAll(false, betIdentifier, bookmakerCode)

        }

        fun setBetEachWay(betIdentifier: String, isEachWay: Boolean) {
                jalvedorDataRepository.setJalveDorEntry(false, getBookmakerCode(), isEachWay, betIdentifier, false)
        }

        fun clearJalvedor() {
                // Selections and bets are cleared before the view shows the empty state, and the
                // clear is tracked last.
                jalvedorDataRepository.clearSelections()
                jalvedorBetRepository.clear()
                resetSelections()
                view?.showEmpty()
                shownCountTracker.trackClearJalvedor()

        }

        fun clearBetState(betIdentifier: String, isOptimistic: Boolean) {
                jalvedorDataRepository.clearBetStates(false, betIdentifier, isOptimistic)
        }

        fun setBonusBalance(bookieCode: String?, bonusBalance: String?) {
                jalvedorDataRepository.setBetStakeMultiple(false, bookieCode, bonusBalance)
        }

        fun removeFreeBet(bookmakerCode: String, freeBetId: String) {
                jalvedorDataRepository.deselectFreeBet(false, bookmakerCode, freeBetId)
        }

        fun clearStakes() {
                jalvedorDataRepository.clearState(false)
        }

        fun resetSelections() {
               jalvedorDataRepository.resetBets()
        }
}
