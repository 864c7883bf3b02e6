/*
 * Contract for starting RetryingJobs in the background and cancelling jobs by tag.
 */
package app.jalvedor.jobs.base

import java.util.HashSet

interface JobRunner {
    fun addJobInBackground(job: RetryingJob, replaceTags: Boolean = true)
    fun cancelJobsWithTags(tags: HashSet<String>)
}
