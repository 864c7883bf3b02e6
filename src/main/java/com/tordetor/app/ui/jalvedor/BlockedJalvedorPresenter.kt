/*
 * Serves the blocked jalvedor screen: each getter reads the current value straight from
 * repositoryFactory on every call, and nothing is cached in the presenter. The three track methods
 * build an AnalyticsEvent from a fixed event name plus the bet count as text, then hand it to the
 * static AnalyticsTracker.
 */
package com.tordetor.app.ui.jalvedor

import app.analytics.AnalyticsTracker
import app.jalvedor.jobs.base.JobRunner
import app.jalvedor.store.RepositoryProvider
import app.text.event.AnalyticsEvent
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.domain.model.response.tordetor.market.Bet
import org.greenrobot.eventbus.EventBus

/**
 * Presenter for BlockedJalvedorView. It reads jalvedor state from the repositories and sends the lock
 * warning analytics.
 */
open class BlockedJalvedorPresenter constructor(
    view: BlockedJalvedorView,
    eventBus: EventBus,
    jobManager: JobRunner,
    private val repositoryFactory: RepositoryProvider
) : BasePresenter<BlockedJalvedorView>(view, eventBus, jobManager) {

    /**
     * This counts bets from selectedBetsRepository, while the selection count and limit come from
     * jalvedorRepository.
     */
    fun getBetCount() = repositoryFactory.selectedBetsRepository.getBets().size

    /**
     * Open so subclasses can supply a different count.
     */
    open fun getSelectionCount() = repositoryFactory.jalvedorRepository.getJalveDorCount()

    open fun getSelectionLimit() = repositoryFactory.jalvedorRepository.getJalveDorSize()

    /**
     * Callers need at least one selected bet; indexing an empty list at 0 throws.
     */
    fun getFirstBet(): Bet = repositoryFactory.selectedBetsRepository.getBets()[0]

    fun isAccumulatorEnabled() = repositoryFactory.jalvedorRepository.isJalveDorOpen()

    /**
     * The answer comes from userStatsRepository.isReady(), not from jalvedor or selected-bet
     * state.
     */
    fun hasActiveSelections() = repositoryFactory.userStatsRepository.isReady()

    fun isJalvedorLocked() = repositoryFactory.jalvedorRepository.hasHitBlockedJalvedorMaxViews()


    fun clearSelections() = repositoryFactory.jalvedorRepository.clearSelections()

    /**
     * The count becomes the event label, so betCount 3 is sent as "3".
     */
    fun trackLoginFromWarning(betCount: Int) {
        val event = AnalyticsEvent("Login_From_Warning", betCount.toString())
        AnalyticsTracker.trackEvent(event)
    }

    fun trackJalvedorLockWarning(betCount: Int) {
        val event = AnalyticsEvent("Jalvedor_Lock_Warning", betCount.toString())
        AnalyticsTracker.trackEvent(event)
    }

    fun trackMaybeFromWarning(betCount: Int) {
        val event = AnalyticsEvent("Maybe_From_Warning", betCount.toString())
        AnalyticsTracker.trackEvent(event)
    }
}
