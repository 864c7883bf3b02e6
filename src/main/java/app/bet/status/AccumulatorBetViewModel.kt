/*
 * Runs as a RetryingJob whose doWork builds a JalvedorManager from the RepositoryProvider's
 * repositories and asks it for the accumulator, passing the LiveData and singleBetFlag straight
 * through. The manager resolves bookmaker names through a bound reference to getBookmakerCallback,
 * which reads the bookmakers repository. On failure, onFailure may post an error Resource to the
 * same LiveData, and it tells RetryingJob not to run the job again. newId builds an identifier
 * from the class name and the current time.
 */
package app.bet.status

import androidx.lifecycle.MutableLiveData
import app.jalvedor.jobs.base.JalvedorManager
import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.betting.model.Resource
import app.jalvedor.store.RepositoryProvider
import app.image.loader.ImageLoader
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.domain.model.bookmaker.Bookmaker
import org.greenrobot.eventbus.EventBus

/**
 * Job that only recomputes the accumulator into getAccumulatorObservable. It holds no JalvedorApi,
 * so JalvedorManager gets null for the service.
 */
class AccumulatorBetViewModel constructor(
    params: JobSpec,
    eventBus: EventBus,
    repositoryFactory: RepositoryProvider,
    private val singleBet: ImageLoader?,
    private val getAccumulatorObservable: MutableLiveData<Resource<JalvedorBookies>>,
    private val singleBetFlag: Boolean
) : RetryingJob(params, eventBus) {

    /**
     * Each repository is read from the provider once, when the job is constructed, and is reused
     * by every doWork call.
     */
    private val betRepository = repositoryFactory.betRepository
    private val oddsRepository = repositoryFactory.oddsRepository
    private val marketRepository = repositoryFactory.jalvedorRepository
    private val accountRepository = repositoryFactory.settingsRepository
    private val bookmakerRepository = repositoryFactory.bookmakersRepository
    private val settingsRepository = repositoryFactory.selectedBetsRepository
    private val analyticsRepository = repositoryFactory.appConfigRepository
    private var currentJalvedor : JalvedorBookies? = null

    override fun doWork() {

        // The arguments are positional, so their order must match JalvedorManager's constructor. A
        // new manager is built on each doWork call.
        val jalvedorManager = JalvedorManager(
            null,
            betRepository,
            bookmakerRepository,
            settingsRepository,
            oddsRepository,
            marketRepository,
            accountRepository,
            analyticsRepository,
            this::getBookmakerCallback
        )
        // The return value of requestAccumulator is ignored here.
        jalvedorManager.requestAccumulator(getAccumulatorObservable, singleBetFlag)
    }

    override fun onFailure(throwable: Throwable, currentRunCount: Int, maxRunCount: Int): JalvedorRequest {
        // An error is posted only while currentJalvedor is null. The job is never rerun.
        if(currentJalvedor==null) {
            // MutableLiveData.setValue throws when called off the main thread, so this assignment
            // relies on onFailure running there. The message is empty and the data is null.
            getAccumulatorObservable.value = Resource.error("", null)
        }
        return JalvedorRequest(isReRun = false)
    }

    /**
     * Passed to JalvedorManager as a function reference. It returns null when the repository
     * yields no bookmaker for that name.
     */
    private fun getBookmakerCallback(flashName: String) : Bookmaker? {
        return bookmakerRepository.getBookmakerByName(flashName)
    }

    companion object {
        fun newId() : String {
            // The id is the canonical name followed by the milliseconds, with an empty prefix if
            // canonicalName is null. Two ids made in the same millisecond are equal.
            return "${AccumulatorBetViewModel::class.java.canonicalName ?: ""}${System.currentTimeMillis()}"
        }
    }

}
