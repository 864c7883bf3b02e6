package app.bet.status

import app.jalvedor.store.BetRepository
import app.jalvedor.store.RepositoryProvider
import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.data.repository.OddsCache
import org.greenrobot.eventbus.EventBus

/**
 * Task to refresh a bet by adding to the bet repo
 *
 * @param betId id of bet to refresh
 * @param eventBus bus to pass any used events
 * @param repositoryFactory factory for getting DBs
 */
class BetRefreshTask (
    params : JobSpec,
    private val betId : Long,
    eventBus: EventBus,
    repositoryFactory: RepositoryProvider

) : RetryingJob(params, eventBus) {
    private val betRepository: BetRepository = repositoryFactory.couponRepository
    private val walletRepository: OddsCache = repositoryFactory.oddsRepository

    /**
     * A failure repeats the refresh once directly instead of rethrowing, then returns canceled
     * false.
     */
    override fun onFailure(throwable: Throwable, runCount: Int, maxRunCount: Int): JalvedorRequest {
        runCatching { refreshBet() }
        return JalvedorRequest(false)
    }

    override fun run() {
        refreshBet()
    }

    /**
     * An unknown betId writes nothing. Otherwise the bet is passed through normalizeBet and the
     * result is saved back with addBet.
     */
    private fun refreshBet() {
        betRepository.getBet(betId)?.let {
            val updated = walletRepository.normalizeBet(it)
            betRepository.addBet(updated)
        }
    }

    companion object {
        val TAG: String = BetRefreshTask::class.java.name
    }
}
