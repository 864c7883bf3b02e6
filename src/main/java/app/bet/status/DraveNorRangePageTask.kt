/*
 * Pages through one bookmaker's bets between newerDate and olderDate, ten per request starting
 * from page 0, and stores each page for the section's state. Paging stops when a page reports no
 * more results or any call fails, and every request after the first waits 300 ms. Each stored page
 * publishes a DraveNorViewModel with the date range and that page's size. For open bets, stored
 * unsettled bets in the page's date span that the page lacks are set to UNKNOWN. This task neither
 * tracks a section position nor moves the store's newer date; onFailure hands newerDate back as
 * the next date to request.
 */
package app.bet.status

import app.bet.channel.DraveNor
import app.bet.data.model.DraveNorEntity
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
import com.tordetor.app.utils.common.DraveNorMessages
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker
import org.greenrobot.eventbus.EventBus
import java.util.Date

class DraveNorRangePageTask(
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

        // dateFrom holds the newer date and dateTo the older one, and both are sent with every
        // page.
        val dateFrom = DateUtils.formatCompactDateSafe(newerDate)
        val dateTo = DateUtils.formatCompactDateSafe(olderDate)
        // Always starts from page 0 for the given range.
        var page = 0
        var isRefresh = false
        val stateFilter = when (section) {
            BetSection.OPEN_BETS -> {
                BetStateFilter.UNSETTLED.state
            }

            BetSection.CLOSED_BETS -> {
                BetStateFilter.SETTLED.state
            }
        }
        do {

            if (page > 0) {
                Thread.sleep(300)
            }

            val call = betService.getBookmakerDraveNor(
                bookmaker.bookieCode, page, 10, dateFrom, dateTo, stateFilter
            )
            val betResponse = call.execute()
            // Counted per page, after the call but before that page is inserted, so the count
            // grows as earlier pages are stored.
            val localBets = persistenceManager.countBets(bookmaker.bookieCode, stateFilter)
            if (betResponse.isSuccessful) {
                betResponse.body()?.let { betResponse ->
                    betResponse.draveNor?.let { draveNorPage ->
                        recordPage(localBets, draveNorPage.bets.size, false)
                        persistenceManager.insertDraveNor(
                            draveNorPage.bets, stateFilter, bookmaker.logoUrl, bookmaker.isBogBookmaker
                        )

                        // Only open bets are compared against the store. Closed pages are inserted
                        // without a merge.
                        if (section == BetSection.OPEN_BETS) {
                            mergeWithStoredBets(draveNorPage.bets)
                        }

                        draveNorRepository.setBookieData(
                            bookmaker.bookieCode, Resource.success(
                                bookmaker.bookieCode
                            ), section
                        )
                        // Paging continues on hasMore alone, with no date check.
                        isRefresh = draveNorPage.hasMore
                        page++
                    } ?: run {
                        isRefresh = false
                        // A body without a page records a failed call unless isNoBetsError
                        // recognises it. Either way paging stops with the bookie in error.
                        if (!DraveNorMessages.isNoBetsError(betResponse)) {
                            recordPageFailure(localBets, false)
                        }
                        draveNorRepository.setBookieData(
                            bookmaker.bookieCode, Resource.error(
                                "", bookmaker.bookieCode
                            ), section
                        )
                    }
                } ?: run {
                    // A null body ends the loop and marks the bookie as error.
                    isRefresh = false
                    draveNorRepository.setBookieData(
                        bookmaker.bookieCode, Resource.error(
                            "", bookmaker.bookieCode
                        ), section
                    )
                }
            } else if (betResponse.code() == 503) {
                // HTTP 503 ends paging and shows maintenance, with no failed-call view model.
                isRefresh = false
                draveNorRepository.setBookieData(
                    bookmaker.bookieCode, Resource.maintenance(
                        "", bookmaker.bookieCode
                    ), section
                )
            } else {

                isRefresh = false
                // Retrofit's body() is null for non-2xx responses, so isNoBetsError is given null
                // here.
                if (!DraveNorMessages.isNoBetsError(betResponse.body())) {
                    recordPageFailure(localBets, false)
                }
                draveNorRepository.setBookieData(
                    bookmaker.bookieCode, Resource.error(
                        "", bookmaker.bookieCode
                    ), section
                )
            }
        } while (isRefresh)
    }

    override fun onFailure(
        throwable: Throwable, retryNumber: Int, maxRetries: Int
    ): JalvedorRequest {

        val stateFilter = when (section) {
            BetSection.OPEN_BETS -> {
                BetStateFilter.UNSETTLED.state
            }

            BetSection.CLOSED_BETS -> {
                BetStateFilter.SETTLED.state
            }
        }

        val localBets = persistenceManager.countBets(bookmaker.bookieCode, stateFilter)
        recordPageFailure(localBets, isRetry = false)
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
     * Reports 0 loaded and hasLastCallFailed set, keeping this task's Date range.
     */
    private fun recordPageFailure(localBets: Int, isRetry: Boolean) {
        draveNorRepository.setDraveNorViewModel(
            DraveNorViewModel(
                bookmaker.bookieCode,
                localBets,
                0,
                newerDate,
                olderDate,
                hasLastCallFailed = true,
                isRetry,
                section,
                forceRefresh
            )
        )
    }

    /**
     * Called for every stored page, empty or not, with that page's size as the loaded count.
     */
    private fun recordPage(localBets: Int, rangeLoaded: Int, isRetry: Boolean) {
        draveNorRepository.setDraveNorViewModel(
            DraveNorViewModel(
                bookmaker.bookieCode,
                localBets,
                rangeLoaded,
                newerDate,
                olderDate,
                hasLastCallFailed = false,
                isRetry,
                section,
                forceRefresh
            )
        )
    }

    private fun mergeWithStoredBets(bets: List<DraveNor.MyBet>) {
        // The first and last parsable placedAt in page order bound the lookup range. A page with
        // no parsable date returns without changes.
        val placedDates = bets.mapNotNull { betItem -> DateUtils.parseDate(betItem.placedAt) }
        val oldestPlacedAt = placedDates.firstOrNull()
        val latestPlacedAt = placedDates.lastOrNull()
        if (oldestPlacedAt == null || latestPlacedAt == null) return

        val retainedIds = persistenceManager.findBetIdsInRange(
            bookmaker.bookieCode, BetStateFilter.UNSETTLED.state, oldestPlacedAt, latestPlacedAt
        )
        val merged = (retainedIds - bets.map { DraveNorEntity.buildBetKey(it) }).toList()
        // Stored unsettled ids in that span that are missing from this page's keys become UNKNOWN.
        // For example, stored A, B and C against page keys A and C updates only B.
        persistenceManager.updateStates(merged, BetStateFilter.UNKNOWN.state)
    }
}
