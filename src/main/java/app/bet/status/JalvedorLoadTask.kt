/*
 * Runs the bet-slip submission as a retrying job and reports its progress as JalvedorEvent posts
 * on the EventBus: LOADING first, then either DATA with a receipt model or ERROR with a list of
 * errors or a string resource. JalvedorBuilder.submitJalvedor does the submission, and its
 * StageListener keeps the stage field current so that onFailure can report how far the work got
 * when an exception escaped. Warnings on singles and multiples, and any returned errors, are sent
 * to analytics through BetWarning, JalvedorEventTracker and AnalyticsTracker. On success the task
 * also stores the stake and the hidden football market ids before tracking the placed bet.
 */
package app.bet.status

import app.analytics.events.BetWarning
import app.analytics.events.JalvedorEventTracker
import app.analytics.events.JalvedorEventTracker.BetTypeInformation
import app.jalvedor.accumulator.JalvedorError
import app.jalvedor.accumulator.JalvedorResponse
import app.jalvedor.accumulator.JalvedorPayload
import app.jalvedor.accumulator.JalvedorPayload.Jalvedor
import app.jalvedor.accumulator.ErrorCode
import app.betting.api.JalvedorApi
import app.jalvedor.store.AccumulatorRepository
import app.jalvedor.store.JalveDorRepository
import app.jalvedor.store.RepositoryProvider
import app.jalvedor.jobs.base.JalvedorBuilder
import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.JobResource
import app.jalvedor.jobs.base.JobResource.Status
import app.jalvedor.jobs.base.RetryingJob
import app.analytics.AnalyticsTracker
import app.util.collection.isNotNullOrEmpty
import app.text.event.AnalyticsEvent
import app.model.BookmakerCode
import app.model.CategoryGroup
import app.model.Odd
import app.model.OddsSource
import app.data.repository.AppPreferencesStore
import app.data.repository.AppSession
import app.data.repository.BetSelectionStore
import app.data.repository.BookmakerCatalog
import app.data.repository.OddsCache
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.receipt.BetReceiptModel
import com.tordetor.app.ui.jalvedor.receipt.ReceiptBundle
import com.tordetor.app.utils.common.BettingUtils
import org.greenrobot.eventbus.EventBus
import java.net.ConnectException
import java.net.UnknownHostException

