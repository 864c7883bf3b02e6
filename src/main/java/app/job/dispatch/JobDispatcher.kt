/*
 * Turns callers' requests into jobs built by the JalvedorJobFactory and queues each with
 * JobRunner.addJobInBackground, returning without waiting for it. It keeps no state beyond its two
 * collaborators, so calls can come in any order; nullable ids are replaced by 0L before reaching
 * the factory.
 */
package app.job.dispatch

import app.bet.status.JalvedorJobFactory
import app.jalvedor.jobs.base.JobRunner
import app.favourite.dialog.FavouriteButtonBinder
import app.model.ApiQueryConstants
import app.model.CategoryGroup
import app.text.DateUtils
import java.util.Date

class JobDispatcher(private val jobManager: JobRunner, private val jobFactory: JalvedorJobFactory) {

    /**
     * The sentinel -999L builds a match job; any other id, including null sent as 0L, builds a
     * match-detail job, and both pass the date through DateUtils.formatCompactDateSafe.
     */
    fun enqueueMatchJob(matchOrInPlayId: Long?, date: Date?, category: Int) {
        when (matchOrInPlayId) {
            -999L -> {
                // The sentinel id -999 gets its own job
                jobManager.addJobInBackground(
                    jobFactory.createMatchJob(matchOrInPlayId, DateUtils.formatCompactDateSafe(date), category)
                )
            }

            else -> {
                jobManager.addJobInBackground(
                    jobFactory.createMatchDetailJob(
                        matchOrInPlayId ?: 0L,
                        DateUtils.formatCompactDateSafe(date),
                        category
                    )
                )
            }
        }
    }

    fun enqueueRequest(id: String?, typeOfRequest: ApiQueryConstants.FilterEvent) {
        jobManager.addJobInBackground(
            jobFactory.createBetRequestJob(
                id,
                typeOfRequest
            )
        )
    }

    /**
     * The category group is always football and the favourite type always LEAGUE; the groupId
     * argument goes to the factory's third parameter, after leagueId.
     */
    fun enqueueLeagueJob(groupId: Long, rolling: Boolean, leagueId: Long, interval: String?) {
        //Post the request
        jobManager.addJobInBackground(
            jobFactory.createAccumulatorBetsJob(
                CategoryGroup.FOOTBALL.groupId,
                leagueId,
                groupId,
                rolling, FavouriteButtonBinder.FavouriteType.LEAGUE, interval)
        )
    }

    fun enqueueOutcome(matchId: Long?, winner: String, matchOutcome: String, subCategoryId: Int) {
        jobManager.addJobInBackground(
            jobFactory.createMarketOutcomeJob(
                matchId ?: 0L,
                winner,
                matchOutcome,
                subCategoryId
            )
        )
    }

    fun enqueueRefresh(typeOfRequest: ApiQueryConstants.FilterEvent) {
        jobManager.addJobInBackground(jobFactory.createRequestJob(typeOfRequest))
    }

    fun enqueueSync() {
        jobManager.addJobInBackground(jobFactory.createCardsJob())
    }
}
