/*
 * Loads event cards for one sport through ReportSource, turns them into view states on one
 * LiveData, and sends analytics events for the user's choices. Callers must set categoryId before
 * any load or tracking call, because buildRequest and every report call read it. getCards and
 * getInPlayCards pass each emitted result to handleResult, which caches the last successful
 * Coupon. getCardsViewData, hasAvailableCards, getAvailableDates and findPopularMarket then read
 * that cache. getCard and getInPlayCard instead pick one card by id and post it alone, and they
 * ignore any result that is not a success.
 */
package app.events.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics.AdjustTracker
import app.analytics.AnalyticsTracker
import app.banners.viewmodel.BannersViewModel
import app.coupons.AvailableMarkets
import app.coupons.Coupon
import app.domain.contract.BetBuilderSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.PromotedOfferSource
import app.domain.contract.ReportSource
import app.domain.contract.SessionStore
import app.league.model.Leagues
import app.model.ApiQueryConstants
import app.model.ApiQueryConstants.FilterEvent
import app.model.FilterSelection
import app.model.ResultState
import app.model.SelectedLeague
import app.model.SelectedMarket
import app.model.Sport
import app.text.DateUtils
import app.text.event.AnalyticsEvent
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.R
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.sports.inplaysports.container.InPlayMode
import com.tordetor.app.ui.views.banners.CardSubeventItems
import com.tordetor.app.ui.views.banners.SportsItemsBuilder
import com.tordetor.app.ui.views.picker.DatePickerItem
import com.tordetor.app.ui.views.picker.DatePickerItemFactory
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.MarketGroupName
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * bannersUseCase and bookmakersUseCase go only to BannersViewModel, and BetBuilderSource calls are
 * delegated as a whole to betSelectionUseCase.
 */
