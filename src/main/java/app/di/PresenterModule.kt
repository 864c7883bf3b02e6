/*
 * Supplies the pieces that background jobs run on. The job factory bundles the shared event bus,
 * the repository provider, resources, an optional image loader and five network services. A
 * separate runner executes the jobs. The factory keeps no reference to this module; it only
 * receives what the caller passes in.
 */
package app.di

import app.jalvedor.store.RepositoryProvider
import app.betting.api.JalvedorApi
import app.bet.status.JalvedorJobFactory
import app.jalvedor.jobs.base.JobExecutor
import app.jalvedor.jobs.base.JobRunner
import app.image.loader.ImageLoader
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.data.network.services.AuthService
import com.tordetor.data.network.services.BetModelMapper
import com.tordetor.data.network.services.FootballApi
import com.tordetor.data.network.services.NextOffApi
import org.greenrobot.eventbus.EventBus

class PresenterModule {

    /**
     * Returns the process-wide default EventBus, so every caller shares one bus and its
     * subscribers.
     */
    fun provideEventBus(): EventBus = EventBus.getDefault()

    /**
     * Returns a JalvedorJobFactory; the nine arguments pass positionally, so their order must
     * follow its constructor.
     */
    fun provideJalvedorJobFactory(eventBus: EventBus,
                         repositoryFactory: RepositoryProvider,
                         resourceUtils: AndroidResourceProvider,
                         imageLoader: ImageLoader?,
                         cardService: FootballApi,
                         accountService: AuthService,
                         betService: JalvedorApi,
                         racingService: NextOffApi,
                         userCustomizationService: BetModelMapper): JalvedorJobFactory =
            JalvedorJobFactory(eventBus, repositoryFactory, resourceUtils, imageLoader, cardService, accountService, betService, racingService, userCustomizationService)

    /**
     * Each call creates a new JobExecutor; nothing here shares a single instance.
     */
    fun provideJobRunner(): JobRunner = JobExecutor()

}
