package app.bet.status

import app.bet.sort.TipsMapper
import app.jalvedor.store.RepositoryProvider
import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import com.tordetor.app.ui.racing.selection.model.RunnerItem
import org.greenrobot.eventbus.EventBus

/**
 * Event task for updating bets depending on the odds
 *
 * @param subeventId subevent id
 * @param eventBus bus to pass any used events
 * @param repositoryFactory factory for getting DBs
 */
class RaceBetUpdateTask (params : JobSpec, eventBus : EventBus, private val subeventId : Long, repositoryFactory : RepositoryProvider) : RetryingJob(params, eventBus) {
    private val userStatsRepository = repositoryFactory.userStatsRepository
    private val meetingsRepository = repositoryFactory.meetingsRepository
    private val oddsRepository = repositoryFactory.oddsRepository

    override fun doWork() {
        updateRaceBets()
    }

    /**
     * A failure runs the same update once more directly, ignoring its errors, then returns a non-canceled request.
     */
    override fun onFailure(throwable : Throwable, runCount : Int, total : Int) : JalvedorRequest {
        runCatching { updateRaceBets() }
        return JalvedorRequest(false)
    }

    private fun updateRaceBets() {
        // Does nothing when the subevent has no bet item or no race subevent.
        meetingsRepository.getBetItem(subeventId)?.raceSubevent?.apply {
            val syncEnabled = userStatsRepository.isSyncEnabled()
            // Odds are cached first, so the runner rows are built from the updated race, using the
            // current sync setting.
            val updatedRace = oddsRepository.cacheOdds(this)
            val updatedModels = TipsMapper.getRunnerItems(updatedRace, syncEnabled)

            updatedModels.forEach {
                // Only RunnerItem rows are written back. Each one is saved as a copy of its bet, with
                // its own odds list, which the card reads while the next update changes the race's.
                if (it is RunnerItem) {
                    val updatedBet = it.bet.copy(it.bet.odds)
                    meetingsRepository.putBet(updatedBet)
                }
            }
        }

    }

    companion object {
        val TAG: String = RaceBetUpdateTask::class.java.name
    }
}
