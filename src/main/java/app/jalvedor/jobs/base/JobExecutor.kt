/*
 * Runs RetryingJob instances on one of two fixed-size thread pools chosen by priority, and records
 * each submitted future with its tags so jobs can later be cancelled by tag. The record list is
 * shared by submitting and cancelling threads and guarded by its own monitor.
 */
package app.jalvedor.jobs.base

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class JobExecutor : JobRunner {

    companion object {
        private val cpuCount = Runtime.getRuntime().availableProcessors()
    }

    /**
     * Core and maximum size are equal and the queue is unbounded, so each pool keeps twice the
     * processor count of threads, for example 8 on 4 cores, and queues any further jobs.
     */
    private val backgroundTasks = ThreadPoolExecutor(cpuCount * 2,
        cpuCount * 2,
        60L,
        TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>(),
        PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_BACKGROUND))

    private val lessFavorableTasks = ThreadPoolExecutor(cpuCount * 2,
        cpuCount * 2,
        60L,
        TimeUnit.SECONDS,
        LinkedBlockingQueue<Runnable>(),
        PriorityThreadFactory(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE))

    override fun cancelJobsWithTags(tags: java.util.HashSet<String>) {
        synchronized(runningJobs) {
            val jobsToRemove = mutableListOf<TaggedFuture>()
            runningJobs.forEach {
                if (it.hasAnyTag(tags)) {
                    it.cancel()
                    jobsToRemove.add(it)
                }
            }
            runningJobs.removeAll(jobsToRemove)
        }
    }

    private val runningJobs = java.util.ArrayList<TaggedFuture>()

    override fun addJobInBackground(baseJob: RetryingJob, mayInterruptOnCancel: Boolean) {
        // Priority 1 runs on background-priority threads; any other value goes to the less
        // favorable pool.
        val future = when {
            baseJob.params.priority == 1 -> backgroundTasks.submit(baseJob)
            else -> lessFavorableTasks.submit(baseJob)
        }
        synchronized(runningJobs) {
            runningJobs.add(TaggedFuture(future, baseJob.tags, mayInterruptOnCancel))
        }
    }
}
