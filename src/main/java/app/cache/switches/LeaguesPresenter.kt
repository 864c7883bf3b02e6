/*
 * Connects the leagues screen to the card repository. It turns each league resource state into
 * view calls, and it forwards selection changes and the screen tab to the repository. It also
 * starts a sync job through the dispatcher.
 */
package app.cache.switches

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.jalvedor.store.RepositoryProvider
import app.betting.model.Resource
import app.betting.model.ResourceStatus
import app.job.dispatch.JobDispatcher
import app.league.model.Leagues
import app.model.SectionTab
import app.model.SelectedLeague
import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard

open class LeaguesPresenter(
    private val view: LeaguesView,
    repositoryFactory: RepositoryProvider,
    private val sportsNetworkModule: JobDispatcher
) {
    private val repository = repositoryFactory.cardRepository

    open fun observeLeagues(lifecycleOwner: LifecycleOwner) {
        // Null emissions are skipped, and every other resource goes to handleResource.
        repository.getLeaguesResource().observe(lifecycleOwner, Observer<Resource<Leagues>> {
            if (it != null) {
                handleResource(it)
            }
        })
    }

    fun setSelectionType(type: SectionTab) {
        repository.setScreenState(type)
    }

    open fun getFilterData(): SelectedLeague? = repository.getCardFilter()

    fun updateSelection(countries: List<Country>?, cards: List<EventCard>?) {
        repository.applyCountriesAndCards(countries, cards)
    }

    fun clearNetworkCache() = sportsNetworkModule.enqueueSync()

    /**
     * LOADING shows loading, and SUCCESS hands over its data, which may be null. Any other status
     * hides loading and shows the empty state.
     */
    private fun handleResource(resource: Resource<Leagues>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                view.showLoading()
            }
            ResourceStatus.SUCCESS -> {
                view.hideLoading()
                view.showData(resource.data)
            }
            else -> {
                view.hideLoading()
                view.showEmptyState()
            }
        }
    }
}
