/*
 * Fetches one bookmaker's bets placed between olderDate and newerDate in a single request, and
 * stores either the open or the closed list, depending on section, through PersistenceManager.
 * doWork sets the bookie's Resource in DraveNorStore to loading, then to success, maintenance
 * (HTTP 503) or error, and clears the store's loading flag at its end. Alongside that status it
 * publishes a DraveNorViewModel carrying the locally stored bet count, the number loaded and the
 * requested Date range. If the work throws, onFailure records the failure and hands newerDate back
 * to the store as the next date to request.
 */
package app.bet.status

import app.bet.model.DraveNorViewModel
import app.bet.model.BetSection
import app.bet.model.BetStateFilter
import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.DraveNorStore
import app.betting.api.JalvedorApi
import app.betting.model.Resource
import app.persistence.bets.PersistenceManager
import app.text.DateUtils
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal
import java.util.Date

class DraveNorDateRangeTask(
    request: JobSpec,
    eventBus: EventBus,
    private val betService: JalvedorApi,
    private val draveNorRepository: DraveNorStore,
    private val section: BetSection,
    private val bookmaker: DraveNorBookmaker,
    private val persistenceManager: PersistenceManager,
    private val olderDate: Date,
    private val newerDate: Date,
    private val forceRefresh: Boolean
) : RetryingJob(request, eventBus) {

    override fun doWork() {
        draveNorRepository.setBookieData(
            bookmaker.bookieCode, Resource.loading(
                bookmaker.bookieCode
            ), section
        )
        // These locals shadow the Date fields with their compact string forms, and the API
        // receives the newer date before the older one. The private record methods below still
        // read the Date fields.
        val newerDate = DateUtils.formatCompactDateSafe(newerDate)
        val olderDate = DateUtils.formatCompactDateSafe(olderDate)
        val call = betService.getDraveNor(newerDate, olderDate, bookmaker.bookieCode)
        val betResponse = call.execute()

        // CLOSED_BETS maps to SETTLED and any other section to UNSETTLED. That choice also decides
        // whether the body's open or closed list is read.
        var betState = if (section == BetSection.CLOSED_BETS) BetStateFilter.SETTLED else BetStateFilter.UNSETTLED
        // Counted before the insert below, so the view model reports the stored bets as they stood
        // before this response.
        val localBets = persistenceManager.countBets(bookmaker.bookieCode, betState.state)
        if (betResponse.isSuccessful) {
            // A successful response with a null body updates nothing in this block, so only
            // setLoading(false) follows it.
            betResponse.body()?.let { betResponse ->

                val betList = if (betState == BetStateFilter.UNSETTLED) betResponse.open else betResponse.closed
                // A single each-way bet is stored as two lines, each with half the stake
                betList?.forEach {
                    if (it.isSingleEachWayBet) {
                        it.numberOfLines = 2
                        // Division by 2 always terminates, so BigDecimal.divide needs no rounding
                        // mode here. For example, a stake of "3" becomes "1.5" and "5.00" becomes
                        // "2.50". Both numberOfLines and stakePerLine are changed on the bet
                        // object itself, before it is inserted.
                        val stakePerLine = (BigDecimal(it.stakePerLine)
                            .divide(BigDecimal(2))).toPlainString()
                        it.stakePerLine = stakePerLine
                    }
                }
                // Published on every successful body. rangeLoaded is 0 when the list is null or
                // empty.
                recordEmptyRange(localBets, betList?.size ?: 0)
                // A null list is inserted as an empty one, still tagged with the section's state.
                persistenceManager.insertDraveNorDetails(
                    betList ?: emptyList(),
                    betState.state,
                    bookmaker.logoUrl,
                    bookmaker.isBogBookmaker
                )
                draveNorRepository.setBookieData(
                    bookmaker.bookieCode, Resource.success(
                        bookmaker.bookieCode
                    ), section
                )
            }
        } else if (betResponse.code() == 503) {
            // HTTP 503 is shown as maintenance and, unlike other failures, publishes no
            // failed-call view model.
            draveNorRepository.setBookieData(
                bookmaker.bookieCode, Resource.maintenance(
                    "", bookmaker.bookieCode
                ), section
            )
        } else {
            // Any other non-2xx code records a failed call with the pre-insert local count before
            // marking the bookie as error.
            recordFailure(localBets)
            draveNorRepository.setBookieData(
                bookmaker.bookieCode, Resource.error(
                    "", bookmaker.bookieCode
                ), section
            )
        }
        draveNorRepository.setLoading(false)
    }

    override fun onFailure(
        throwable: Throwable, retryNumber: Int, maxRetries: Int
    ): JalvedorRequest {
        // Same section-to-state mapping as doWork, written as a when over both BetSection values.
        val stateFilter = when (section) {
            BetSection.OPEN_BETS -> {
                BetStateFilter.UNSETTLED.state
            }

            BetSection.CLOSED_BETS -> {
                BetStateFilter.SETTLED.state
            }
        }
        val localBets = persistenceManager.countBets(bookmaker.bookieCode, stateFilter)
        recordFailure(localBets)
        draveNorRepository.setBookieData(
            bookmaker.bookieCode, Resource.error(
                "", bookmaker.bookieCode
            ), section
        )
        // The newer end of the range goes back to the store as the next date to request, with
        // false as the flag argument.
        draveNorRepository.setNextDateToRequest(
            newerDate, false, section
        )
        return JalvedorRequest(false)
    }

    /**
     * Publishes 0 bets loaded and hasLastCallFailed set, keeping the requested Date range and
     * forceRefresh.
     */
    private fun recordFailure(localBets: Int) {
        draveNorRepository.setDraveNorViewModel(
            DraveNorViewModel(
                bookmaker.bookieCode,
                localBets,
                0,
                newerDate,
                olderDate,
                hasLastCallFailed = true,
                false,
                section,
                forceRefresh
            )
        )
    }

    /**
     * Runs for every successful body, not only for empty ones, with hasLastCallFailed false and
     * the list size as the loaded count.
     */
    private fun recordEmptyRange(localBets: Int, rangeLoaded: Int) {
        draveNorRepository.setDraveNorViewModel(
            DraveNorViewModel(
                bookmaker.bookieCode,
                localBets,
                rangeLoaded,
                newerDate,
                olderDate,
                hasLastCallFailed = false,
                false,
                section,
                forceRefresh
            )
        )
    }
}
