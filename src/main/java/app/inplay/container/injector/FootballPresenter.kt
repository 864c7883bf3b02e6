package app.inplay.container.injector

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.analytics.AnalyticsTracker
import app.betting.Subevent
import app.betting.model.Resource
import app.betting.model.ResourceStatus
import app.bet.status.JalvedorJobFactory
import app.diffusion.session.CallType
import app.diffusion.session.SessionHandler
import app.diffusion.session.SessionHandlerManager
import app.domain.contract.BookmakerRepository
import app.domain.contract.DateSource
import app.domain.contract.FavouritesStore
import app.domain.contract.PreferencesStore
import app.domain.contract.PromotedOfferSource
import app.favourite.dialog.FavouriteButtonBinder.FavouriteType
import app.jalvedor.jobs.base.JobRunner
import app.jalvedor.store.RepositoryProvider
import app.job.dispatch.JobDispatcher
import app.match.events.DiffusionSubevent
import app.model.ApiQueryConstants.FilterEvent
import app.model.SelectedLeague
import app.model.SelectedMarket
import app.text.DateUtils
import app.text.event.AnalyticsEvent
import com.tordetor.app.R
import com.tordetor.app.ui.common.UiDatePickerItem
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.sports.inplaysports.container.InPlayMode
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballListBuilder
import com.tordetor.app.ui.views.football.items.FootballSubeventItem
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.Bet
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * Drives the football coupon: it queues the coupon, in-play and card jobs, and hands the lists,
 * card contents, live incidents and prices that the card repository publishes to the view. ALL
 * reads the dated coupon, IN_PLAY the in-play card list.
 */
