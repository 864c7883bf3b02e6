/*
 * Drives the home screen by observing three repository streams (selected card resource,
 * most-backed bets, login status) and turning each update into HomeView calls. Top-football data
 * is reduced to complete groups, given start-time text, sorted by start date and flagged.
 * Most-backed data sets a title from its category group. When that data is empty or fails, a
 * fallback meeting-list job is queued from the CategoryFilterQueue built by setCategoryGroup;
 * until that call, no fallback can be queued. Jobs are tagged, then queued on the inherited job
 * runner, and click handlers only send analytics events.
 */
package com.tordetor.app.ui.main.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.tordetor.app.R
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballContentType
import com.tordetor.app.ui.views.football.items.FootballGroupOfThree
import com.tordetor.app.ui.views.football.items.FootballPlaceholderItem
import com.tordetor.app.ui.views.football.items.FootballViewItem
import app.analytics.AnalyticsTracker
import app.jalvedor.store.MeetingsRepository
import app.jalvedor.store.JalveDorDataSource
import app.jalvedor.store.BettingViewModel
import app.jalvedor.store.CountHolder
import app.jalvedor.store.RepositoryProvider
import app.betting.model.Resource
import app.betting.model.ResourceStatus
import app.betting.model.SectionFilter
import app.betting.report.BetSelection
import app.bet.status.JalvedorJobFactory
import app.bet.status.MeetingListTask
import app.bet.status.CardTask
import app.jalvedor.jobs.base.JobRunner
import app.data.repository.AppPreferencesStore
import app.data.repository.BookmakerCatalog
import app.data.repository.PromotionsRepository
import app.data.repository.UserSettings
import app.model.CategoryGroup
import app.text.DateUtils as DateTextFormatter
import app.text.event.AnalyticsEvent
import org.greenrobot.eventbus.EventBus

