/*
 * Shows a football coupon list, either for a chosen date (InPlayMode.ALL) or for in-play matches
 * (IN_PLAY), with FootballPresenter doing the loading and FootballAdapter doing the rendering.
 * onCreate reads the mode and a pending card or subevent from the arguments, builds the presenter
 * and adapter once per fragment, and attaches the adapter to each new list in onViewCreated. Date
 * picker, market filter, league filter, retry and resume events all funnel into requestEvents,
 * which asks the presenter to load with the picker's current date or to load in-play events. The
 * presenter answers through showItems or showNoData, which also stop the performance trace that
 * handleDate starts. Live updates start when the tab is shown and stop when it is hidden or
 * paused, or when the view is destroyed; diffusion updates patch red-card and score views found by
 * tag.
 */
package app.inplay.container.injector

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.match.events.DiffusionSubevent
import app.job.dispatch.JobDispatcher
import app.bet.model.MenuTitles
import app.analytics.events.JalvedorEventTracker
import app.jalvedor.store.JalveDorRepository
import app.cache.switches.LeaguesDialogFragment
import app.cache.factories.AvailableMarketsDialogFragment
import app.favourite.dialog.FavouriteDialogFragment
import app.ui.home.favourite.FavouriteTracking
import app.model.CategoryGroup
import app.model.OddsFormat
import app.model.SectionTab
import app.model.SelectedMarket
import app.model.TipSortOrder
import football.match.team.FootballIncident
import app.model.ApiQueryConstants.FilterEvent as RequestType
import app.data.repository.AppSession
import app.domain.contract.JalveDorSource
import app.domain.contract.PromotedOfferSource
import app.domain.contract.BetBuilderSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.DateSource
import app.domain.contract.FavouritesStore
import app.domain.contract.ScheduleSource
import app.domain.contract.PreferencesStore
import app.text.DateUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.hide
import com.tordetor.app.ui.account.bookmakers.events.BookmakerUpdateViewModel
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.BannerClickHandler
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.common.LoadingDialogHost
import com.tordetor.app.ui.common.NewDatePickerView
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateCallback
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.football.detail.FootballDetailsFragment
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.sports.inplaysports.container.InPlayMode
import com.tordetor.app.ui.sports.inplaysports.container.InPlaySportContainerTab
import com.tordetor.app.ui.views.common.RecyclerWithDiffusion
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.football.FootballAdapter
import com.tordetor.app.ui.views.football.FootballAdapterListener
import com.tordetor.app.ui.views.football.adapter.holders.FootballEventViewHolder
import com.tordetor.app.ui.views.football.items.FootballGroupOfThree
import com.tordetor.app.ui.views.football.items.FootballAdapterSettings
import com.tordetor.app.ui.views.football.items.FootballCardItems
import com.tordetor.app.ui.views.football.items.FootballListBuilder
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.ViewUtils
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import java.util.Date
import javax.inject.Inject

/**
 * The mode fixed in onCreate decides, in every loading and subscribing method, whether the
 * date-based or the in-play presenter call is used.
 */