class FootballPresenter(
    private val view: JalveDorView,
    eventBus: EventBus,
    private val jobManager: JobRunner,
    private val jobFactory: JalvedorJobFactory,
    private val repositoryFactory: RepositoryProvider,
    private val type: InPlayMode,
    private val jobDispatcher: JobDispatcher,
    private val stringProvider: AndroidResourceProvider,
    bannersUseCase: PromotedOfferSource,
    bookmakersUseCase: BookmakerRepository,
    userPreferencesUseCase: PreferencesStore,
    private val datePickerItemsUseCase: DateSource,
    private val datePickerItemMapper: DateItemMapper,
    private val liveOddsUpdatesUseCase: FavouritesStore
) {
    private val cardRepository = repositoryFactory.cardRepository
    private val viewState = MutableLiveData<ViewState>()
    private var incidentsSession: SessionHandler? = null

    /** The list of the screen's mode: the dated coupon, or the in-play cards. */
    private val itemsResource: LiveData<Resource<Pair<String, FootballListBuilder>>>
        get() = if (type == InPlayMode.IN_PLAY) cardRepository.getSelectedPairs() else cardRepository.getMarketPairs()

    /** Lets DatePickerItemCollector reach the presenter's date mapper. */
    class ContentFlowAdapter(val presenter: FootballPresenter)

    companion object {
        fun getDatePickerMapper(presenter: FootballPresenter): DateItemMapper = presenter.datePickerItemMapper
    }

    fun viewState(): LiveData<ViewState> = viewState

    /** Kept for the screen's life: the dates come once, and a recreated view gets them again from here. */
    private val datePickerItems: LiveData<List<UiDatePickerItem>> = flow {
        val collector = DatePickerItemCollector(this, ContentFlowAdapter(this@FootballPresenter))
        datePickerItemsUseCase.getDates().collect { collector.emit(it) }
    }.asLiveData()

    fun datePickerItems(): LiveData<List<UiDatePickerItem>> = datePickerItems

    fun getMarketFilter(): SelectedMarket? = cardRepository.getMarketFilter()

    fun getLeaguesFilter(): SelectedLeague? = cardRepository.getCardFilter()

    /** The match as the cached cards that list it hold it. */
    fun getSubevent(subeventId: Long): Subevent? = cardRepository.getCardKeys(subeventId)
        .firstNotNullOfOrNull { key -> cardRepository.getCardByKey(key)?.subevents?.firstOrNull { it.subeventId == subeventId } }

    /** "Today" for today's date, else its short day and month; the picker gives the date as text. */
    fun getDateLabel(selectedDate: String?): String {
        val date = DateUtils.parseDate(selectedDate) ?: Date()
        return if (DateUtils.isSameDayAsToday(date)) stringProvider.getString(R.string.date_today)
        else DateUtils.formatShortDayMonth(date)
    }

    fun setSelectedDate(date: Date) = datePickerItemsUseCase.setDate(date)

    fun loadInitialData() {
        if (type == InPlayMode.IN_PLAY) {
            loadInPlayEvents(FilterEvent.FILTERS_RESET)
        } else {
            loadEvents(DateUtils.formatTodayCompact(), FilterEvent.FILTERS_RESET)
        }
    }

    fun loadEvents(date: String?, requestType: FilterEvent) = jobDispatcher.enqueueRequest(date, requestType)

    fun loadInPlayEvents(requestType: FilterEvent) = jobDispatcher.enqueueRefresh(requestType)

    /** Queues the card's matches and shows them in the card as the repository publishes them. */
    fun loadSubevent(cardId: Long?, date: Date?, category: Int, owner: LifecycleOwner) {
        cardId ?: return
        observeCard(cardRepository.getEventSelection(cardId), owner)
        jobDispatcher.enqueueMatchJob(cardId, date, category)
    }

    fun loadInPlaySubevent(cardId: Long?, winner: String, matchOutcome: String, tab: Int, owner: LifecycleOwner) {
        cardId ?: return
        observeCard(cardRepository.getCardSelection(cardId), owner)
        jobDispatcher.enqueueOutcome(cardId, winner, matchOutcome, tab)
    }

    /** The dated coupon's card jobs publish under the event selections, the in-play ones under the card selections. */
    private fun observeCard(selection: LiveData<Pair<FootballCardItems, Int?>?>, owner: LifecycleOwner) {
        selection.removeObservers(owner)
        selection.observe(owner) { it?.let { (items, position) -> view.updateBetItem(items, position ?: 0); followIncidents(items, owner) } }
    }

    /** Subscribes to the live incidents of the card's matches in play. */
    private fun followIncidents(items: FootballCardItems, owner: LifecycleOwner) {
        val live = items.items.filterIsInstance<FootballSubeventItem>().filter { it.isInRunning }.map { it.subevent.subeventId }
        if (live.isEmpty()) return
        live.forEach { subscribeToSubevent(it, owner) }
        incidentsSession = SessionHandlerManager.openSession(live.map { DiffusionSubevent.path(it.toString()) }, incidentsSession,
            repositoryFactory, CallType.LIVE_SUBEVENT, owner.lifecycleScope)
    }

    /** Live incidents (scores, red cards) of a shown match. */
    fun subscribeToSubevent(subeventId: Long, owner: LifecycleOwner) {
        val events = cardRepository.getEventResource(subeventId)
        events.removeObservers(owner)
        events.observe(owner) { resource -> resource?.data?.let(view::onDiffusionSubeventUpdate) }
    }

    fun subscribeToInPlaySubevent(subeventId: Long, owner: LifecycleOwner) = subscribeToSubevent(subeventId, owner)

    /** Follows the list, the filters the user applies and the favourite leagues changed. */
    fun startUpdates(owner: LifecycleOwner) {
        itemsResource.removeObservers(owner)
        itemsResource.observe(owner) { resource -> resource?.let(::handleItems) }
        cardRepository.getScreenState().removeObservers(owner)
        cardRepository.getScreenState().observe(owner) { tab -> tab?.let(view::onFiltersChanged) }
        cardRepository.getBetResults().removeObservers(owner)
        cardRepository.getBetResults().observe(owner) { result ->
            val (favouriteType, _, id) = result?.data ?: return@observe
            if (result.status == ResourceStatus.SUCCESS && favouriteType == FavouriteType.LEAGUE) {
                view.onFavouriteLeagueChanged(id)
            }
        }
    }

    fun stopUpdates(owner: LifecycleOwner) {
        itemsResource.removeObservers(owner)
        cardRepository.getScreenState().removeObservers(owner)
        cardRepository.getBetResults().removeObservers(owner)
    }

    private fun handleItems(resource: Resource<Pair<String, FootballListBuilder>>) {
        when (resource.status) {
            ResourceStatus.LOADING -> view.showLoading()
            ResourceStatus.SUCCESS -> {
                view.hideLoading()
                val builder = resource.data?.second
                if (builder == null || builder.items.isEmpty()) view.showNoData() else view.showItems(builder)
            }
            else -> {
                view.hideLoading()
                view.showNoData()
                viewState.value = ViewState.error(resource.message)
            }
        }
    }

    /** Prices of the bets the user follows, pushed by the live odds updates. */
    fun observeLiveOdds(owner: LifecycleOwner) {
        liveOddsUpdatesUseCase.getFavourites().observe(owner) { odds ->
            odds?.forEach { cardRepository.getBetById(it.ocBetId)?.let(view::updateBet) }
        }
    }

    /** Sends the league's card as a favourite (isFavorite: the state the star asks for) under its football category. */
    fun updateFavouriteLeague(competitionId: Long, isFavorite: Boolean, categoryId: Long, selectedDate: String?) =
        jobDispatcher.enqueueLeagueJob(competitionId, isFavorite, categoryId, selectedDate)

    /** The best odds note shows while a card is open on a day that still has odds. */
    fun shouldShowBestOddsBanner(selectedDate: Date?, hasOpenCards: Boolean): Boolean =
        hasOpenCards && !DateUtils.isBeforeToday(selectedDate ?: Date())

    /** The presenter's observers follow the owners the view hands in, so these have nothing to do. */
    fun start() = Unit

    fun stop() = Unit

    /** Follows again the prices of the bets the slip holds. */
    fun resume(selectedBets: Set<Bet>, owner: LifecycleOwner) {
        selectedBets.forEach { bet ->
            val price = cardRepository.getBet(bet.betId)
            price.removeObservers(owner)
            price.observe(owner) { view.updateBet(it) }
        }
    }

    fun pause() = Unit

    fun destroy() = Unit

    fun onDatePickerDateSelected(date: Date) = track("football_date_selected", DateUtils.formatCompactDate(date))

    fun onMarketFilterChanged() = track("football_market_filter", getMarketFilter()?.marketName)

    fun onLeaguesFilterChanged(filter: SelectedLeague?) = track("football_leagues_filter", (filter?.cards?.size ?: 0).toString())

    fun onFiltersApplied() = track("football_filters_applied")

    fun onItemsShown() = track("football_items_shown", type.name)

    fun onBannerShown(screen: String) = track("football_banners_shown", screen)

    fun onBannerClosed(screen: String) = track("football_banners_closed", screen)

    fun trackCardToggle(cardId: Long?, screen: String) = track("football_card_toggle", "$screen ${cardId ?: -1L}")

    private fun track(action: String, label: String? = null) = AnalyticsTracker.track(AnalyticsEvent(action, label))
}
