/*
 * Reloads the bet item for one race subevent, passes its subevent through
 * oddsRepository.cacheOdds, maps the result into tip items and writes every bet they contain back
 * to the meetings repository. Both doWork and onFailure run this same pass.
 */
package app.bet.status

import app.bet.sort.TipsMapper
import app.jalvedor.store.RepositoryProvider
import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import com.tordetor.app.ui.racing.details.tips.BetListItem
import com.tordetor.app.ui.racing.details.tips.TipsterItem
import org.greenrobot.eventbus.EventBus

class RaceBetRemoveTask (
        params : JobSpec,
        eventBus : EventBus,
        private val subeventId : Long,
        repositoryFactory : RepositoryProvider
) : RetryingJob(params, eventBus) {
    private val meetingsRepository = repositoryFactory.meetingsRepository
    private val userStatsRepository = repositoryFactory.userStatsRepository
    private val oddsRepository = repositoryFactory.oddsRepository

    override fun doWork() {
        removeRaceBets()
    }

    /**
     * A failure runs the same pass once more directly, ignoring its errors, then returns a non-canceled request.
     */
    override fun onFailure(throwable : Throwable, runCount : Int, total : Int) : JalvedorRequest {
        runCatching { removeRaceBets() }
        return JalvedorRequest(false)
    }

    private fun removeRaceBets() {
        val bet = meetingsRepository.getBetItem(subeventId)
        val syncEnabled = userStatsRepository.isSyncEnabled()

        // Nothing is written when the bet item or its race subevent is null.
        bet?.raceSubevent?.let {
            val updatedRace = oddsRepository.cacheOdds(it)
            // TipsterItem rows write each tip detail's bet, BetListItem rows write each non-null
            // bet, and every other item type is skipped.
            TipsMapper.getTipItems(updatedRace, syncEnabled).forEach {
                if (it is TipsterItem) {
                    it.tipDetails.forEach {
                        meetingsRepository.putBet(it.bet)
                    }
                } else if (it is BetListItem) {
                    it.bets?.forEach {
                        it.bet?.let {
                            meetingsRepository.putBet(it)
                        }
                    }
                }
            }
        }

    }

    companion object {
        val TAG = RaceBetRemoveTask::class.java.name
    }
}