open class HomePresenter(
    private val homeView: HomeView,
    eventBus: EventBus,
    jobManager: JobRunner,
    private val jobFactory: JalvedorJobFactory,
    repositoryFactory: RepositoryProvider) : BasePresenter<HomeView>(homeView, eventBus, jobManager) {

    private val accountRepository: AppPreferencesStore =
        repositoryFactory.userStatsRepository

    private val eventRepository: BookmakerCatalog =
        repositoryFactory.bookmakersRepository

    private val bannerRepository: UserSettings =
        repositoryFactory.appConfigRepository

    private val topFootballRepository: BettingViewModel =
        repositoryFactory.cardRepository

    private val mostBackedRepository: MeetingsRepository =
        repositoryFactory.meetingsRepository

    private val sportsRepository: CountHolder =
        repositoryFactory.pushIntegrationRepository

    private val categoryRepository: PromotionsRepository =
        repositoryFactory.bannersRepository

    private val sessionRepository: JalveDorDataSource =
        repositoryFactory.homeRepository

    /**
     * Stays null until setCategoryGroup runs. While null, requestContent returns false and the
     * refill in onMostBackedChanged is skipped.
     */
    private var categoryFilter: CategoryFilterQueue? = null

    /**
     * Reads login from the preferences store's sync flag, not from the login stream observed in
     * observeData.
     */
    fun isLoggedIn(): Boolean {
        return accountRepository.isSyncEnabled()
    }

    /**
     * Each observer is bound to the given lifecycle through a LifecycleOwner lambda, and null
     * values are dropped before the handlers run.
     */
    open fun observeData(lifecycle: Lifecycle) {
        topFootballRepository.getSelectedCardResource()
            .observe( LifecycleOwner { lifecycle },
                Observer { rm ->
                    if (rm != null)
                        onTopFootballChanged(rm)
                })

        mostBackedRepository.observeBets()
            .observe(LifecycleOwner { lifecycle },
                Observer { rm ->
                    if (rm != null)
                        onMostBackedChanged(rm)
                })

        sessionRepository.getBetLoading()
            .observe( LifecycleOwner { lifecycle },
                Observer { status ->
                    if (status != null)
                        handleLoginState(status)
                })
    }

    private fun buildFootballGroups(footballViewItems: List<FootballViewItem>?): List<FootballViewItem>? {
        // Only full groups with both home and away set are kept; placeholders are dropped. A null
        // input gives a null result, which the caller shows as empty.
        val footballGroups = footballViewItems?.filter{item ->
            (item is FootballGroupOfThree && item.away != null && item.home != null)
                    || item is FootballPlaceholderItem}?.filterIsInstance<FootballGroupOfThree>()?.toList()?.map{ applyGroupBadge(it) }?.sortedWith(PositionComparator())
        // Must run after sorting, because each item is compared with its predecessor in the final
        // order.
        markGroupHeaders(footballGroups)
        return footballGroups
    }

    private fun applyGroupBadge(group: FootballGroupOfThree) : FootballGroupOfThree {
        // Setting the badge and status text on a copy leaves the incoming item's fields unchanged.
        val footballGroup = group.copy(contentType = FootballContentType.GROUP_OF_THREE_TOP_FOOTBALL)
        // A group that has already started shows no status text; a future one shows its formatted
        // start time.
        footballGroup.groupStatusText =
            if (DateTextFormatter.isInPast(footballGroup.startDate)) null
            else DateTextFormatter.formatTime(footballGroup.startDate)
        return footballGroup
    }

    /**
     * Only the first selection decides the title. A null or empty list, an unknown group id
     * (getCategoryGroup gives null, so apply is skipped) or any group other than football or
     * racing keeps the generic title.
     */
    private fun updateTitle(betSelection: List<BetSelection>?) {
        val betSelectionFirst = betSelection?.firstOrNull()
        var titleId = R.string.homepage_most_backed
        if (betSelectionFirst != null) {
            CategoryGroup.getCategoryGroup(betSelectionFirst.categoryGroupId.toLong())
                    ?.apply { when(this) {
                        CategoryGroup.FOOTBALL-> {
                                titleId = R.string.homepage_most_backed_football
                            }
                        CategoryGroup.HORSE_RACING-> {
                                titleId = R.string.homepage_most_backed_racing
                            }
                        else -> {}
                    }
                    }
        }
        homeView.setTitle(titleId)
    }

    /**
     * LOADING shows both the loading and the empty state. SUCCESS and ERROR may hand off to a
     * fallback job instead of updating the view.
     */
    fun onMostBackedChanged(rm: Resource<List<BetSelection>>) {
        val betTag = SectionFilter.MOST_BACKED
        when(rm.status) {
            ResourceStatus.LOADING->{
                homeView.showMostBackedLoading()
                homeView.showMostBackedEmpty()
            }
            ResourceStatus.SUCCESS-> {
                // With empty data and a filter available, a job is queued and the method returns
                // early: loading stays visible and the section is not recorded. With no filter, it
                // goes on and shows the empty list.
                if (rm.data.isNullOrEmpty() && loadFallbackData())
                    return

                // This line is reached only when data was non-empty or no fallback could be
                // queued.
                categoryFilter?.refill()
                homeView.hideMostBackedLoading()
                homeView.hideMostBackedEmpty()
                updateTitle(rm.data)
                homeView.showMostBacked(rm.data)
                // Records the most-backed section as loaded. NO_CONNECTION below records it with
                // removeBetFromSlip instead.
                sessionRepository.addBetToSlip(betTag)
            }
            // Neither status shows an error message; both only hide loading and error.
            ResourceStatus.ERROR,ResourceStatus.NO_CONNECTION-> {
                homeView.hideMostBackedLoading()
                homeView.hideError()
                // A lost connection is recorded and never triggers a fallback. A plain error tries
                // the fallback, and if none is queued the section is left with loading hidden.
                if (rm.status == ResourceStatus.NO_CONNECTION)
                    sessionRepository.removeBetFromSlip(betTag)
                else
                    if (loadFallbackData())
                        return
            }
            ResourceStatus.MAINTENANCE-> {
                homeView.hideMostBackedLoading()
                homeView.hideError()
                // Maintenance hides any earlier error before showing the maintenance message.
                homeView.showError(R.string.maintenance_message)
            }
        }
    }

    /**
     * Flags are only ever set to true. Every group gets the same content type from
     * applyGroupBadge, so with three groups the first gets isEnabled and the second and third get
     * isExpanded.
     */
    private fun markGroupHeaders(footballGroups: List<FootballGroupOfThree>?) {
        footballGroups?.forEachIndexed { i,item->
            if (i > 0 && footballGroups[i-1].contentType == item.contentType)
                item.isExpanded = true

            if (i == 0)
                item.isEnabled = true
        }
    }

    /**
     * Returns true when a job was queued; both callers then return early.
     */
    private fun loadFallbackData() : Boolean {
        return requestContent(3, null)
    }

    /**
     * Unlike the most-backed handler, this one has no fallback, and LOADING does not show the
     * empty state.
     */
    fun onTopFootballChanged(rm: Resource<FootballCardItems>) {
        val betTag = SectionFilter.TOP_FOOTBALL
        when (rm.status) {
            ResourceStatus.LOADING-> {
                homeView.showTopFootballLoading()
            }
            ResourceStatus.ERROR,
            ResourceStatus.NO_CONNECTION-> {
                homeView.hideTopFootballLoading()
                // A plain ERROR only hides loading; it records nothing and shows no message.
                if (rm.status == ResourceStatus.NO_CONNECTION)
                    sessionRepository.removeBetFromSlip(betTag)
            }
            ResourceStatus.MAINTENANCE-> {
                homeView.hideTopFootballLoading()
                homeView.showError(R.string.maintenance_message)
            }
            ResourceStatus.SUCCESS->{
                val cachedResult = buildFootballGroups(rm.data?.items)
                if (cachedResult.isNullOrEmpty())
                    homeView.showTopFootballEmpty()
                else
                    homeView.showTopFootball(cachedResult)
                // Recorded as loaded even when the result was empty.
                sessionRepository.addBetToSlip(betTag)
            }
        }
    }

    // Queues a job for the current category filter; false when no filter is available
    open fun requestContent(offset: Int, emptyIds: Set<String>?) : Boolean {
        // A null filter, from a missing queue or a null next(), means no job is queued.
        val filter = categoryFilter?.next()
        if(filter != null) {
            // The tag is added before queuing, using the task class name, just as loadHomeData
            // does with CardTask.
            this.addTag(MeetingListTask::class.java.name)
            // The filter's id collections are copied into mutable sets; a null emptyIds is passed
            // on as null.
            val job = jobFactory.createTodayJob(offset, filter.categoryGroupIds.toMutableSet(), filter.categoryIds.toMutableSet(), null, emptyIds?.toMutableSet())
            jobManager.addJobInBackground(job)
            return true
        }
        return false
    }

    open fun loadHomeData() {
        this.addTag(CardTask::class.java.name)
        jobManager.addJobInBackground(jobFactory.createCardsJob())
    }

    fun clearCache() {
        sessionRepository.clearBets()
    }

    fun onAccountLinkClicked(){
        AnalyticsTracker.track(AnalyticsEvent("account_top_link",""))
    }

    fun onTopMenuNavClicked(categoryGroupName: String){
        AnalyticsTracker.track(AnalyticsEvent("top_menu_nav",categoryGroupName).apply { addDimension(
            "categoryGroupName", categoryGroupName) })
    }

    fun onSportLinkClicked(categoryGroupName: String){
        AnalyticsTracker.track(AnalyticsEvent("homepage_sport_links",categoryGroupName))
    }

    open fun hasActiveJob(): Boolean {
        // A missing bet state counts as active.
        return sessionRepository.getBetState()?.isActive ?: true
    }

    fun onPromoClicked(promoId: String?) {
        // A null promo id sends no event.
        promoId?.let { AnalyticsTracker.track(AnalyticsEvent("home_promo_event", it)) }
    }

    fun onMostBackedClicked(i: Int) {
        AnalyticsTracker.track(AnalyticsEvent("homepage_most_backed",i.toString()))
    }

    fun onFootballSubeventClicked() {
        AnalyticsTracker.track(AnalyticsEvent("football_subevent_homepage","from_homepage")
            .apply { addDimension("from_homepage", "from_homepage") })
    }

    private fun handleLoginState(isLoggedIn: Boolean?) {
        // observeData already drops nulls; this check covers other callers.
        if (isLoggedIn==null) {
            return
        }

        if (isLoggedIn) {
            homeView.showLoggedIn()
        }
        else {
            homeView.showLoggedOut()
        }
    }

    fun setCategoryGroup(categoryGroup: CategoryGroup?) {
        // Anything but FOOTBALL, including null, selects HORSE_RACING. Each call replaces the
        // queue, discarding the old one's progress.
        val filterGroup = if (categoryGroup == CategoryGroup.FOOTBALL)
            CategoryGroup.FOOTBALL
        else
            CategoryGroup.HORSE_RACING
        categoryFilter = CategoryFilterQueue(filterGroup)
    }
}
