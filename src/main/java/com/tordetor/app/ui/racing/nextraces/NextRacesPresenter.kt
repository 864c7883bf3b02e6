/*
 * Loads the next races for one sport on the main thread and moves a NextRacesView through its
 * loading, success and error states. Each load reads the sport's category group from the home
 * repository and resolves its category type. It then asks the selection source for the race
 * selections, builds race items and records the filter outcome in the repository. The work runs in
 * a scope the presenter owns and cancels in onStop, while trackEvent and fetchGroup run directly.
 */
package com.tordetor.app.ui.racing.nextraces

import app.analytics.AnalyticsTracker
import app.jalvedor.jobs.base.JobRunner
import app.bet.sort.RaceListBuilder
import app.jalvedor.store.JalveDorDataSource
import app.jalvedor.store.RepositoryProvider
import app.betting.model.SectionFilter
import app.text.event.AnalyticsEvent
import app.model.CategoryGroup
import app.model.RaceCategoryGroup
import app.model.ResultState
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.domain.contract.SelectionSource
import com.tordetor.app.ui.common.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Presenter that loads the next off races.
 */
open class NextRacesPresenter (
    nextRacesView: NextRacesView,
    eventBus: EventBus,
    jobManager: JobRunner,
    repositoryFactory: RepositoryProvider,
    getNextOffRacesUseCase: SelectionSource
) : BasePresenter<NextRacesView>(nextRacesView, eventBus, jobManager) {

    override var view: NextRacesView? = nextRacesView

    private val nextOffRacesUseCase: SelectionSource =
        getNextOffRacesUseCase

    /**
     * The scope runs on the main dispatcher under this job; once onStop cancels it, the scope
     * stays cancelled and later loadNextOffRaces calls start nothing.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private var repository: JalveDorDataSource = repositoryFactory.homeRepository

    override fun onStop() {
        scope.cancel()
    }

    fun fetchGroup(groupId: Long, isSelected: Boolean) {
        repository.setBetSelected(groupId, isSelected)
    }

    fun trackEvent(raceType: RacingCategory, index: Int, raceCategoryType: CategoryType?) {
        // Greyhounds get one category, while horse racing is split into international and
        // everything else, with a null category type counting as not international.
        val category: String =
            when (raceType) {
                RacingCategory.HORSERACING -> {
                    if (raceCategoryType == CategoryType.INTERNATIONAL) {
                        "homepage_next_off_racing_international"
                    } else {
                        "homepage_next_off_racing"
                    }
                }
                RacingCategory.GREYHOUNDS -> {
                    "homepage_next_off_greyhounds"
                }
            }
        val event = AnalyticsEvent(category, index.toString())
        // The category string is both the dimension's name and its value, and the event label is
        // the list position as text, so position 3 gives the label 3.
        event.addDimension(category, category)
        AnalyticsTracker.track(event)
    }

    fun loadNextOffRaces(raceType: RacingCategory) {

        scope.launch {
            view?.hideErrorView()
            view?.showNextRacesLoading()

            val group: RaceCategoryGroup? = repository.getBetData(
                if (raceType.isHorseRacing()) CategoryGroup.HORSE_RACING.groupId else CategoryGroup.GREYHOUNDS.groupId
            )

            // If the group is null or its category type is not recognised, neither branch below
            // runs and the loading view stays as it was.
            group?.let {
                CategoryType.getCategoryTypeByValue(it.raceCategoryType)
            }?.also {
                val filterType =
                    if (raceType.isHorseRacing()) SectionFilter.NEXT_OFF_HORSE_RACING else SectionFilter.NEXT_OFF_GREYHOUNDS

                val state = nextOffRacesUseCase.getSelectionsForMarket(raceType)
                // Only Success and Error are handled, and any other state leaves the view
                // unchanged.
                when {
                    state is ResultState.Success -> {
                        view?.hideNextRacesLoading()
                        view?.showRaces()
                        view?.setRaces(RaceListBuilder.getRaceItems(state.data,raceType, it))
                        // The filter is added to the repository only after the items are set, and
                        // on Error it is removed instead.
                        repository.addBetToSlip(filterType)
                    }

                    state is ResultState.Error -> {
                        view?.hideNextRacesLoading()
                        view?.hideRaces()
                        view?.onNoContent()
                        repository.removeBetFromSlip(filterType)
                    }
                }
            }
        }
    }
}
