/*
 * Drives an outrights markets screen. It queues a background job to load odds, then listens on the
 * EventBus for that job's progress and result events. It forwards them to the view as progress,
 * odds or an error. The isRacing flag picks the racing or the general markets job, and each job
 * has its own result handler below. It also offers session and bookmaker lookups and navigation to
 * the stake screen.
 */
package com.tordetor.app.ui.markets

import android.app.Activity
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.racing.PageCountProvider
import com.tordetor.domain.model.bookmaker.Bookmaker
import app.bet.status.JalvedorJobFactory
import app.jalvedor.jobs.base.JobRunner
import app.jalvedor.jobs.request.MarketsLoadTask
import app.jalvedor.jobs.selection.EventOutrightsTask
import app.jalvedor.store.RepositoryProvider
import app.model.Odd
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OutrightsMarketsPresenter(
    view: OutrightsMarketsView,
    eventBus: EventBus,
    jobManager: JobRunner,
    private val jobFactory: JalvedorJobFactory,
    private val repositoryFactory: RepositoryProvider,
    private val isRacing: Boolean,
    private val racingViewModel: PageCountProvider?,
    private val marketId: Int
) : BasePresenter<OutrightsMarketsView>(view, eventBus, jobManager) {

    /**
     * Both repositories are read from the provider once, when the presenter is built.
     */
    private val stakeRepository = repositoryFactory.jalvedorRepository
    private val bookmakerRepository = repositoryFactory.bookmakersRepository

    fun findBookmaker(cid: String): Bookmaker? {
        return bookmakerRepository.getBookmakerByName(cid)
    }

    /**
     * The Long marketId parameter is the id sent to the job and is separate from the Int marketId
     * property, which is used for page matching. The tag added is the class name of the task whose
     * result event the matching handler below receives.
     */
    fun loadOdds(marketId: Long) {
        if (isRacing) {
            addTag(EventOutrightsTask::class.java.name)
            jobManager.addJobInBackground(jobFactory.createBetStatsJob(marketId))
        } else {
            addTag(MarketsLoadTask::class.java.name)
            jobManager.addJobInBackground(jobFactory.createHistoryJob(marketId))
        }
    }

    fun showJalvedorStake(activity: Activity?, bookieViewModel: JalvedorViewModel, odds: List<Odd>) {
        // If activity is null or is not a BaseActivity, the safe cast yields null and no
        // navigation happens.
        val direction = JalvedorStakeFragment.createDirections(
            stakeRepository, bookieViewModel, odds
        )

        (activity as? BaseActivity)
            ?.navigateToDestination(direction, "Jalvedor_Stake")
    }

    fun isAuthenticated(): Boolean {
        return repositoryFactory.sessionRepository.isSessionActive()
    }

    /**
     * Both handlers share a name. EventBus picks one by the event's type and calls it on the main
     * thread, so view updates happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJobFinished(event: EventOutrightsTask.EventMarketsResult) {
        if (event.isLoading) {
            // Without a page provider the spinner always shows. With one, it shows only when
            // pageCount equals this presenter's marketId: pageCount 2 with marketId 2 shows it,
            // but marketId 3 does not. The result and error branches do not check the page.
            if (racingViewModel == null) {
                view?.showProgress()
                view?.setProgressMessage(R.string.app_loading_best_odds)
            } else if (racingViewModel.pageCount == marketId) {
                view?.showProgress()
                view?.setProgressMessage(R.string.app_loading_best_odds)
            }
        } else {
            // A finished event with null data counts as a failure and shows a generic error.
            if (event.data != null) {
                view?.hideProgress()
                view?.showOdds(event.data)
            } else {
                view?.hideProgress()
                view?.showError(R.string.app_generic_error_reason)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJobFinished(event: MarketsLoadTask.MarketsResult) {
        if (event.isLoading) {
            view?.showProgress()
            view?.setProgressMessage(R.string.app_loading_best_odds)
        } else {
            if (event.data != null) {
                view?.hideProgress()
                view?.showOdds(event.data)
            } else {
                view?.hideProgress()
                view?.showError(R.string.app_generic_error_reason)
            }
        }
    }

}
