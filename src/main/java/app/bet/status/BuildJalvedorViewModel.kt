/*
 * Runs as a RetryingJob that rebuilds the jalvedor for each bookmaker id from getHiddenIds, or
 * only for the id equal to bookieCode when one is given. doWork wires a JalvedorManager with the
 * JalvedorApi and the provider's repositories, then calls refreshJalvedor for each matching id
 * inside a lock shared by all instances. Results reach getBuildJalvedorObservable through the
 * manager. Any failure posts an error there, and the job does not rerun. newId derives ids from
 * the class name and the current time.
 */
package app.bet.status

import androidx.lifecycle.MutableLiveData
import app.jalvedor.jobs.base.JalvedorManager
import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.betting.api.JalvedorApi
import app.betting.model.Resource
import app.jalvedor.store.RepositoryProvider
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.domain.model.bookmaker.Bookmaker
import org.greenrobot.eventbus.EventBus

class BuildJalvedorViewModel constructor(
    params: JobSpec,
    eventBus: EventBus,
    private val betService: JalvedorApi,
    repositoryFactory: RepositoryProvider,
    private val getBuildJalvedorObservable: MutableLiveData<Resource<JalvedorBookies>>,
    private val bookieCode: String?
) : RetryingJob(params, eventBus) {

    private val betRepository = repositoryFactory.betRepository
    private val oddsRepository = repositoryFactory.oddsRepository
    private val accountRepository = repositoryFactory.settingsRepository
    private val bookmakerRepository = repositoryFactory.bookmakersRepository
    private val settingsRepository = repositoryFactory.selectedBetsRepository
    private val analyticsRepository = repositoryFactory.appConfigRepository
    private val marketRepository = repositoryFactory.jalvedorRepository

    override fun doWork() {
        // The manager is built before the lock is taken, so constructing it never waits on another
        // instance's run.
        val jalvedorManager = JalvedorManager(
            betService,
            betRepository,
            bookmakerRepository,
            settingsRepository,
            oddsRepository,
            marketRepository,
            accountRepository,
            analyticsRepository,
            this::getBookmakerCallback
        )
        // Locks on the class object, so jalvedor refreshes from every instance of this job run one
        // at a time in the process.
        synchronized(BuildJalvedorViewModel::class.java) {
            // If getHiddenIds is empty, or no id equals a non-null bookieCode, nothing is
            // refreshed and this run leaves the LiveData untouched.
            bookmakerRepository.getHiddenIds().forEach { bookie ->
                if (bookieCode==null || bookie==bookieCode) {
                    // The force flag is false for every bookmaker in this job.
                    jalvedorManager.refreshJalvedor(getBuildJalvedorObservable, bookie, false)
                }
            }
        }
    }

    override fun onFailure(throwable: Throwable, currentRunCount: Int, maxRunCount: Int): JalvedorRequest {
        // The error is posted unconditionally, unlike in the accumulator job. Because it uses
        // setValue, onFailure must run on the main thread.
        getBuildJalvedorObservable.value = Resource.error("", null)
        return JalvedorRequest(isReRun = false)
    }

    /**
     * Handed to JalvedorManager as a function reference. It may return null for an unknown name.
     */
    private fun getBookmakerCallback(flashName: String) : Bookmaker? {
        return bookmakerRepository.getBookmakerByName(flashName)
    }

    companion object {
        fun newId() : String {
            // The class name is followed by the milliseconds, so two jobs created in the same
            // millisecond share an id.
            return "${BuildJalvedorViewModel::class.java.canonicalName ?: ""}${System.currentTimeMillis()}"
        }
    }


}
