package app.bet.status

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.RepositoryProvider
import app.betting.model.Resource
import com.tordetor.app.ui.jalvedor.JalvedorFragment
import com.tordetor.app.ui.jalvedor.JalvedorFragmentDirections
import com.tordetor.domain.model.response.tordetor.market.Bet
import org.greenrobot.eventbus.EventBus

class RemoveBetsJob(
    params: JobSpec,
    eventBus: EventBus,
    private val repositoryFactory: RepositoryProvider,
    private val betIds: String,
) : RetryingJob(params, eventBus) {

    /**
     * betIds is a comma-separated list. Entries that do not parse as Long, including empty ones or
     * ones with spaces, are dropped, and ids already selected are skipped.
     */
    override fun doWork() {
        val newBetIds = mutableListOf<Long>()
        repositoryFactory.selectedBetsRepository.getSelectedIds().also { mContextBetIds ->
            betIds.split(",").filter { it.toLongOrNull() != null }.forEach {
                val id = it.toLong()
                if (!mContextBetIds.contains(id)) {
                    newBetIds.add(id)
                }
            }
            // Nothing new to add, so the selection is left untouched and the jalvedor is opened
            // directly.
            if (newBetIds.isEmpty()) {
                repositoryFactory.jalvedorRepository
                    .postNavigation(Resource.success(data = JalvedorFragmentDirections.Companion.actionToJalvedorFragment()))
                return
            }
            // The union keeps already selected ids first, then new ones. For example, selected [5,
            // 3] and new [9] give 5, 3, 9.
            val mergedBetIds = if (mContextBetIds.isEmpty()) newBetIds.toSet() else mContextBetIds.union(newBetIds)

            var mSingleBets = 0
            // Starts at the number of new ids and drops by one for each new id that comes back as
            // a bet. It ends as the count of new ids not found; new [9, 11] with only 9 returned
            // leaves 1.
            var singleBetCount = newBetIds.size

            // Cleared before the fetch. If no accumulator or bets come back, the selection stays
            // empty and the directions get 0 bets.
            repositoryFactory.selectedBetsRepository.clear()

            repositoryFactory.betRepository.fetchAccumulator(mergedBetIds.joinToString(",")).accumulator?.apply {
                removeNonCompleteEntries()
                bets?.apply {
                    repositoryFactory.oddsRepository.clearAll()
                    // Bets are re-added in the order of their ids in the merged selection
                    val order = mergedBetIds.withIndex().associate { it.value to it.index }
                    sortedWith(BetOrderComparator(order)).forEach {
                        mSingleBets += 1
                        if (newBetIds.contains(it.betId)) {
                            singleBetCount--
                        }
                        repositoryFactory.selectedBetsRepository.containsBet(it)
                    }
                }
            }
            repositoryFactory.jalvedorRepository
                .postNavigation(
                    Resource.success(
                        data = JalvedorFragment.getDirections(
                            mSingleBets,
                            singleBetCount,
                        ),
                    ),
                )
        }
    }

    override fun onFailure(
        throwable: Throwable,
        remainingRetries: Int,
        reachedRetryLimit: Int,
    ): JalvedorRequest = JalvedorRequest(false)

    /**
     * Orders bets by their index in positions. A betId missing from the map gives null, which
     * compareValues sorts before any index. An item that is not a Bet throws ClassCastException.
     */
    class BetOrderComparator<T>(private val positions: Map<Long, Int>) : Comparator<T> {

        override fun compare(o: T, o1: T): Int {
            val bet = o as Bet
            val pos: Int? = positions[bet.betId]
            val bet1 = o1 as Bet
            val pos1: Int? = positions[bet1.betId]

            return compareValues(pos, pos1)
        }
    }
}