open class FootballFragment : BaseFragment(), JalveDorView,
    SelectedBetsListener,
    FootballAdapterListener, LoadingDialogHost, UpdateSourceListener,
    ViewStateCallback {
    /**
     * Kept only on the fragment instance and not in the saved-state bundle; onViewCreated
     * reapplies it to the picker visibility and arrow rotation when the view is recreated.
     */
    private var datePickerExpanded: Boolean = false

    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    @Inject
    lateinit var bannersUseCase: PromotedOfferSource

    @Inject
    lateinit var bookmakersUseCase: BookmakerRepository

    @Inject
    lateinit var appSession: AppSession

    @Inject
    lateinit var appConfigUseCase: JalveDorSource

    @Inject
    lateinit var jalvedorRepository: JalveDorRepository

    @Inject
    lateinit var datePickerItemsUseCase: DateSource

    @Inject
    lateinit var userPreferencesUseCase: PreferencesStore

    @Inject
    lateinit var liveOddsUpdatesUseCase: FavouritesStore

    @Inject
    lateinit var datePickerItemMapper: DateItemMapper

    @Inject
    lateinit var oddsUseCase: ScheduleSource

    /**
     * Set in onAttach only when the parent fragment is a LoadingHost; showLoading and hideLoading
     * check isInitialized and otherwise use the fragment's own progress UI.
     */
    open lateinit var showLoadingListener: LoadingStateController
    var callbacks: LoadingStateController.LoadingHost? = null
    override var loadingDelegate: FavouriteDialogFragment? = null
    /**
     * Assigned in onCreate through providePresenter; most methods use it directly, so calling them
     * before onCreate throws UninitializedPropertyAccessException.
     */
    protected lateinit var footballPresenter: FootballPresenter
    private lateinit var footballAdapter: FootballAdapter
    /**
     * Compact date string last given to updateDateSelection; onViewCreated and showLoading parse
     * it to tell past days from today or later, parsing an empty string while it is null.
     */
    private var selectedDate: String? = null
    /**
     * A value of -1 means there is nothing to open; showItems opens the subevent once and then
     * resets it to -1.
     */
    private var subeventId: Long = -1
    /**
     * Same -1 convention as subeventId; showItems requests this card's content once, then resets
     * it whether or not the card was found.
     */
    private var cardId: Long = -1
    private lateinit var inPlayTab: InPlaySportContainerTab
    private lateinit var type: InPlayMode
    /**
     * Market filter seen at the previous onFiltersChanged call, used to detect a switch to
     * POPULAR.
     */
    private var lastFilter: TipSortOrder? = null
    /**
     * Set by the first INITIAL or RESET filter change, so a later INITIAL change does not reload
     * again.
     */
    private var filtersInitialised = false

    /**
     * Scoped to the activity, so its pending flag is shared with other fragments of that activity;
     * onResume checks it.
     */
    private val bookMakerUpdateViewModel: BookmakerUpdateViewModel by activityViewModels()
    private val diffusionRepository: JobDispatcher
    /**
     * handleDate creates a fresh trace before each start, and loadTraceRunning lets stopLoadTrace
     * stop a trace only when it is running.
     */
    private var loadTrace: Trace
    private var loadTraceRunning = false

    /**
     * Runs at construction, before onAttach and injection, so it takes the job manager and factory
     * from the application singleton.
     */
    init {
        val application = TordetorApplication.getInstance()
        diffusionRepository =
            JobDispatcher(application.jobManager, application.jobFactory)
        loadTrace = FirebasePerformance.getInstance().newTrace("Football Date Selection")
    }

    /**
     * Distance from the filter bar's top on screen to the main container height, passed to the
     * leagues dialog; for example, a height of 1800 and a bar top at 400 give 1400. Outside
     * MainActivity it returns 0. If the view or bar is missing, the location stays zero and the
     * full height is returned.
     */
    private fun getAppBarOffset(): Int {
        val activity = activity
        if (activity is MainActivity) {
            val h = activity.mainContainerHeight
            val location = IntArray(2)
            view?.findViewById<ConstraintLayout>(R.id.fragment_football_filters)?.getLocationOnScreen(location)
            return h - location[1]
        }
        return 0
    }

    /**
     * Each mode uses its own slot in the parent's loading controller, so the ALL and IN_PLAY
     * coupons add and clear their loading positions independently.
     */
    private val loadingChildType: LoadingStateController.ChildPosition
        get() = when (type) {
            InPlayMode.ALL -> LoadingStateController.ChildPosition.CHILD_ONE
            InPlayMode.IN_PLAY -> LoadingStateController.ChildPosition.CHILD_TWO
        }

    /**
     * NO_FILTER hides the whole filter bar (in-play), NO_MARKET keeps the bar but hides the market
     * filter (past days), and ALL_FILTER shows everything; setFilterMode applies the chosen one.
     */
    enum class FilterMode {
        NO_FILTER,
        NO_MARKET,
        ALL_FILTER,
    }

    private fun isAllCouponType(): Boolean {
        return type == InPlayMode.ALL
    }

    /**
     * Lazily builds the presenter and returns the same instance on later calls, including from
     * onBetMarketSelected. It reads type, so it must run after onCreate has set it.
     */
    fun providePresenter(): FootballPresenter {
        if (!this::footballPresenter.isInitialized) {
            val application = TordetorApplication.getInstance()
            this.footballPresenter = FootballPresenter(
                this,
                application.eventBus,
                application.jobManager,
                application.jobFactory,
                application.repositoryFactory,
                type,
                diffusionRepository,
                stringProvider,
                bannersUseCase,
                bookmakersUseCase,
                userPreferencesUseCase,
                datePickerItemsUseCase,
                datePickerItemMapper,
                liveOddsUpdatesUseCase
            )
        }
        return footballPresenter
    }

    /**
     * The order matters: type must be set before providePresenter, and the presenter must exist
     * before the observer and the adapter lambdas that call it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // newInstance stores enums by ordinal and they are read back by index; a missing key
            // gives 0, which is the first constant.
            this.type = InPlayMode.values()[it.getInt(EXTRA_COUPON_TYPE, 0)]
            this.inPlayTab = InPlaySportContainerTab.values()[it.getInt(EXTRA_FOOTBALL_TYPE, 0)]
            // A missing key gives 0L here, but newInstance always writes the id or -1.
            this.subeventId = it.getLong(EXTRA_SUBEVENT_ID)
            this.cardId = it.getLong(EXTRA_CARD_ID)
        } ?: let {
            this.type = InPlayMode.ALL
        }

        this.footballPresenter = providePresenter()

        // Bound to the fragment's lifecycle rather than the view's, so one observer serves every
        // view the fragment creates.
        this.footballPresenter
            .viewState()
            .observe(this) { handleViewState(it) }

        // The cast requires the host activity to be a BaseActivity; any other activity throws
        // ClassCastException here.
        val jalvedorCloseListener = BannerClickHandler(
            activity as BaseActivity, betSelectionUseCase, bookmakersUseCase,
            appConfigUseCase, jalvedorRepository, EVENT_FOOTBALL_LIST, MenuTitles(stringProvider).football,
            "coupon"
        )

        // Built once per fragment. Its callbacks route card loading to requestSubevent, row
        // binding to subscribeToUpdates, favourite toggles to the dialog, tracking and presenter,
        // and banner clicks, shows and closes to the click handler and presenter.
        footballAdapter = FootballAdapter(
            isAllCouponType(),
            imageService,
            stringProvider,
            FootballAdapterSettings(
                imageService,
                this,
                this,
                { bookiesIds: List<String> -> showBookmakerDialog(bookiesIds) },
                { bookId: String -> userPreferencesUseCase.isBookiePreferred(bookId) }),
            EVENT_FOOTBALL_LIST,
            { subeventId: Long, selectionTabType: Int ->
                requestSubevent(
                    subeventId,
                    selectionTabType
                )
            }, { subeventId: Long ->
                subscribeToUpdates(subeventId)
            }, { competitionId: Long, competitionName: String, isFavorite: Boolean ->
                showFavouriteDialog(this, !isFavorite)
                // Tracking and showFavouriteDialog get the toggled state (!isFavorite), while
                // toggleFavouriteLeague gets the state before the toggle.
                FavouriteTracking.logCompFavourite(
                    competitionName,
                    !isFavorite
                )
                toggleFavouriteLeague(
                    competitionId,
                    isFavorite,
                    view?.findViewById<NewDatePickerView>(R.id.date_picker)?.selectedItem?.formattedDate
                )

            }, jalvedorCloseListener::onBannerClick, {
                footballPresenter.onBannerShown(TAG)
            }, {
                footballPresenter.onBannerClosed(TAG)
            })
    }

    /**
     * A COMPLETED state whose data is a Triple is read as page id, banner list and dark flag for
     * showBanners; the page id goes through Number, so Int and Long both work. Other element types
     * throw ClassCastException, and other payloads are ignored. ERROR shows the generic message
     * only when it has not been handled already.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleViewState(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.COMPLETED -> {
                (viewState.data as? Triple<*, *, *>)?.let {
                    showBanners(
                        (it.first as Number).toLong(),
                        it.second as List<BannerViewItem>,
                        it.third as Boolean
                    )
                }
            }
            ViewStateType.ERROR -> {
                if (!viewState.handled) {
                    showError(R.string.app_generic_error_reason)
                }
            }
            else -> {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerWithDiffusion>(R.id.list).adapter = footballAdapter
        // In-play hides the filters; the date coupon hides only the market filter when
        // selectedDate lies before today, otherwise it shows all filters.
        if (InPlayMode.IN_PLAY == type) {
            setFilterMode(FilterMode.NO_FILTER)
        } else {
            if (DateUtils.isBeforeToday(
                    DateUtils.parseDate(
                        selectedDate
                            ?: ""
                    )
                )
            ) {
                setFilterMode(FilterMode.NO_MARKET)
            } else {
                setFilterMode(FilterMode.ALL_FILTER)
            }
        }
        view.findViewById<Toolbar>(R.id.toolbar)?.let {
            it.visibility =
                if (InPlayMode.IN_PLAY == type) View.GONE else View.VISIBLE
        }
        setupDatePicker()
        // Observed with the view's lifecycle; the label is refreshed after every new item list,
        // because the picker's selected item may have changed.
        footballPresenter.datePickerItems().observe(viewLifecycleOwner) {
            view.findViewById<NewDatePickerView>(R.id.date_picker).setItems(it)
            updateDateLabel()
        }

        // INVISIBLE rather than GONE keeps the dot's space in the layout; the dot shows only in
        // ALL mode with a selected leagues filter.
        view.findViewById<ImageView>(R.id.fragment_football_leagues_filter_dot).visibility =
            if (InPlayMode.ALL == type && footballPresenter.getLeaguesFilter()?.isSelected() == true) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

        view.findViewById<AppMediumButton>(R.id.no_data_retry_button)
            .setOnClickListener { refreshSelectedDate() }


        // The flag is removed after use, so the initial load runs once per fragment even when the
        // view is recreated.
        arguments?.let {
            if (it.getBoolean(EXTRA_INITIALIZE_AT_START, false)) {
                it.remove(EXTRA_INITIALIZE_AT_START)
                startLiveUpdates()
                footballPresenter.loadInitialData()
            }
        }


        view.findViewById<ConstraintLayout>(R.id.fragment_football_date)?.setOnClickListener {
            toggleDatePicker()
        }

        // Restore state
        view.findViewById<NewDatePickerView>(R.id.date_picker)
            ?.visibility = if (datePickerExpanded) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.fragment_football_date_arrow)
            ?.rotation = if (datePickerExpanded) 180f else 0f

        // Called without a filter, so the default match-outcome label is shown until
        // onFiltersChanged passes the presenter's market filter.
        setupMatchOutcomeFilter()
        view.findViewById<ConstraintLayout>(R.id.fragment_football_leagues_filter)?.setOnClickListener {
            showLeagueFilter()
        }

        // Tied to viewLifecycleOwner, so observation ends with this view and restarts with the
        // next one.
        footballPresenter.observeLiveOdds(viewLifecycleOwner)
    }

    /**
     * A picker choice sets the presenter's date first, then reloads with isFromNewDatePicker true
     * so the presenter is also told through onDatePickerDateSelected, and finally scrolls back to
     * the top.
     */
    private fun setupDatePicker() {
        view?.findViewById<NewDatePickerView>(R.id.date_picker)?.setup { date ->
            footballPresenter.setSelectedDate(date)
            handleDate(date, true)
            resetListScroll()
        }
    }


    /**
     * The category id is the football filter's id, or 0 when the repository has none; open so
     * subclasses can change the behaviour.
     */
    open fun toggleFavouriteLeague(
        competitionId: Long,
        isFavorite: Boolean,
        selectedDate: String?
    ) {
        val categoryId = TordetorApplication.getInstance().repositoryFactory.categoriesRepository
            .findFilter(CategoryGroup.FOOTBALL.groupId)?.id ?: 0L
        footballPresenter.updateFavouriteLeague(
            competitionId,
            isFavorite,
            categoryId,
            selectedDate
        )
    }

    /**
     * Refreshes the market label and the league dot, then acts by tab. RESET, or the first INITIAL
     * change, reloads with FILTERS_RESET. MARKET reloads the expanded cards. LEAGUES and CARD move
     * to the earliest start date. Any other tab reloads with NONE and scrolls to the top.
     */
    override fun onFiltersChanged(type: SectionTab) {
        setupMatchOutcomeFilter(footballPresenter.getMarketFilter())

        view?.findViewById<ImageView>(R.id.fragment_football_leagues_filter_dot)?.visibility =
            if (type == SectionTab.RESET || footballPresenter.getLeaguesFilter()?.isSelected() != true) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }

        // True only when the current market filter is POPULAR and the previous one differs. For
        // example, previous null gives false; previous X and now POPULAR gives true; POPULAR twice
        // gives false.
        val shouldChangeFilterOnReset = lastFilter?.let {
            if (footballPresenter.getMarketFilter()?.filter == TipSortOrder.POPULAR) {
                it != footballPresenter.getMarketFilter()?.filter
            } else false
        } ?: false

        // Saved after the comparison, so the next call compares against this one.
        lastFilter = footballPresenter.getMarketFilter()?.filter
        view?.findViewById<ConstraintLayout>(R.id.fragment_football_filters)?.visibility = View.VISIBLE

        when {
            type == SectionTab.RESET || (type == SectionTab.INITIAL && !filtersInitialised) -> {
                filtersInitialised = true
                requestEvents(RequestType.FILTERS_RESET)
            }
            type == SectionTab.MARKET -> {
                footballPresenter.onMarketFilterChanged()
                if (shouldChangeFilterOnReset) {
                    requestEvents(RequestType.FILTERS_RESET)
                }
                // Each visible header is reloaded with the new market unless the filter is null or
                // reset; positive ids and the id -999 qualify.
                footballAdapter.visibleHeaderIds
                    .forEach { eventCardId ->
                        if (footballPresenter.getMarketFilter() != null) {
                            if (!footballPresenter.getMarketFilter()!!.isReset) {
                                if (eventCardId > 0 || eventCardId == -999L) {
                                    requestSubevent(eventCardId, -1)
                                }
                            }
                        }
                    }
            }
            type == SectionTab.LEAGUES -> {
                val leagueFilter = footballPresenter.getLeaguesFilter()

                footballPresenter.onLeaguesFilterChanged(leagueFilter)

                // Long.MAX_VALUE is a sentinel later than any parsed date. For example, countries
                // starting on the 14th and the 12th and a card on the 13th leave the 12th.
                var earliestDate = Date(Long.MAX_VALUE)

                leagueFilter?.countries?.forEach { country ->
                    val startTime = DateUtils.parseDate(country.earliestSubeventStartTime)
                    if (startTime != null && DateUtils.isBefore(startTime, earliestDate)) {
                        earliestDate = startTime
                    }
                }
                leagueFilter?.cards?.forEach { card ->
                    val startTime = DateUtils.parseDate(card.earliestSubeventStartTime)
                    if (startTime != null && DateUtils.isBefore(startTime, earliestDate)) {
                        earliestDate = startTime
                    }
                }
                // If nothing parsed, the date is still the sentinel's day and today is used
                // instead.
                if (!DateUtils.isSameDay(earliestDate, Date(Long.MAX_VALUE))) {
                    applyDateSelection(earliestDate)
                } else {
                    applyDateSelection(Date())
                }
            }

            type == SectionTab.CARD -> {

                val leagueFilter = footballPresenter.getLeaguesFilter()
                // When cards are selected, the coupon jumps to the first card's earliest start; an
                // unparseable date leaves the list unchanged. Null or empty cards cause a plain
                // reload with a scroll reset.
                if (leagueFilter?.cards != null) {

                    val noCardsSelected = (footballPresenter.getLeaguesFilter()?.cards?.size ?: 0) <= 0
                    if (!noCardsSelected) {
                        val firstCard =
                            footballPresenter.getLeaguesFilter()?.cards?.firstOrNull()
                        val nextDate = firstCard?.earliestSubeventStartTime
                        DateUtils.parseDate(nextDate)?.let { date ->
                            applyDateSelection(date)
                        }

                    } else {
                        requestEvents(RequestType.NONE)
                        resetListScroll()
                    }
                } else {
                    requestEvents(RequestType.NONE)
                    resetListScroll()
                }
            }
            else -> {
                requestEvents(RequestType.NONE)
                resetListScroll()
            }
        }

        // INITIAL is excluded, so the presenter is not told that filters were applied when the bar
        // first sets up.
        if (type != SectionTab.INITIAL) {
            footballPresenter.onFiltersApplied()
        }

    }

    private fun applyDateSelection(date: Date) {
        with(footballPresenter) {
            setSelectedDate(date)
            handleDate(date)
            resetListScroll()
        }
    }

    /**
     * Reloads with the picker's current date under the given request type; resetFilters and tab
     * changes use it.
     */
    fun updateDateSelectionWithType(typeOfRequest: RequestType) {
        val selectedDate =
            view?.findViewById<NewDatePickerView>(R.id.date_picker)?.selectedItem?.formattedDate
        updateDateSelection(selectedDate, typeOfRequest)
    }

    /**
     * Without a market name the label is the default match-outcome text; otherwise
     * Market.getNameToShow builds it from the name and first kind id, with the default text as
     * fallback. The click listener is set again on each call.
     */
    private fun setupMatchOutcomeFilter(
        selectedFilter: SelectedMarket? = null
    ) {
        val matchOutcomeFilterAllText =
            if (selectedFilter?.marketName == null) {
                stringProvider.getString(R.string.football_match_outcome)
            } else {
                Market.getNameToShow(
                    selectedFilter.marketName,
                    selectedFilter.kindIDs?.firstOrNull(),
                    stringProvider.getString(R.string.football_match_outcome)
                )
            }

        val builder = SpannableStringBuilder(matchOutcomeFilterAllText)
        val icon = stringProvider.getDrawable(R.drawable.ic_arrow_down)
        if (icon != null) {
            // Two spaces are appended and the arrow span covers only the last one, leaving one
            // space as a gap. For example, a 13-character label becomes 15 characters, with the
            // span on [14, 15).
            builder.append("  ")
            icon.let {
                DrawableCompat.setTint(
                    it,
                    stringProvider.getColor(R.color.darkIcon)
                )
                // Bounds are set only while a context is attached; without it the drawable keeps
                // its existing bounds.
                context?.let { context ->
                    val paddingBeforeArrow = ViewUtils.dpToPx(context, 8f).toInt()
                    it.setBounds(
                        0,
                        0,
                        ViewUtils.dpToPx(context, 12f).toInt(),
                        paddingBeforeArrow
                    )
                }
                builder.setSpan(
                    ImageSpan(it, ImageSpan.ALIGN_BASELINE),
                    builder.length - 1,
                    builder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        view
            ?.findViewById<AppBoldTextView>(R.id.fragment_football_market_filter)
            ?.text = builder
        view
            ?.findViewById<AppBoldTextView>(R.id.fragment_football_market_filter)
            ?.setOnClickListener { showMarketFilterSheet() }

    }

    /**
     * Clears this mode's slot in the parent's loader when one exists, otherwise hides the
     * fragment's own progress.
     */
    override fun hideLoading() {
        if (this::showLoadingListener.isInitialized) {
            showLoadingListener.clearPosition(loadingChildType)
        } else {
            super.hideProgress()
        }
    }

    /**
     * ALL mode passes the picker's date and -1, ignoring selectionTabType; IN_PLAY passes
     * localized labels and the tab type. Both use viewLifecycleOwner, which throws if no view
     * exists.
     */
    open fun requestSubevent(subeventId: Long?, selectionTabType: Int) {
        if (InPlayMode.ALL == type) {
            footballPresenter.loadSubevent(
                subeventId,
                view?.findViewById<NewDatePickerView>(R.id.date_picker)?.selectedItem?.date,
                -1,
                this.viewLifecycleOwner
            )
        } else if (InPlayMode.IN_PLAY == type) {
            footballPresenter.loadInPlaySubevent(
                subeventId,
                getString(R.string.football_winner),
                getString(R.string.football_match_outcome),
                selectionTabType,
                this.viewLifecycleOwner
            )
        }
    }

    /**
     * Past selected dates show the results message; today, later dates and null show the best-odds
     * message.
     */
    override fun showLoading() {
        val loadingStringId = if (DateUtils.isBeforeToday(
                DateUtils.parseDate(selectedDate ?: "")
            )
        ) {
            R.string.app_loading_results
        } else {
            R.string.app_loading_best_odds
        }
        if (this::showLoadingListener.isInitialized) {
            showLoadingListener.addPosition(loadingChildType, loadingStringId)
        } else {
            super.showProgress()
            setProgressMessage(loadingStringId)
        }
    }

    private fun updateDateLabel() {

        val selectedDate = view?.findViewById<NewDatePickerView>(R.id.date_picker)?.selectedItem?.formattedDate
        val formattedDate = footballPresenter.getDateLabel(selectedDate)


        view?.findViewById<AppMediumTextView>(R.id.fragment_football_date_text)?.text = formattedDate

    }

    /**
     * When the picker is visible it collapses; otherwise, including when the picker is missing,
     * the flag becomes true and the picker opens.
     */
    private fun toggleDatePicker() {
        val datePicker = view?.findViewById<NewDatePickerView>(R.id.date_picker)
        val chevron = view?.findViewById<ImageView>(R.id.fragment_football_date_arrow)

        if (datePicker != null && datePicker.visibility == View.VISIBLE) {
            datePicker.visibility = View.GONE
            datePickerExpanded = false
            chevron?.animate()?.rotation(0f)?.setDuration(150)?.start()
        } else {
            view?.findViewById<NewDatePickerView>(R.id.date_picker)?.visibility =
                View.VISIBLE
            datePickerExpanded = true
            // The scroll runs 100 ms after the visibility change and looks the view up again, so
            // nothing happens if the view is gone by then.
            Handler(Looper.getMainLooper()).postDelayed({
                view?.findViewById<NewDatePickerView>(R.id.date_picker)
                    ?.scrollToSelectedItem()
            }, 100)

            chevron?.animate()?.rotation(180f)?.setDuration(150)?.start()
        }
    }

    /**
     * Backs the retry button and onRetryClicked by reloading the selected day with request type
     * NONE.
     */
    private fun refreshSelectedDate() {
        val viewById =
            view?.findViewById<NewDatePickerView>(R.id.date_picker)
        val date = viewById?.selectedItem
        updateDateSelection(date?.formattedDate, RequestType.NONE)
    }

    /**
     * Sum of the four animator durations, or 750 ms without a list or animator. With
     * DefaultItemAnimator's defaults this is 120 + 250 + 250 + 120 = 740 ms.
     */
    private fun getAnimationDuration(recyclerView: RecyclerView?): Long {
        return recyclerView?.itemAnimator?.let {
            it.addDuration + it.changeDuration + it.moveDuration + it.removeDuration
        } ?: 750
    }

    /**
     * Sleeps on the background executor until the list animations should be done, then expands the
     * app bar and scrolls to the top on the main thread. The view is looked up again at that
     * point, so a destroyed view is skipped.
     */
    private fun resetListScroll() {
        appExecutors.backgroundExecutor.execute {
            val delay =
                getAnimationDuration(view?.findViewById<RecyclerWithDiffusion>(R.id.list))
            Thread.sleep(delay)
            appExecutors.mainExecutor.execute {
                view?.findViewById<AppBarLayout>(R.id.app_bar)?.setExpanded(true)
                view?.findViewById<RecyclerWithDiffusion>(R.id.list)?.scrollToPosition(0)
            }
        }
    }

    /**
     * Only selectedDate stores the date; in ALL mode requestEvents still reads the picker's own
     * selection.
     */
    private fun updateDateSelection(date: String?, typeOfRequest: RequestType) {
        selectedDate = date

        requestEvents(typeOfRequest)
    }

    /**
     * Starts a new load trace, hides the banner, reloads with TAB_CHANGED, and empties and hides
     * both the list and the empty view until showItems or showNoData shows one again. requireView
     * throws without a view.
     */
    private fun handleDate(
        date: Date,
        isFromNewDatePicker: Boolean = false
    ) {
        loadTrace = FirebasePerformance.getInstance().newTrace("Football Date Selection")
        loadTrace.start()
        loadTraceRunning = true
        requireView().findViewById<AppRegularTextView>(R.id.bestOddsBannerTextView).hide()
        updateDateSelection(DateUtils.formatCompactDateSafe(date), RequestType.TAB_CHANGED)
        footballAdapter.submitList(emptyList())
        requireView().findViewById<RecyclerWithDiffusion>(R.id.list).hide()
        requireView().findViewById<NestedScrollView>(R.id.no_data).hide()
        // Only days strictly before today drop the market filter: yesterday gives NO_MARKET, while
        // today or tomorrow give ALL_FILTER.
        if (DateUtils.isInPast(date) && !DateUtils.isSameDayAsToday(date)) {
            setFilterMode(FilterMode.NO_MARKET)
        } else {
            setFilterMode(FilterMode.ALL_FILTER)
        }
        if (isFromNewDatePicker) {
            footballPresenter.onDatePickerDateSelected(date)
        }
    }

    /**
     * ENTER_ALWAYS brings the bar back on any upward scroll; ALL_FILTER adds EXIT_UNTIL_COLLAPSED
     * so the collapsing toolbar stops at its minimum height. NO_FILTER leaves the flags unchanged.
     */
    private fun setFilterMode(mode: FilterMode) {
        when (mode) {
            FilterMode.NO_FILTER -> {
                view?.findViewById<ConstraintLayout>(R.id.fragment_football_filters)?.visibility =
                    View.GONE
            }
            FilterMode.NO_MARKET -> {
                view?.findViewById<ConstraintLayout>(R.id.fragment_football_filters)?.visibility =
                    View.VISIBLE
                view?.findViewById<AppBoldTextView>(R.id.fragment_football_market_filter)?.visibility =
                    View.GONE
                view?.findViewById<ImageView>(R.id.fragment_football_filters_divider)?.visibility = View.GONE
                (view
                    ?.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
                    ?.layoutParams as? AppBarLayout.LayoutParams?)
                    ?.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            }
            FilterMode.ALL_FILTER -> {
                view?.findViewById<ConstraintLayout>(R.id.fragment_football_filters)?.visibility =
                    View.VISIBLE
                view?.findViewById<AppBoldTextView>(R.id.fragment_football_market_filter)?.visibility =
                    View.VISIBLE
                view?.findViewById<ImageView>(R.id.fragment_football_filters_divider)?.visibility = View.VISIBLE
                (view
                    ?.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
                    ?.layoutParams as? AppBarLayout.LayoutParams?)
                    ?.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            }
        }
    }

    private fun requestEvents(typeOfRequest: RequestType) {
        // Found as FrameLayout here and as NestedScrollView elsewhere; both work because
        // NestedScrollView extends FrameLayout.
        requireView().findViewById<FrameLayout>(R.id.no_data).visibility = View.GONE
        if (InPlayMode.ALL == type) {
            // Null when the picker has no selection, and the presenter then receives no date; the
            // in-play branch uses no date at all.
            var selectedDate: String? = null

            view?.findViewById<NewDatePickerView>(R.id.date_picker)?.selectedItem?.let {
                selectedDate = it.formattedDate
            }
            footballPresenter.loadEvents(
                selectedDate,
                typeOfRequest
            )
        } else if (InPlayMode.IN_PLAY == type) {
            footballPresenter.loadInPlayEvents(typeOfRequest)
        }
    }

    override fun startLiveUpdates() {
        footballPresenter.startUpdates(viewLifecycleOwner)
    }

    /** The pager shows or hides this tab; its list follows the live updates only while shown. */
    override fun onViewStateShown() {
        if (view != null) startLiveUpdates()
    }

    /**
     * Counterpart of onViewStateShown; skipped when no view exists, because stopLiveUpdates reads
     * viewLifecycleOwner.
     */
    override fun onViewStateHidden() {
        if (view != null) stopLiveUpdates()
    }

    /**
     * The adapter calls this per subevent; subscription follows the mode, and the best-odds banner
     * is re-evaluated afterwards.
     */
    private fun subscribeToUpdates(subeventId: Long) {
        if (InPlayMode.ALL == type) {
            footballPresenter.subscribeToSubevent(subeventId, this.viewLifecycleOwner)
        } else if (InPlayMode.IN_PLAY == type) {
            footballPresenter.subscribeToInPlaySubevent(subeventId, this.viewLifecycleOwner)
        }
        updateBestOddsBanner()
    }

    override fun onEventClicked(eventCardId: Long) {
        onSubeventClicked(eventCardId)
    }

    override fun updateBetItem(item: FootballCardItems, position: Int) {
        footballAdapter.setContentForHeader(item.cardId, item.items)
    }

    /**
     * Records the toggle, stores the card's expanded state in the adapter, and re-evaluates the
     * banner.
     */
    fun onCardToggled(eventItem: FootballGroupOfThree?, innerIndex: Int) {
        footballPresenter.trackCardToggle(
            eventItem?.cardId,
            TAG
        )
        eventItem?.let {
            footballAdapter.setCardExpanded(
                it.cardId,
                it.isExpanded
            )
        }
        updateBestOddsBanner()
    }

    /**
     * Shows the empty view only for a non-null empty list. For a non-empty list, most request
     * types reload the expanded cards, FILTERS_RESET scrolls to the top, and others do nothing.
     * After that the presenter is told, the trace stops, and any pending card or subevent from the
     * arguments opens once.
     */
    override fun showItems(eventState: FootballListBuilder?) {
        setEmptyViewVisible(
            eventState?.items?.isEmpty() == true
        )
        footballAdapter.submitList(eventState?.items)
        (eventState?.let { vs ->
            vs.items?.isNotEmpty() == true
        } ?: false).let {
            if (it) {
                when (eventState!!.requestType) {
                    RequestType.TAB_CHANGED -> reloadAdapterItems(eventState)
                    RequestType.FILTERS_RESET -> resetListScroll()
                    RequestType.FAVOURITE_LEAGUE -> reloadAdapterItems(eventState)
                    RequestType.BET_SELECTION_REMOVED -> reloadAdapterItems(eventState)
                    RequestType.BOOKIES_ADDED -> reloadAdapterItems(eventState)
                    RequestType.ODDS_CHANGED -> reloadAdapterItems(eventState)
                    else -> {
                    }
                }
            }
        }

        footballPresenter.onItemsShown()
        stopLoadTrace()

        if (cardId != -1L) {
            eventState?.let { vs ->
                vs.items?.find { it.id == cardId }
            }?.let {
                requestSubevent(it.id, 0)
            }
            cardId = -1L
        }

        if (subeventId != -1L) {
            onSubeventClicked(subeventId)
            subeventId = -1L
        }
    }

    /**
     * Called only for non-empty lists, so items[0] exists. With no expanded headers the first item
     * is loaded; otherwise every expanded header is reloaded.
     */
    private fun reloadAdapterItems(eventState: FootballListBuilder) {
        val selectedBetIds = footballAdapter.visibleHeaderIds
        if (selectedBetIds.isEmpty()) {
            val header =
                eventState.items[0]

            requestSubevent(header.id, 0)
        } else {
            selectedBetIds.forEach {
                requestSubevent(it, 0)
            }
        }
    }

    /**
     * Live updates stop on each pause; onResume hands the current bets back to the presenter.
     */
    override fun onPause() {
        super.onPause()
        footballPresenter.pause()
        footballPresenter.stopUpdates(this.viewLifecycleOwner)
    }

    override fun onDestroy() {
        footballPresenter.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides loading as well as stopping updates.
        stopLiveUpdates()
    }

    /**
     * The competition id is not used; the selected day is simply reloaded with FAVOURITE_LEAGUE.
     */
    override fun onFavouriteLeagueChanged(competitionId: Long?) {
        val selectedDate =
            view?.findViewById<NewDatePickerView>(R.id.date_picker)?.selectedItem?.formattedDate
        updateDateSelection(selectedDate, RequestType.FAVOURITE_LEAGUE)
    }

    /**
     * Reuses a dialog already registered under its tag and returns if it is added, so repeated
     * taps show it only once; the offset is measured only when a new dialog is created.
     */
    open fun showLeagueFilter() {
        val dialog = activity?.supportFragmentManager
            ?.findFragmentByTag(LeaguesDialogFragment.getTag())
                as? LeaguesDialogFragment ?: LeaguesDialogFragment.newInstance(getAppBarOffset())

        if (dialog.isAdded) return
        activity?.supportFragmentManager?.let {
            dialog.show(
                it,
                LeaguesDialogFragment.getTag()
            )
        }
    }

    /**
     * Same single-instance rule as the league dialog; a new sheet gets the picker's current date.
     */
    open fun showMarketFilterSheet() {
        val dialog = activity?.supportFragmentManager
            ?.findFragmentByTag(AvailableMarketsDialogFragment.getTag())
                as? AvailableMarketsDialogFragment
            ?: AvailableMarketsDialogFragment.newInstance(
                view?.findViewById<NewDatePickerView>(R.id.date_picker)?.selectedItem?.formattedDate
            )
        if (dialog.isAdded) return
        activity?.supportFragmentManager?.let {
            dialog.show(
                it,
                AvailableMarketsDialogFragment.getTag()
            )
        }
    }

    open fun showBanners(
        pageId: Long,
        bannerItems: List<BannerViewItem>,
        isDark: Boolean
    ) {
        footballAdapter.setBanners(pageId, bannerItems, isDark)
    }

    /**
     * The empty view and the list are shown in turn, never both.
     */
    private fun setEmptyViewVisible(visible: Boolean) {
        requireView().findViewById<NestedScrollView>(R.id.no_data).visibility =
            if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<RecyclerWithDiffusion>(R.id.list).visibility =
            if (visible) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    override fun showNoData() {
        setEmptyViewVisible(true)
        stopLoadTrace()
    }

    /**
     * Stops at most once per started trace; repeated calls after a stop do nothing.
     */
    private fun stopLoadTrace() {
        if (loadTraceRunning) {
            loadTrace.stop()
            loadTraceRunning = false
        }
    }

    override fun getOddsFormat(): OddsFormat {
        return betSelectionUseCase.getBetBuilderState()
    }

    override fun getSelectedOutcomeIds(): List<Long> {
        return betSelectionUseCase.getSelectedIds()
    }

    override val marketSelection: OddsFormat get() = getOddsFormat()

    override val marketTypeIds: List<Long> get() = getSelectedOutcomeIds()

    override fun setLoading(loading: Boolean) = if (loading) showLoading() else hideLoading()

    override fun getSelectedBets(): Set<Bet> {
        return footballAdapter.allBets
    }

    override val layoutId: Int
        get() = R.layout.fragment_football

    /** The coupon's presenter is not an MVP BasePresenter; providePresenter hands it out. */
    override val presenter: BasePresenter<*>? = null

    /**
     * The presenter decides the banner from the picker's date and whether any card header is
     * expanded.
     */
    open fun updateBestOddsBanner() {
        val selectedDate =
            view?.findViewById<NewDatePickerView>(R.id.date_picker)?.selectedItem?.date
        requireView().findViewById<AppRegularTextView>(R.id.bestOddsBannerTextView)
            .visibility = if (footballPresenter.shouldShowBestOddsBanner(
                selectedDate,
                !footballAdapter.visibleHeaderIds.isEmpty()
            )
        ) View.VISIBLE else View.GONE

    }

    override fun areFiltersInitialised(): Boolean {
        return filtersInitialised
    }

    /**
     * Ids of -1 and below are ignored, so the -1 default from the arguments never navigates.
     */
    private fun onSubeventClicked(eventCardId: Long) {
        if (eventCardId > -1) {
            val directions = FootballDetailsFragment.directions(eventCardId)
            (activity as? BaseActivity)?.navigate(
                directions,
                EVENT_FOOTBALL_SUBEVENT
            )
        }
    }

    private fun showBookmakerDialog(bookiesIds: List<String>) {
        BookmakersEventSupportDialogFragment.newInstance(bookiesIds)
            .show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    override fun onRefreshClicked(subeventId: Long) {
        requestSubevent(subeventId, -1)
    }

    override fun onRetryClicked() = refreshSelectedDate()


    /**
     * On resume the list reloads with TAB_CHANGED; on a tab change it reloads from the picker's
     * date and records the screen view.
     */
    override fun onUpdateSource(eventType: UpdateSourceListener.UpdateSource) {
        when (eventType) {
            UpdateSourceListener.UpdateSource.FROM_ON_RESUME -> requestEvents(RequestType.TAB_CHANGED)
            UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED -> {
                updateDateSelectionWithType(RequestType.TAB_CHANGED)
                trackInPlayView()
            }
            else -> {}
        }
    }

    /**
     * Records the screen view only when this fragment was created for the IN_PLAY container tab.
     */
    private fun trackInPlayView() {
        if (inPlayTab == InPlaySportContainerTab.IN_PLAY) {

            AnalyticsTracker.track(
                ScreenEvent("Football_In_Play")
            )
        }
    }

    /**
     * Patches rows in place without going through the adapter, finding views by tags such as
     * "42_redHome1" or "42_scoreHomeTextView" for subevent 42. Rows not currently in the view tree
     * are not found, and the helpers receive null.
     */
    override fun onDiffusionSubeventUpdate(diffusionSubevent: DiffusionSubevent) {
        val homeIncidents = diffusionSubevent.homeEvents.map { it.incident }
        val numberOfRedCardsHome = FootballIncident.getNumberOfRedCards(homeIncidents)
        val awayIncidents = diffusionSubevent.awayEvents.map { it.incident }
        val numberOfRedCardsAway = FootballIncident.getNumberOfRedCards(awayIncidents)
        diffusionSubevent.subeventID.let { subeventId ->
            val redCardHomeView1 = view?.findViewWithTag<View>("${subeventId}_redHome1")
            val redCardHomeView2 = view?.findViewWithTag<View>("${subeventId}_redHome2")
            val redCardHomeView3 = view?.findViewWithTag<View>("${subeventId}_redHome3")
            val redCardHomeViewN = view?.findViewWithTag<View>("${subeventId}_redHomeN")
            val redCardAwayView1 = view?.findViewWithTag<View>("${subeventId}_redAway1")
            val redCardAwayView2 = view?.findViewWithTag<View>("${subeventId}_redAway2")
            val redCardAwayView3 = view?.findViewWithTag<View>("${subeventId}_redAway3")
            val redCardAwayViewN = view?.findViewWithTag<View>("${subeventId}_redAwayN")

            FootballEventViewHolder.showRedCards(
                numberOfRedCardsHome,
                redCardHomeView1,
                redCardHomeView2,
                redCardHomeView3,
                redCardHomeViewN as? TextView
            )
            FootballEventViewHolder.showRedCards(
                numberOfRedCardsAway,
                redCardAwayView1,
                redCardAwayView2,
                redCardAwayView3,
                redCardAwayViewN as? TextView
            )


            val homeIncidentsList =
                diffusionSubevent.homeEvents.map { it.incident }
            val totalResultHome = FootballIncident.getScore(homeIncidentsList)

            val awayIncidentsList =
                diffusionSubevent.awayEvents.map { it.incident }
            val totalResultAway = FootballIncident.getScore(awayIncidentsList)

            val liveScoreHomeTextView =
                view?.findViewWithTag<View>("${subeventId}_scoreHomeTextView")
            val liveScoreAwayTextView =
                view?.findViewWithTag<View>("${subeventId}_scoreAwayTextView")

            FootballEventViewHolder.setTextOrHide(
                totalResultHome.toString(),
                liveScoreHomeTextView as? TextView
            )
            FootballEventViewHolder.setTextOrHide(
                totalResultAway.toString(),
                liveScoreAwayTextView as? TextView
            )

        }
    }

    /**
     * Bound rows are updated through the list and the adapter's own data through updateBet, so
     * rows bound later also show the change.
     */
    override fun updateBet(bet: Bet?) {
        view?.findViewById<RecyclerWithDiffusion>(R.id.list)
            ?.updateBets(
                bet,
                this,
                userPreferencesUseCase::isBookiePreferred,
                oddsUseCase::getAvailableBookmakerCodes,
                oddsUseCase::hasOddsFromPreferredBookmakers,
                lifecycleScope
            )
        footballAdapter.updateBet(bet)
    }

    override fun onBetMarketSelected(
        bet: Bet,
        marketType: Long?
    ) {
        // The callback opens the jalvedor with the updated selections. Tracking below runs without
        // waiting for it.
        betSelectionUseCase.addBet(bet) { bets, isItAnotherMarketOrSubevent ->
            addBetsToSlip(
                bets,
                isItAnotherMarketOrSubevent
            )
        }

        val dataEvent = providePresenter().getSubevent(bet.subeventId)
        FavouriteTracking.onBetFavouriteCheck(dataEvent, bet)
        // MarketType turns the optional type id into the market name used by the tracker.
        val marketName = MarketType.getMarketTypeFromTypeId(marketType)
        JalvedorEventTracker.trackBetAdded(
            bet, EVENT_FOOTBALL_LIST,
            categoryName.football, marketName
        )
    }

    /**
     * Requires a view, since viewLifecycleOwner throws otherwise; callers check view where needed.
     */
    override fun stopLiveUpdates() {
        hideLoading()
        footballPresenter.stopUpdates(this.viewLifecycleOwner)
    }

    /**
     * Runs before onCreate, so the parent's loading controller is in place before the first
     * showLoading.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is LoadingStateController.LoadingHost) {
            showLoadingListener =
                (parentFragment as LoadingStateController.LoadingHost).loadingController
        }
    }

    fun resetFilters() {
        updateDateSelectionWithType(RequestType.FILTERS_RESET)
    }

    override fun onStart() {
        super.onStart()
        footballPresenter.start()
    }

    /**
     * A pending bookmaker update from the shared view model reloads with FILTERS_RESET before the
     * presenter resumes with the adapter's bets.
     */
    override fun onResume() {
        super.onResume()
        if (bookMakerUpdateViewModel.isPending()) {
            resetFilters()
        }
        footballPresenter.resume(getSelectedBets(), this.viewLifecycleOwner)
    }

    override fun onStop() {
        super.onStop()
        footballPresenter.stop()
    }

    companion object {
        val TAG: String = FootballFragment::class.java.simpleName

        private const val EVENT_FOOTBALL_LIST = "Football_Coupon"
        private const val EVENT_FOOTBALL_SUBEVENT = "Football_Subevent"

        private const val EXTRA_COUPON_TYPE = "FootballFragment.EXTRA_COUPON_TYPE"
        private const val EXTRA_FOOTBALL_TYPE = "FootballFragment.EXTRA_FOOTBALL_TYPE"
        private const val EXTRA_SUBEVENT_ID = "FootballFragment.EXTRA_SUBEVENT_ID"
        private const val EXTRA_CARD_ID = "FootballFragment.EXTRA_CARD_ID"
        private const val EXTRA_INITIALIZE_AT_START =
            "FootballFragment.EXTRA_INITIALIZE_AT_START"

        /**
         * Null ids are stored as -1, which showItems treats as nothing to open;
         * requestInitialDataOnCreate triggers one load in the first onViewCreated.
         */
        fun newInstance(
            couponTypeTab: InPlayMode,
            inPlayTab: InPlaySportContainerTab,
            cardId: Long? = null,
            subeventId: Long? = null,
            requestInitialDataOnCreate: Boolean = false
        ): FootballFragment {
            val footballFragment = FootballFragment()
            val arguments = Bundle()
            arguments.putInt(
                EXTRA_COUPON_TYPE,
                couponTypeTab.ordinal
            )
            arguments.putInt(
                EXTRA_FOOTBALL_TYPE,
                inPlayTab.ordinal
            )
            arguments.putLong(
                EXTRA_SUBEVENT_ID,
                subeventId ?: -1
            )
            arguments.putLong(
                EXTRA_CARD_ID,
                cardId ?: -1
            )
            arguments.putBoolean(
                EXTRA_INITIALIZE_AT_START,
                requestInitialDataOnCreate
            )
            footballFragment.arguments = arguments
            return footballFragment
        }
    }
}
