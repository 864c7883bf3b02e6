/*
 * Declares a RetryingJob built from a JobSpec and an EventBus. Of its extra constructor arguments,
 * only the nullable ImageLoader is kept, as the private repository field; the provider and the
 * bookie code are taken in but not stored.
 */
package app.bet.status

import app.jalvedor.jobs.base.JalvedorRequest
import app.jalvedor.jobs.base.JobSpec
import app.jalvedor.jobs.base.RetryingJob
import app.jalvedor.store.RepositoryProvider
import app.image.loader.ImageLoader
import org.greenrobot.eventbus.EventBus

class EmptyDraveNorTask(
    request: JobSpec,
    eventBus: EventBus,
    repositoryFactory: RepositoryProvider,
    bookieCode: String,
    private val repository: ImageLoader?
) : RetryingJob(request, eventBus) {

    override fun doWork() {
        TODO()
    }

    /**
     * Touches no store on failure. It only returns JalvedorRequest(false).
     */
    override fun onFailure(
        throwable: Throwable, retryNumber: Int, maxRetries: Int
    ): JalvedorRequest {
        return JalvedorRequest(false)
    }
}