class InPlaySportViewModel @Inject constructor(
    bannersUseCase: PromotedOfferSource,
    private val cardUseCase: ReportSource,
    private val userStatsUseCase: SessionStore,
    bookmakersUseCase: BookmakerRepository,
    private val betSelectionUseCase: BetBuilderSource,
    private val resourceUtils: AndroidResourceProvider
) : BannersViewModel(bannersUseCase, bookmakersUseCase), BetBuilderSource by betSelectionUseCase {

    /**
     * Every load writes here with postValue, so the latest post wins: a single-card result from
     * getCard replaces a list shown by getCards.
     */
    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState
    private var liveMode = InPlayMode.ALL
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and
     * buildRequest and all report and tracking calls read it.
     */
    lateinit var categoryId: Sport
    var liveOnly = false

    private var query: String? = null

    private var eventData: Coupon? = null
    var filter: SelectedLeague? = null
    var marketFilter: SelectedMarket? = null

    /**
     * Reads categoryId, query, filter and marketFilter when called, so changing filter after a
     * load has started does not change that load's request.
     */
    private fun buildRequest() = FilterSelection(
        categoryId.id,
        ApiQueryConstants.categoryIdToCategoryGroup(categoryId),
        query,
        filter,
        marketFilter,
    )

    /**
     * A null emission leaves the state unchanged, while Idle and Maintenance map to generic server
     * and network errors instead of a message.
     */
    private fun handleResult(m: ResultState<Coupon>?, per: FilterEvent) {
        when (m) {
            is ResultState.Success -> {
                // Cached so getCardsViewData, hasAvailableCards, getAvailableDates and
                // findPopularMarket read the latest successful response. It stays null until the
                // first success, and errors never clear it.
                eventData = m.data
                // Filtered cards are removed only when a league filter is set and reports itself
                // as selected.
                val items = SportsItemsBuilder(
                    resourceUtils,
                    m.data.cards,
                    null,
                    removeFilteredCards = filter?.isSelected() == true,
                    showFavouriteTeams = m.data.hasFavouriteTeams,
                    headerLabels = m.data.availableDates,
                    requestType = per,
                )
                mutableState.postValue(ViewState.success(items))
            }

            is ResultState.Error -> mutableState.postValue(ViewState.fromMessage(m.errorMsg))
            is ResultState.Idle -> mutableState.postValue(ViewState.serverError())
            is ResultState.ApiCallError -> mutableState.postValue(ViewState.fromMessage(m.errorMsg))
            is ResultState.Maintenance -> mutableState.postValue(ViewState.networkError())
            null -> {}
        }
    }

    /**
     * A null eventId returns before anything is posted, not even a loading state, and the event id
     * goes where getCards passes a date.
     */
    fun getCard(eventId: String?, cardId: Long) = viewModelScope.launch {
        eventId ?: return@launch
        cardUseCase.exportReport(
            categoryId,
            eventId,
            "match",
            buildRequest()
        ).collect { m ->
            if (m is ResultState.Success) {
                // When no card matches cardId, that emission is skipped and the current state
                // stays as it was.
                val card = m.data.cards?.firstOrNull { it.cardId == cardId }
                    ?: return@collect
                mutableState.postValue(ViewState.success(CardSubeventItems(card, eachGroupOfThreeSubeventsHasHeader = true)))
            }
        }
    }

    fun getCards(date: String, requestType: FilterEvent) = viewModelScope.launch {
        mutableState.postValue(ViewState.loading())
        cardUseCase.exportReport(categoryId, date, "match", buildRequest())
            .collect { handleResult(it, requestType) }
    }

    /**
     * Unlike getCards, no loading state is posted first, so the previous state stays visible until
     * the first result arrives.
     */
    fun getInPlayCards(requestType: FilterEvent) = viewModelScope.launch {
        cardUseCase.getReportSummary(categoryId)
            .collect { handleResult(it, requestType) }
    }

    fun getCardsViewData(): Leagues {
        return Leagues(emptyList(), eventData?.availableCards)
    }

    /**
     * False both before the first successful load and when the cached list is null or empty.
     */
    fun hasAvailableCards() = eventData?.availableCards.isNotNullOrEmpty()

    /**
     * A null authenticated counts as not authenticated, and a future date with authenticated true
     * still fails while the session is inactive.
     */
    fun isDateEligible(date: Date?, authenticated: Boolean?): Boolean {
        val isFuture = !DateUtils.isInPast(date)
        return authenticated == true && isFuture && userStatsUseCase.isSessionActive()
    }

    fun getInPlayCard(id: Long?) = viewModelScope.launch {
        cardUseCase.getReportSummary(categoryId).collect { m ->
            if (m is ResultState.Success) {
                val card = m.data.cards?.firstOrNull { it.cardId == id }
                    ?: return@collect
                mutableState.postValue(
                    ViewState.success(
                        CardSubeventItems(
                            card,
                            eachGroupOfThreeSubeventsHasHeader = true
                        )
                    )
                )
            }
        }
    }

    /**
     * A null or unparseable string gives an empty string, and a date on the current day gives the
     * localized "today" text instead of the full form.
     */
    fun formatDate(it: String?) = it?.let {
        DateUtils.parseDate(it)?.let { date ->
            when {
                DateUtils.isSameDay(date, Date()) -> resourceUtils.getString(
                    R.string.today
                )

                else -> "${DateUtils.formatFullWeekday(date)}, ${DateUtils.formatMonthName(date)} ${
                    DateUtils.formatYear(
                        date
                    )
                }"
            }
        }
    }.orEmpty()

    /**
     * selectedDate is always the current time, whatever current holds.
     */
    fun buildDateItems(current: Date?, eventId: Int): List<DatePickerItem> =
        DatePickerItemFactory.buildDays(7, 6, current, emptyList(), eventId, selectedDate = Date())

    fun trackSport() {
        when (categoryId) {
            Sport.TENNIS -> AdjustTracker.trackEvent(app.analytics.AnalyticsEvent.tennisCoupon)
            else -> TODO("New sport added, pls implement tracking")
        }
    }

    /**
     * Nothing is tracked for a null date or when daysBetween returns 0. For example, a result of 2
     * sends an event whose value and "Date_Switched" dimension are both "2".
     */
    fun trackDateSwitch(date: Date?) {
        date?.let {
            val dateInt = DateUtils.daysBetween(it, Date())
            if (dateInt == 0) return
            AnalyticsEvent("Date_Switched", dateInt.toString()).run {
                addDimension("Date_Switched", dateInt.toString())
                AnalyticsTracker.track(this)
            }
        }
    }

    /**
     * An event is sent only when a market filter with a non-null name is set.
     */
    fun trackMarketChange() {
        marketFilter?.marketName?.let {
            AnalyticsEvent("InPlay_Sport_Market_Change", it).run {
                addDimension("betMarket", it)
                AnalyticsTracker.track(this)
            }
        }
    }

    /**
     * Sends one event per chosen card and then one per chosen country, each with eventChosen set
     * to that name. A null league sends nothing.
     */
    fun trackFilters(league: SelectedLeague?) {
        league?.cards?.forEach {
            AnalyticsEvent("Filter_Events", it.cardName).run {
                addDimension("eventChosen", it.cardName)
                AnalyticsTracker.track(this)
            }
        }
        league?.countries?.forEach {
            AnalyticsEvent("Filter_Events", it.countryName).run {
                addDimension("eventChosen", it.countryName)
                AnalyticsTracker.track(this)
            }
        }
    }

    fun getAvailableDates() = eventData?.availableDates

    /**
     * Keeps only entries in the popular-markets group whose name equals winnerMarket. With no
     * cached data, the list passed on is null rather than empty.
     */
    fun findPopularMarket(winnerMarket: String): AvailableMarkets {
        val mw = eventData?.availableMarkets?.availablePopularMarkets
            ?.filter {
                it.marketGroupName == MarketGroupName.POPULAR_MARKETS && it.marketName == winnerMarket
            }

        return AvailableMarkets(mw, null, null)
    }
}