class JalvedorLoadTask(
        params : JobSpec,
        eventBus : EventBus,
        private val betService : JalvedorApi,
        repositoryFactory: RepositoryProvider,
        private val isSingleBetMode : Boolean,
        private val selections : List<Odd>?
) : RetryingJob(params, eventBus) {
    /**
     * Only non-nullness counts here, so an empty but non-null list still gives true; this flag
     * picks the bookmaker code and is passed to the builder.
     */
    private val hasSelections = selections != null

    /**
     * The event type posted on the bus: status alone for LOADING, a ReceiptBundle for data or
     * errors, or a string resource id for the no-internet error.
     */
    class JalvedorEvent : JobResource<ReceiptBundle> {
        constructor(stale : Boolean, state : Status) : super(stale, state)
        constructor(stale : Boolean, state : Status, data : ReceiptBundle) : super(stale, state, data)
        constructor(stale : Boolean, state : Status, resId : Int) : super(stale, state, resId)
    }

    /**
     * Starts at BUILD and is overwritten by the builder's stage callbacks, so an unknown error
     * built in onFailure carries the last stage reached.
     */
    private var stage = BettingUtils.JalvedorStage.BUILD

    private val jalvedorRepository : OddsCache = repositoryFactory.oddsRepository
    private val userRepository : AppPreferencesStore = repositoryFactory.userStatsRepository
    private val bookmakerRepository : BetSelectionStore = repositoryFactory.selectedBetsRepository
    private val accountRepository : JalveDorRepository = repositoryFactory.jalvedorRepository
    private val walletRepository : AppSession = repositoryFactory.settingsRepository
    private val bookmakerDetailsRepository : BookmakerCatalog = repositoryFactory.bookmakersRepository
    private val oddsRepository : AccumulatorRepository = repositoryFactory.betRepository
    /**
     * Created on the first tracking call only, which is either trackBetPlaced or trackErrorLoad.
     */
    private val presenter by lazy { JalvedorEventTracker() }

    override fun doWork() {
        // LOADING is posted before any repository or network work, so subscribers can show
        // progress even if loadJalvedor throws.
        eventBus.post(JalvedorEvent(true, Status.LOADING))
        loadJalvedor()
    }

    override fun onFailure(throwable : Throwable, run : Int, total : Int) : JalvedorRequest {
        // Connection and DNS failures post a string-resource error with stale false and skip
        // analytics; every other throwable becomes an UNKNOWN_ERROR at the current stage, posted
        // as a receipt bundle and tracked as "error_load".
        if (throwable is ConnectException || throwable is UnknownHostException) {
            eventBus.post(JalvedorEvent(false, Status.ERROR, R.string.app_no_internet))
        } else {
            val error = JalvedorError(ErrorCode.UNKNOWN_ERROR, null, stage, null, null)
            eventBus.post(JalvedorEvent(true, Status.ERROR, ReceiptBundle(null, listOf(error))))
            val bookmakerCode = accountRepository.getBookieCodeSelected(hasSelections)
            val event = AnalyticsEvent("error_load", error.rawMessage ?: "UNKNOWN_ERROR")
            // A null bookmaker code is reported as the UNRECOGNISED value, so the dimension always
            // has a value.
            event.addDimension("errorBookie", bookmakerCode ?: BookmakerCode.UNRECOGNISED.value)
            event.addDimension("errorCode", error.code.value())
            AnalyticsTracker.trackEvent(event)
        }

        // Both branches return the same non-canceled request.
        return JalvedorRequest(false)
    }

    private fun updateBets(bundle : JalvedorPayload?) {
        // The method does nothing when there is no payload or no usable bookmaker code, since both
        // updates are keyed by that code.
        bundle ?: return
        val bookmakerCode = accountRepository.getBookieCodeSelected(hasSelections)
        if (bookmakerCode.isNullOrBlank()) {
            return
        }

        // Single odds are applied first, tagged with the BUILD_JALVEDOR source, and then the
        // multiples derived for this bookmaker are handed to setBetMarkets.
        jalvedorRepository.applyOddsUpdate(
                bookmakerCode,
                bundle.getSingleOddsToUpdate(),
                OddsSource.BUILD_JALVEDOR
        )
        val betMarketsToAddToJalveDor = bundle.multipleBetsToUpdate(bookmakerCode).toMutableList()
        accountRepository.setBetMarkets(bookmakerCode, betMarketsToAddToJalveDor)
    }

    private fun loadJalvedor() {
        // A null code becomes an empty string here, so the tracking and storage calls below always
        // get a non-null String.
        val bookmakerCode = accountRepository.getBookieCodeSelected(hasSelections).orEmpty()

        // Submits the slip through the builder; each stage it reports is copied into the task's
        // stage field.
        val receiptBundle = JalvedorBuilder.submitJalvedor(
            betService,
            hasSelections,
            isSingleBetMode,
            bookmakerRepository,
            accountRepository,
            jalvedorRepository,
            oddsRepository,
            walletRepository.sessionState,
            object : JalvedorBuilder.StageListener {
                override fun onStage(stage : BettingUtils.JalvedorStage) {
                    this@JalvedorLoadTask.stage = stage
                }
            }
        )

        val jalvedorResponse = receiptBundle.jalvedor
        val errorBundle = receiptBundle.errors
        // Built once, before the error check, and used for warning events and, on success, for
        // trackBetPlaced.
        val betTypeInformation = buildTrackingSummary(bookmakerCode, jalvedorResponse?.jalvedor)

        if (jalvedorResponse != null) {
            // Each warning can expand into several events. A single's own oddsType and betType are
            // used when present; otherwise the session odds type and the summary's bet type are
            // used.
            jalvedorResponse.jalvedor?.singles?.forEach { single ->
                single.warnings?.forEach {
                    BetWarning.create(
                            bookmakerCode,
                            single.oddsType ?: walletRepository.sessionState.oddsType,
                            single.betType ?: betTypeInformation.betType,
                            it,
                            betTypeInformation.categoryGroupName,
                            single.currentDecimalPrice,
                            single.currentTraditionalPrice)
                            .forEach {
                                AnalyticsTracker.trackEvent(it.buildEvent())
                            }
                }
            }
            // Multiples always use the session odds type and pass no traditional price, unlike
            // singles.
            jalvedorResponse.jalvedor?.multiples?.forEach { multiple ->
                multiple.warnings?.forEach {
                    BetWarning.create(
                            bookmakerCode,
                            walletRepository.sessionState.oddsType,
                            multiple.betType ?: betTypeInformation.betType,
                            it,
                            betTypeInformation.categoryGroupName,
                            multiple.currentDecimalPrice,
                            null)
                            .forEach {
                                AnalyticsTracker.trackEvent(it.buildEvent())
                            }
                }
            }
        }

        // Errors win even when a jalvedor came back. Odds and bet markets are still applied and
        // each error is tracked, but only ERROR is posted, with no receipt.
        if (errorBundle.isNotEmpty()) {
            updateBets(jalvedorResponse)
            // Rebuilt from the same arguments, so it holds the same values as betTypeInformation.
            reportErrors(bookmakerCode, errorBundle, buildTrackingSummary(bookmakerCode, jalvedorResponse?.jalvedor))
            eventBus.post(JalvedorEvent(
                    true,
                    Status.ERROR,
                    ReceiptBundle(null, errorBundle)
            ))
            return
        }

        if (jalvedorResponse != null) {
            val betReceipt = jalvedorResponse.jalvedor?.betReceipt

            // The total stake is stored under the bookmaker code and is null when there is no
            // receipt.
            userRepository.putValue(bookmakerCode, betReceipt?.totalBetStake)
            val bookmaker = bookmakerDetailsRepository.getBookmakerByName(bookmakerCode)

            val singleBets = jalvedorResponse.jalvedor?.singles.orEmpty()
            val multipleBets = jalvedorResponse.jalvedor?.multiples.orEmpty()

            var userName = StringBuilder()

            jalvedorResponse.customerWallet?.let {
                if (it.username != null) {
                    userName.append(it.username)
                }

                if (it.balance != null) {
                    if (userName.isNotEmpty()) {
                        userName.append("\n")
                    }
                    userName.append("${it.currency.sign()}${it.balance}")
                }
            }

            // Takes its title from the first single. If every single shares that single's
            // categoryGroupId, the title is the group name. Any other group, or a single without
            // betInformation, gives "multi-sport jalvedor". Example: groups 1, 1, 2 give
            // "multi-sport jalvedor". With no singles, or a first single without info, the title is
            // null.
            val multiSportTitle = if (singleBets.isNotEmpty() && singleBets[0].betInformation != null) {
                val betInformation = singleBets[0].betInformation

                val categoryName = betInformation?.categoryGroupName
                val notMatchingBets = singleBets.filter {
                    it.betInformation == null || betInformation == null ||
                    it.betInformation?.categoryGroupId != betInformation.categoryGroupId
                }

                if (notMatchingBets.isNotNullOrEmpty()) {
                    "multi-sport jalvedor"
                } else {
                    categoryName
                }
            } else {
                null
            }

            // A null useBonusBalance counts as false.
            val receiptModel = BetReceiptModel(
                    singleBets,
                    multipleBets,
                    jalvedorResponse.jalvedor?.betReceipt,
                    walletRepository.sessionState,
                    jalvedorResponse.jalvedor?.useBonusBalance == true,
                    bookmaker,
                    multiSportTitle,
                    jalvedorResponse.customerWallet,
                    jalvedorResponse.jalvedor?.currencyCode
            )

            eventBus.post(JalvedorEvent(
                    true,
                    Status.DATA,
                    ReceiptBundle(receiptModel, null)
            ))

            // Keeps the marketTypeId of football singles only. Example: a football single with
            // market 5, a tennis single with market 7 and a single without betInformation give
            // [5].
            userRepository.setHiddenIds(singleBets.mapNotNull {
                if (it.betInformation?.categoryGroupName == CategoryGroup.FOOTBALL.stringValue) {
                    it.betInformation?.marketTypeId
                } else {
                    null
                }
            })

            // Placement is tracked only on this path, after the DATA post.
            presenter.trackBetPlaced(betTypeInformation)
        } else {
            // This is reached with no response and no errors, so the ERROR post carries an empty
            // error list.
            eventBus.post(JalvedorEvent(
                    true,
                    Status.ERROR,
                    ReceiptBundle(null, errorBundle)
            ))
        }
    }

    private fun reportErrors(
            bookmakerCode : String,
            errors : List<JalvedorError>,
            information : BetTypeInformation
    ) {
        // Sends one trackErrorLoad per error. The message falls back to "UNKNOWN_ERROR", while the
        // raw message is also passed as it is, possibly null.
        errors.forEach {
            presenter.trackErrorLoad(
                    bookmakerCode,
                    it.rawMessage ?: "UNKNOWN_ERROR",
                    it.code.value(),
                    it.rawMessage,
                    information.categoryGroupName,
                    information.betType
            )
        }

    }

    /**
     * A multiple counts only with more than zero lines and a stake per line, and a single only
     * with more than zero lines. Any valid multiple makes the type "Multiple"; otherwise, and also
     * when the jalvedor is null, it is "Single". Example: multiples with (2 lines, no stake) and
     * (0 lines, stake 1) give "Single". The category comes from the first counted single.
     */
    private fun buildTrackingSummary(
            bookmakerCode : String,
            jalvedor : Jalvedor?
    ) : BetTypeInformation {
        val validMultiples = jalvedor?.multiples?.filter {
            (it.numberOfLines ?: 0) > 0 && it.stakePerLine != null
        }

        val singles = jalvedor?.singles?.filter { (it.numberOfLines ?: 0) > 0 }

        val betType = if (validMultiples.isNullOrEmpty()) {
            "Single"
        } else {
            "Multiple"
        }

        // Null when there is no jalvedor or no multiples list. Example: 2 valid multiples and 3
        // valid singles give 5.
        val numberOfBetsOnSlip = validMultiples?.size?.plus(singles?.size ?: 0)

        val totalStake = jalvedor?.betReceipt?.totalBetStake?.toString()
        val categoryGroupName = singles?.firstOrNull()?.betInformation?.categoryGroupName

        return BetTypeInformation(
                bookmakerCode,
                betType,
                totalStake,
                numberOfBetsOnSlip,
                categoryGroupName
        )
    }

    companion object {
        /**
         * Uses the canonical class name, which can be null for classes that have none.
         */
        val TAG = JalvedorLoadTask::class.java.canonicalName
    }
}
