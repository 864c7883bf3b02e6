/*
 * Pages through one bookmaker's bets for the open or closed section, ten per request, starting at
 * the page index it was given, and stores each page through PersistenceManager. After each stored
 * page, syncOldestPlacedDate moves the store's newer date back to the oldest placed date seen and
 * reports whether any bet was placed after refDate. The loop continues only while that is true and
 * the page reports hasMore. For open bets, mergeWithStoredBets sets stored unsettled bets that a
 * page no longer holds to UNKNOWN. The final page index is saved to the store as the section
 * position, and onFailure saves the page being fetched.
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

class DraveNorPageTask(
    request: JobSpec,
    eventBus: EventBus,
    private val betService: JalvedorApi,
    private val draveNorRepository: DraveNorStore,
    private val section: BetSection,
    private val bookmaker: DraveNorBookmaker,
    private val persistenceManager: PersistenceManager,
    private var page: Int,
    private val refDate: Date,
    private val forceRefresh: Boolean
) : RetryingJob(request, eventBus) {

    override fun doWork() {
        draveNorRepository.setBookieData(
            bookmaker.bookieCode, Resource.loading(
                bookmaker.bookieCode
            ), section
        )
        // isRefresh drives the do-while. Every failure branch resets it to false, so a failed
        // request ends paging after that one attempt.
        var isRefresh = false

        val stateFilter = when (section) {
            BetSection.OPEN_BETS -> {
                BetStateFilter.UNSETTLED.state
            }

            BetSection.CLOSED_BETS -> {
                BetStateFilter.SETTLED.state
            }
        }
        // Counted once before paging, so every page's view model carries the same count, taken
        // before any of this run's inserts.
        val localBets = persistenceManager.countBets(bookmaker.bookieCode, stateFilter)

        // Keeps paging while more pages exist and they still hold bets newer than refDate
        do {

            // The pause depends on the index, not on the attempt, so it also applies to the first
            // request when the task starts above page 0.
            if (page > 0) {
                Thread.sleep(300)
            }

            // Page size is 10 and no date range is sent, only the state filter.
            val call = betService.getBookmakerDraveNor(
                bookmaker.bookieCode, page, 10, state = stateFilter
            )
            val betResponse = call.execute()
            if (betResponse.isSuccessful) {
                betResponse.body()?.let { betResponse ->
                    betResponse.draveNor?.let { draveNorPage ->
                        recordEmptyPage(localBets, draveNorPage.bets.size, false)
                        // The page is stored before the merge and before the date check, whatever
                        // those then decide.
                        persistenceManager.insertDraveNor(
                            draveNorPage.bets, stateFilter, bookmaker.logoUrl, bookmaker.isBogBookmaker
                        )
                        if (section == BetSection.OPEN_BETS) {
                            mergeWithStoredBets(draveNorPage.bets)
                        }
                        // For example, with refDate at noon, a page whose newest bet was placed at
                        // 13:00 returns true, and paging goes on if hasMore is also true. If every
                        // bet is at or before noon, it returns false and paging stops. Bets whose
                        // placedAt does not parse count as neither.
                        isRefresh = syncOldestPlacedDate(draveNorPage.bets)
                        if (draveNorPage.hasMore) {
                            isRefresh = isRefresh
                        } else {
                            isRefresh = false
                        }
                        // hasMore also decides whether the section is enabled in the store.
                        draveNorRepository.setSectionEnabled(draveNorPage.hasMore, section)
                        draveNorRepository.setBookieData(
                            bookmaker.bookieCode, Resource.success(
                                bookmaker.bookieCode
                            ), section
                        )
                        // Advanced only after a stored page, so the failure branches save the
                        // index of the page that failed as the position.
                        page++
                    } ?: run {
                        isRefresh = false
                        // A body without a page records a failed call unless isNoBetsError
                        // recognises it. The bookie is marked as error either way.
                        if (!DraveNorMessages.isNoBetsError(betResponse)) {
                            recordPageFailure(localBets, false)
                        }
                        draveNorRepository.setBookieData(
                            bookmaker.bookieCode, Resource.error(
                                "", bookmaker.bookieCode
                            ), section
                        )
                        draveNorRepository.setSectionPosition(page, section)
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
                // HTTP 503 is shown as maintenance without a failed-call view model. The position
                // stays at the page that returned 503.
                isRefresh = false
                draveNorRepository.setBookieData(
                    bookmaker.bookieCode, Resource.maintenance(
                        "", bookmaker.bookieCode
                    ), section
                )
                draveNorRepository.setSectionPosition(page, section)
            } else {

                isRefresh = false
                // Retrofit's body() is null for non-2xx responses, so isNoBetsError receives null
                // here.
                if (!DraveNorMessages.isNoBetsError(betResponse.body())) {
                    recordPageFailure(localBets, false)
                }
                draveNorRepository.setBookieData(
                    bookmaker.bookieCode, Resource.error(
                        "", bookmaker.bookieCode
                    ), section
                )
                draveNorRepository.setSectionPosition(page, section)
            }
        } while (isRefresh)
        // The post-increment passes the current value. After a last stored page that is the next
        // index to fetch; after a failure it is the failed page.
        draveNorRepository.setSectionPosition(page++, section)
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
        // Records a failed call and marks the bookie as error, then saves the page being fetched
        // as the section position.
        recordPageFailure(localBets, isRetry = false)
        draveNorRepository.setBookieData(
            bookmaker.bookieCode, Resource.error(
                "", bookmaker.bookieCode
            ), section
        )
        draveNorRepository.setSectionPosition(page, section)
        return JalvedorRequest(false)
    }

    /**
     * No date range is attached to this view model. It reports 0 loaded and hasLastCallFailed set.
     */
    private fun recordPageFailure(localBets: Int, isRetry: Boolean) {
        draveNorRepository.setDraveNorViewModel(
            DraveNorViewModel(
                bookmaker.bookieCode,
                localBets,
                0,
                null,
                null,
                hasLastCallFailed = true,
                isRetry,
                section,
                forceRefresh
            )
        )
    }

    /**
     * Publishes only when both the stored count and this page's size are 0. For example, 0 stored
     * and 3 loaded leaves the store's view model untouched.
     */
    private fun recordEmptyPage(localBets: Int, resultLoaded: Int, isRetry: Boolean) {
        if (localBets == 0 && resultLoaded == 0) {
            draveNorRepository.setDraveNorViewModel(
                DraveNorViewModel(
                    bookmaker.bookieCode,
                    localBets,
                    resultLoaded,
                    null,
                    null,
                    hasLastCallFailed = false,
                    isRetry,
                    section,
                    forceRefresh
                )
            )
        }
    }

    /**
     * oldestDate starts at the current time, so when no placedAt parses, the store's newer date is
     * set to now only if it currently lies after now.
     */
    private fun syncOldestPlacedDate(bets: List<DraveNor.MyBet>): Boolean {
        var oldestDate = Date()
        var hasNewerBets = false
        bets.forEach { bet2 ->
            val betDate: Date? = DateUtils.parseDate(bet2.placedAt)
            betDate?.let { betDate2 ->
                if (betDate2.before(oldestDate)) {
                    oldestDate = betDate2
                }
            }
            betDate?.let { betDate2 ->
                if (betDate2.after(refDate)) {
                    hasNewerBets = true
                }
            }
        }
        // The store's newer date only moves earlier here. For example, if the store holds 10:00
        // and the page's oldest bet was placed at 08:30, it becomes 08:30; an oldest bet at 11:00
        // leaves it unchanged.
        if (oldestDate.before(draveNorRepository.getNewerDate(section))) {
            draveNorRepository.setNewerDate(
                oldestDate, section
            )
        }
        return hasNewerBets
    }

    private fun mergeWithStoredBets(bets: List<DraveNor.MyBet>) {
        // The first and last parsable placedAt in page order bound the lookup range. Bets whose
        // dates do not parse are left out of both ends.
        val placedDates = bets.mapNotNull { betItem -> DateUtils.parseDate(betItem.placedAt) }
        val oldestPlacedAt = placedDates.firstOrNull()
        val latestPlacedAt = placedDates.lastOrNull()
        // An empty page, or one whose dates do not parse, changes no states.
        if (oldestPlacedAt == null || latestPlacedAt == null) return

        val retainedIds = persistenceManager.findBetIdsInRange(
            bookmaker.bookieCode, BetStateFilter.UNSETTLED.state, oldestPlacedAt, latestPlacedAt
        )
        // Stored unsettled bets in that range that this page no longer holds are set to UNKNOWN.
        val merged = (retainedIds - bets.map { DraveNorEntity.buildBetKey(it) }).toList()
        // For example, if the stored ids in range are A, B and C and the page's keys are A and C,
        // only B is set to UNKNOWN. Ids are matched against DraveNorEntity.buildBetKey.
        persistenceManager.updateStates(merged, BetStateFilter.UNKNOWN.state)
    }
}
