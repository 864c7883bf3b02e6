/*
 * Runs as a RetryingJob that first asks a JalvedorManager for the accumulator and then calls
 * refreshJalvedor for each bookmaker id. The ids come from selections, or from getHiddenIds when
 * selections is null. forceRefresh feeds both steps, but the accumulator result can turn the
 * per-bookmaker refreshes into unforced ones. The manager is built on each run with the
 * JalvedorApi and the provider's repositories, and it resolves names through getBookmakerCallback.
 */
package app.bet.status

import androidx.lifecycle.MutableLiveData
import app.jalvedor.jobs.base.JalvedorManager
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.betting.api.JalvedorApi
import app.betting.model.Resource
import app.jalvedor.store.RepositoryProvider
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.domain.model.bookmaker.Bookmaker
import org.greenrobot.eventbus.EventBus

/**
 * Job that refreshes the accumulator first, then rebuilds the jalvedor once for each bookmaker,
 * posting into the two LiveData objects.
 */
class MultiBetViewModel constructor(
    params: JobSpec,
    eventBus: EventBus,
    private val betService: JalvedorApi,
    repositoryFactory: RepositoryProvider,
    private val selections: List<String>?,
    private val getBuildJalvedorObservable: MutableLiveData<Resource<JalvedorBookies>>,
    private val getAccumulatorObservable: MutableLiveData<Resource<JalvedorBookies>>,
    private val forceRefresh: Boolean
) : RetryingJob(params, eventBus) {

    private val betRepository = repositoryFactory.betRepository
    private val oddsRepository = repositoryFactory.oddsRepository
    private val marketRepository = repositoryFactory.jalvedorRepository
    private val accountRepository = repositoryFactory.settingsRepository
    private val bookmakerRepository = repositoryFactory.bookmakersRepository
    private val settingsRepository = repositoryFactory.selectedBetsRepository
    private val analyticsRepository = repositoryFactory.appConfigRepository

    override fun doWork() {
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

        // This is a local copy, so it can be cleared below while requestAccumulator still receives
        // the constructor value.
        var forceOrder = forceRefresh
        val result = jalvedorManager.requestAccumulator(getAccumulatorObservable, forceRefresh)

        // An empty selections list is used as it is, so no bookmaker is refreshed. Only null falls
        // back to getHiddenIds.
        val bookies = selections ?: bookmakerRepository.getHiddenIds()

        // If forceRefresh is true and isForceOrder is true, forceOrder becomes false for every
        // bookmaker. If data is null, forceOrder keeps the value of forceRefresh.
        if(result.data?.isForceOrder() == true) {
            forceOrder = false
        }

        // The refreshes run one after another, without the class lock that the build job takes.
        for (bookie in bookies) {
            jalvedorManager.refreshJalvedor(getBuildJalvedorObservable, bookie, forceOrder)
        }

    }

    /**
     * Passed to JalvedorManager as a function reference. It may return null.
     */
    private fun getBookmakerCallback(flashName: String) : Bookmaker? {
        return bookmakerRepository.getBookmakerByName(flashName)
    }

    companion object {
        fun newId() : String {
            // Ids made in the same millisecond are equal.
            return "${MultiBetViewModel::class.java.canonicalName ?: ""}${System.currentTimeMillis()}"
        }
    }


}
