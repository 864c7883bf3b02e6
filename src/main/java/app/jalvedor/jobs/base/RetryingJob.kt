/*
 * Runs doWork, and when it throws, reruns itself until maxRetries total attempts are used, then
 * passes the last error to onFailure.
 */
package app.jalvedor.jobs.base

import java.io.InterruptedIOException
import org.greenrobot.eventbus.EventBus

abstract class RetryingJob(
    val params: JobSpec,
    protected val eventBus: EventBus,
    private val maxRetries: Int = 0,
    private val ignoreInterruptedIO: Boolean = false
) : Runnable {

    /**
     * Starts at 1, so with maxRetries 3 the third failure calls onFailure(e, 3, 3); with the
     * default 0 the first failure goes straight there.
     */
    private var attempts = 1

    override fun run() {
        try {
            doWork()
        } catch (e: Throwable) {
            // When enabled, an interrupted IO error ends the job silently, with no retry and no
            // onFailure.
            if (ignoreInterruptedIO && e is InterruptedIOException) return
            e.printStackTrace()
            if (attempts < maxRetries) {
                attempts++
                run()
            } else {
                // run discards the JalvedorRequest returned here.
                onFailure(e, attempts, maxRetries)
            }
        }
    }

    val tags get() = params.tags

    @Throws(Throwable::class)
    protected open fun doWork() {}

    protected open fun onFailure(t: Throwable, attempt: Int, retryCount: Int): JalvedorRequest {
        return JalvedorRequest(false)
    }
}
