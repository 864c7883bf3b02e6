/*
 * Shows the race meetings for one racing category and category type, with a date picker and a
 * by-time or by-track filter panel. onCreate reads the arguments, subscribes to the view model's
 * races and banners streams and builds the RacingListAdapter. That adapter gets a navigator for
 * its callbacks and a selector that lends it the scroll helpers. onViewCreated wires the views and
 * calls refreshAll, which rebuilds the picker and asks the view model for races. Each completed
 * result refreshes the picker's data days and replaces the list. After a short delay it then
 * scrolls to the next race or the top and applies the one-shot preselection. The filter panel
 * opens and closes with a circular reveal whose geometry is kept in RevealState.
 */
package com.tordetor.app.ui.racing.races

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.perf.FirebasePerformance
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.BannerClickHandler
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.DatePickerView
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.racedetails.RaceDetailsFragment
import com.tordetor.app.ui.racing.content.HeaderWithTimerItem
import com.tordetor.app.ui.racing.content.PreselectedData
import com.tordetor.app.ui.racing.content.RaceGroupItem
import com.tordetor.app.ui.racing.content.RacingContent
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.racing.content.Titled
import com.tordetor.app.ui.views.picker.DatePickerItem
import com.tordetor.app.ui.views.picker.DatePickerItemFactory
import com.tordetor.app.ui.views.picker.DatePickerListener
import com.tordetor.app.ui.views.racecard.RacingListAdapter
import com.tordetor.app.ui.views.racecard.RacingNavigator
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.ui.views.common.ParentChildAdapter
import com.tordetor.app.ui.views.common.ScrollableSelector
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.app.utils.common.ViewUtils
import com.tordetor.data.TipsterRepositoryImpl
import app.bet.model.FilterType
import app.bet.model.MeetingEvent
import app.bet.model.MenuTitles
import app.jalvedor.store.JalveDorRepository
import app.banner.BannerLevel
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.data.repository.AppSession
import app.domain.contract.BetBuilderSource
import app.domain.contract.JalveDorSource
import app.domain.contract.BookmakerRepository
import app.text.DateUtils
import java.util.Date
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Must be created through newInstance: onCreate fills the lateinit raceType, categoryType and
 * selectedDate only from the arguments bundle, and they stay uninitialized without it.
 */
class RacesFragment : BaseFragment() {

    /**
     * Source of "today" for the default selected date, the date picker's range and
     * isSelectedDateToday.
     */
    @Inject
    lateinit var clock: org.threeten.bp.Clock

    /**
     * This, bookmakersUseCase, appConfigUseCase and jalvedorRepository are handed only to the
     * BannerClickHandler built in onCreate; the fragment calls none of them itself.
     */
    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    @Inject
    lateinit var bookmakersUseCase: BookmakerRepository

    @Inject
    lateinit var racingUseCase: AppSession

    @Inject
    lateinit var appConfigUseCase: JalveDorSource

    @Inject
    lateinit var jalvedorRepository: JalveDorRepository

    /**
     * Created in onCreate; its races and banners streams drive handleMeetingsState and
     * handleBookmakersState.
     */
    private lateinit var racesViewModel: RacesViewModel
    private lateinit var raceType: RacingCategory
    private lateinit var categoryType: CategoryType
    /**
     * Fallback date used whenever the date picker has no selected item.
     */
    private lateinit var selectedDate: Date
    /**
     * Current grouping of the list, sent with every getRaces request; changed by setFilterType,
     * including through preselection.
     */
    private var filterType = FilterType.BY_TIME
    /**
     * One-shot selection passed in by the caller; each of its fields is set to null once applied,
     * so later loads do not apply it again.
     */
    private var preSelectedData: PreselectedData? = null
    /**
     * Day strings from the last MeetingEvent that carried them; empty until the first such result,
     * and passed to the date picker builder.
     */
    private var daysWithData = listOf<String>()
    /**
     * Set once any completed result carries an item list; on a server error it chooses between a
     * short message and the full no-connection layout.
     */
    private var hasItems: Boolean = false

    /**
     * Created in onCreate and reused across view recreations; it is cast to RacingListAdapter
     * wherever banners, timers or children are handled.
     */
    private var adapter: ParentChildAdapter<RacingItem, RacingItem>? = null
    /**
     * This and smoothScroller are assigned in onViewCreated; the selector given to the adapter and
     * scrollToPosition read them on each call, so they must not run before the view exists.
     */
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var smoothScroller: LinearSmoothScroller
    /**
     * -1 means no date has been picked yet; otherwise it holds the picker position from the last
     * selection, which restoreDatePosition puts back after a rebuild.
     */
    private var pendingPosition = -1

    /**
     * Written by revealFilterLayout and read back by animateFilterHide, so the panel shrinks
     * toward the same centre and radius it grew from; a hide before any reveal uses zeros.
     */
    private val revealState = RevealState()
    /**
     * Passed to the adapter through the selector; a checked item reported as visible collapses the
     * app bar, and reports with visible false are ignored.
     */
    val scrollListener: OnItemCheckedListener = object : OnItemCheckedListener {
        override fun onItemChecked(position: Int, visible: Boolean) {
            if (visible) {
                view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(false)
            }
        }
    }

    /**
     * A session resume redoes the full refresh, the same as the retry button.
     */
    override fun onSessionResume() = refreshAll()

    /**
     * The picker is rebuilt before restoreDatePosition so the saved position lands on the new
     * items. Padding and the filter button read the picker's selection next. loadRaces runs last,
     * so the request uses the restored date.
     */
    fun refreshAll() {
        refreshDatePicker()
        restoreDatePosition()
        updateListPadding()
        updateFilterButton()
        updateFilterIcons(filterType)
        loadRaces(getSelectedDate())
    }

    /**
     * Only UK/Ireland categories whose race type sets disableDatesWithoutData grey out empty days;
     * every other combination returns false.
     */
    private fun shouldDisableDates(raceType: RacingCategory, categoryType: CategoryType): Boolean {
        return raceType.disableDatesWithoutData && categoryType == CategoryType.UKIRELAND
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are bound to the fragment itself rather than to the view lifecycle, so they
        // stay registered from onCreate until the fragment is destroyed.
        racesViewModel = ViewModelProviders.of(this, viewModelFactory)[RacesViewModel::class.java]

        racesViewModel.races.observe(this, object : Observer<ViewState> {
            override fun onChanged(viewState: ViewState) {
                handleMeetingsState(viewState)
            }
        })

        racesViewModel.banners.observe(this, object : Observer<ViewState> {
            override fun onChanged(viewState: ViewState) {
                handleBookmakersState(viewState)
            }
        })

        arguments?.let {
            // newInstance stores both enums by their string form; valueOf turns them back into
            // constants.
            raceType = RacingCategory.valueOf(it.getString(KEY_RACE_TYPE) ?: "")
            categoryType = CategoryType.valueOf(it.getString(KEY_CATEGORY_TYPE) ?: "")
            preSelectedData = it.getParcelable(KEY_PRESELECTED_DATA)
            // newInstance writes 0 when no date was given, so 0 is treated as absent. For example,
            // putLong(..., 0L) fails takeIf and the date comes from the injected clock instead.
            selectedDate = it.getLong(KEY_SELECTED_DATE)
                .takeIf { millis -> millis != 0L }
                ?.let(::Date)
                ?: DateUtils.dateFromClock(clock)
        }

        // Banner clicks from the adapter are routed to onBannerClick; the three strings and the
        // menu title are context values handed to the handler unchanged.
        val bannerClickHandler = BannerClickHandler(activity as BaseActivity,
                                                    betSelectionUseCase,
                                                    bookmakersUseCase,
                                                    appConfigUseCase,
                                                    jalvedorRepository,
                                                    "Horse_Racing_Coupon",
                                                    MenuTitles(resourceUtils).horseRacing,
                                                    "coupon")

        val imageLoader = TordetorApplication.getInstance().imageService
        // Receives the adapter's navigation callbacks. navigateToDetail ignores position and the
        // categoryType argument, and openRaceDetails uses the fragment's own categoryType.
        val navigator = object : RacingNavigator {
            override fun navigateToDetail(raceId: Long,
                                          raceName: String?,
                                          racecardName: String?,
                                          time: Date?,
                                          position: Int,
                                          categoryType: CategoryType?) {
                openRaceDetails(raceId, raceName, racecardName, time)
            }

            // Requests SUBEVENT-level banners for the children of the first parent matching
            // meetingId, tagged with TAG. The result comes back through the banners stream to
            // setBanners. The adapter then updates that meeting's children at the given position.
            override fun navigateToMarket(meetingId: Long, position: Int) {
                (adapter as RacingListAdapter?)?.filterParents(meetingId)
                        ?.firstOrNull()
                        ?.let { meeting ->
                            racesViewModel.loadBanners(
                                BannerLevel.SUBEVENT,
                                meeting.children?.map { it.id } ?: emptyList(),
                                null,
                                TAG
                            )
                        }
                (adapter as RacingListAdapter?)?.updateChildren(meetingId, position, false)
            }

            override fun navigateBack(meetingId: Long) {
                adapter?.refreshChildrenOf(meetingId)
            }
        }

        // Lends the adapter the fragment's scroll helpers; each getter reads the field when called
        // rather than at construction time, which is why the lateinit values can be assigned later
        // in onViewCreated.
        val selector = object : ScrollableSelector<RacingItem, RacingItem> {

            override fun getScrollController(): OnItemCheckedListener = scrollListener

            override fun getLayoutManager(): LinearLayoutManager = linearLayoutManager

            override fun getParentViewHolder(): RecyclerView.SmoothScroller = smoothScroller
        }

        // clearOnUpdate is true. The primary action pauses banner rotation and marks this section
        // seen under TAG; the secondary action resumes rotation and clears that timestamp.
        // Selected tags open the bookmaker support dialog.
        adapter = RacingListAdapter(
            viewPool = imageLoader,
            listener = navigator,
            recyclerAdapterListener = selector,
            resourceUtils = resourceUtils,
            clearOnUpdate = true,
            bannerClickListener = bannerClickHandler::onBannerClick,
            onPrimaryAction = {
                (adapter as RacingListAdapter).pauseBanners()
                racesViewModel.markSectionSeen(TAG)
            },
            onSecondaryAction = {
                (adapter as RacingListAdapter).resumeBanners()
                racesViewModel.clearSectionTimestamp(TAG)
            },
            screenName = "Horse_Racing_Coupon",
            onTagsSelected = { tags -> showBookmakersDialog(tags) }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_meetings_expandable, container, false)
    }

    override fun onPause() {
        // Banners are refreshed on every pause, not only when the fragment is removed.
        super.onPause()
        (adapter as RacingListAdapter).refreshBanners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A fresh layout manager is made for each new view, while the adapter from onCreate is
        // reattached to the new RecyclerView.
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        (adapter as? RacingListAdapter)?.let {
            view.findViewById<RecyclerView?>(R.id.meetingsRaceExpandableRecyclerView)?.apply {
                layoutManager = linearLayoutManager
                adapter = it
            }
        }
        // SNAP_TO_START aligns a smooth-scroll target with the top of the list instead of stopping
        // as soon as it becomes visible.
        smoothScroller = object : LinearSmoothScroller(requireContext()) {
            override fun getVerticalSnapPreference(): Int {
                return SNAP_TO_START
            }
        }
        view.findViewById<DatePickerView>(R.id.meetingsRaceDatePicker)?.let {
            // Antepost markets have no date choice, so the picker is hidden; the other methods
            // likewise treat the ANTEPOST selected date as null.
            it.visibility = if (categoryType == CategoryType.ANTEPOST) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        view.findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                appBarLayout?.totalScrollRange?.let {
                    // |offset| minus the total scroll range. For example, with a range of 200 px,
                    // a fully expanded bar (offset 0) gives -200 and lifts the filter panel and
                    // button by 200 px. A fully collapsed bar (offset -200) gives 0 and leaves
                    // them in place.
                    val offsetAlpha = (abs(offset) - it).toFloat()
                    view.findViewById<LinearLayout?>(R.id.racingFilterLayout)?.translationY = offsetAlpha
                    view.findViewById<FloatingActionButton?>(R.id.meetingsRaceFilterTypeButton)?.translationY = offsetAlpha
                }
            }
        })
        view.findViewById<FloatingActionButton>(R.id.meetingsRaceFilterTypeButton).setOnClickListener {
            // Circular reveal needs API 21; older devices cross-fade the panel and button instead,
            // and setFilterType passes the same two views in the opposite order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                revealFilterLayout()
            } else {
                DialogUtils.crossFade(
                    view.findViewById<LinearLayout>(R.id.racingFilterLayout),
                    view.findViewById<FloatingActionButton>(R.id.meetingsRaceFilterTypeButton)
                )
            }
        }
        // Choosing either option reloads the list with the new grouping and closes the panel with
        // the icon animation.
        view.findViewById<LinearLayout>(R.id.filterByTrackOption).setOnClickListener {
            setFilterType(FilterType.BY_TRACK)
        }
        view.findViewById<LinearLayout>(R.id.filterByTimeOption).setOnClickListener {
            setFilterType(FilterType.BY_TIME)
        }
        view.findViewById<AppMediumButton>(R.id.retryButton).setOnClickListener {
            refreshAll()
        }
        refreshAll()
        // The view model is tied to the view lifecycle here, after the first load has been
        // requested.
        racesViewModel.observeLifecycle(viewLifecycleOwner)
    }

    /**
     * The button is offered only for non-antepost dates from today on. For an antepost category or
     * a past date, the button is hidden and an open panel is closed without updating the icon.
     */
    private fun updateFilterButton() {
        val filterImageId = filterType.filterImageID()
        val selectedDate = if (categoryType == CategoryType.ANTEPOST) {
            null
        } else {
            view?.findViewById<DatePickerView>(R.id.meetingsRaceDatePicker)?.selectedItem?.date
        }
        if (categoryType != CategoryType.ANTEPOST && !DateUtils.isBeforeToday(selectedDate)) {
            view?.findViewById<LinearLayout>(R.id.racingFilterLayout)?.let {
                if (it.visibility == View.VISIBLE) {
                    // An open panel keeps the button hidden, and the icon is left as is;
                    // animateFilterHide sets it when the panel closes.
                    view?.findViewById<FloatingActionButton>(R.id.meetingsRaceFilterTypeButton)
                            ?.hide()
                    return
                }
            }
            // The icon is swapped between hide and show, so the button reappears already showing
            // the current filter.
            view?.findViewById<FloatingActionButton>(R.id.meetingsRaceFilterTypeButton)?.run {
                hide()
                setImageResource(filterImageId)
                show()
            }
        } else {
            view?.findViewById<FloatingActionButton>(R.id.meetingsRaceFilterTypeButton)?.hide()
            val layout = requireView().findViewById<LinearLayout>(R.id.racingFilterLayout)
            if (layout.visibility == View.VISIBLE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // updateIcon is false because in this branch the button must stay hidden after
                    // the panel closes.
                    animateFilterHide(updateIcon = false)
                } else {
                    view?.findViewById<LinearLayout>(R.id.racingFilterLayout)?.visibility =
                        View.INVISIBLE
                }
            }
        }
    }

    /**
     * Reverses the reveal: the radius shrinks from the stored endRadius to 0 around the stored
     * centre over 150 ms. Only when the animation ends is the panel made invisible, so it stays
     * drawn while shrinking.
     */
    private fun animateFilterHide(updateIcon: Boolean = true) {
        ViewAnimationUtils.createCircularReveal(
            requireView().findViewById(R.id.racingFilterLayout),
            revealState.centerX,
            revealState.centerY,
            revealState.endRadius,
            0f
        ).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    view?.findViewById<LinearLayout>(R.id.racingFilterLayout)?.visibility =
                        View.INVISIBLE

                    // The icon is refreshed only after a filter choice; updateFilterButton skips
                    // it because the button should stay hidden then.
                    if (updateIcon) {
                        val filterImageId = filterType.filterImageID()
                        view?.findViewById<FloatingActionButton>(R.id.meetingsRaceFilterTypeButton)
                                ?.run {
                                    hide()
                                    setImageResource(filterImageId)
                                    show()
                                }
                    }
                }
            })
            duration = 150
            start()
        }
    }

    /**
     * The reveal is centred on the middle of the panel and starts at half the button's width. It
     * ends at the hypotenuse of the display width and half the panel height. For example, a 1080
     * px display and a 400 px panel give sqrt(1080² + 200²) ≈ 1098.4 px. If the display info is
     * null, nothing is shown.
     */
    private fun revealFilterLayout() {
        val translationY = view?.findViewById<LinearLayout>(R.id.racingFilterLayout)?.height ?: 0
        revealState.centerX = (view?.findViewById<LinearLayout>(R.id.racingFilterLayout)?.width ?: 0) / 2
        revealState.centerY = (translationY / 2)
        // The Int width divided by a Float gives a Float radius, so 56 px becomes 28.0 without
        // truncation.
        revealState.startRadius = requireView().findViewById<FloatingActionButton>(R.id.meetingsRaceFilterTypeButton).width / 2.toFloat()
        ViewUtils.getDisplayInfo(resourceUtils.resources)?.let {
            revealState.endRadius = sqrt((it.widthPixels).toDouble().pow(2) + (translationY / 2).toDouble().pow(2)).toFloat()
            val animator = ViewAnimationUtils.createCircularReveal(
                requireView().findViewById<LinearLayout>(R.id.racingFilterLayout),
                revealState.centerX,
                revealState.centerY,
                revealState.startRadius,
                revealState.endRadius

            )
            // The panel must be visible before the animator starts, or the clipped reveal would
            // not be drawn; the button is hidden while the panel is open.
            view?.findViewById<LinearLayout>(R.id.racingFilterLayout)?.visibility = View.VISIBLE
            view?.findViewById<FloatingActionButton>(R.id.meetingsRaceFilterTypeButton)?.hide()
            animator.duration = 300L
            animator.start()
        }
    }

    /**
     * Reloads for the picker's date, or for the argument date when the picker has no selection.
     * Preselection passes showAnimation false because the panel was never opened then.
     */
    private fun setFilterType(type: FilterType, showAnimation: Boolean = true) {
        filterType = type
        updateFilterIcons(filterType)
        loadRaces(view?.findViewById<DatePickerView>(R.id.meetingsRaceDatePicker)?.selectedItem?.date ?: selectedDate)
        if (showAnimation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                animateFilterHide()
            } else {
                DialogUtils.crossFade(
                    requireView().findViewById<FloatingActionButton>(R.id.meetingsRaceFilterTypeButton),
                    requireView().findViewById<LinearLayout>(R.id.racingFilterLayout)
                )
            }
        }
    }

    /**
     * Applied after each completed load, in this order: filter, then card, then subevent. Applying
     * a filter calls setFilterType, which starts another load. An id is cleared only when it
     * matches, so an unmatched id is tried again after the next load.
     */
    private fun applyPreselection() {
        if (preSelectedData?.filter != null) {
            preSelectedData?.filter?.let {
                setFilterType(it, showAnimation = false)
                preSelectedData?.filter = null
            }
        }
        preSelectedData?.cardId?.let {
            val longId = it.toLong()
            adapter?.getParents()?.asSequence()?.filter { it is RaceGroupItem }?.map { it as RaceGroupItem }
                    ?.forEach {
                        // A group matches when its id equals the preselected card id.
                        // Banners are then loaded for the first parent with that id, and that
                        // parent's children are updated at this group's index.
                        if (it.id == longId) {
                            (adapter as RacingListAdapter?)?.filterParents(longId)?.firstOrNull()?.let { meeting ->
                                racesViewModel.loadBanners(
                                    BannerLevel.SUBEVENT,
                                    meeting.children?.map { it.id } ?: emptyList(),
                                    null,
                                    TAG
                                )
                            }
                            (adapter as RacingListAdapter?)?.updateChildren(longId, adapter?.getParents()?.indexOf(it) ?: 0)
                            preSelectedData?.cardId = null
                        }
                    }
        }
        // Parents are searched before their children; the first Titled match opens race details
        // with no time, and the return stops the search.
        preSelectedData?.subeventId?.let { preselectedSubevent ->
            adapter?.getParents()?.forEach { parent ->
                if (parent.id == preselectedSubevent && parent is Titled) {
                    openRaceDetails(parent.id, parent.title, parent.subtitle, null)
                    preSelectedData?.subeventId = null
                    return
                }
                parent.children?.firstOrNull { it.id == preselectedSubevent && it is Titled }?.let { child ->
                    child as Titled
                    openRaceDetails(child.id, child.title, child.subtitle, null)
                    preSelectedData?.subeventId = null
                    return
                }
            }
        }
    }

    /**
     * Exactly one check icon is visible; any type other than BY_TIME shows the track icon.
     */
    private fun updateFilterIcons(type: FilterType) {
        view?.findViewById<ImageView>(R.id.filterTimeIcon)?.visibility =
            if (type == FilterType.BY_TIME) View.VISIBLE else View.INVISIBLE
        view?.findViewById<ImageView>(R.id.filterTrackIcon)?.visibility =
            if (type == FilterType.BY_TIME) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Bottom padding is applied under the same condition that lets updateFilterButton show the
     * button: not antepost and not a past date. Otherwise the padding is 0.
     */
    private fun updateListPadding() {
        val selectedDate = if (categoryType == CategoryType.ANTEPOST) {
            null
        } else {
            view?.findViewById<DatePickerView>(R.id.meetingsRaceDatePicker)
                ?.selectedItem?.date
        }
        val paddingBottom = if (categoryType == CategoryType.ANTEPOST || DateUtils.isBeforeToday(selectedDate))
            0 else
            requireContext().resources.getDimension(R.dimen.racing_filter_bottom_offset).toInt()
        view?.findViewById<RecyclerView>(R.id.meetingsRaceExpandableRecyclerView)
                ?.setPadding(0, 0, 0, paddingBottom)
    }

    private fun loadRaces(date: Date) {
        racesViewModel.getRaces(raceType, filterType, categoryType, date)
    }

    /**
     * UK/Ireland uses the race type's own accepted range. Every other category gets 2 days before
     * today and 1 after, so it has a four-day strip.
     */
    private fun buildDatePickerItems(
        raceType: RacingCategory,
        categoryType: CategoryType,
        today: Date,
        days: List<String>,
        position: Int,
        selectedDate: Date
    ): List<DatePickerItem> {
        val isUkIe = categoryType == CategoryType.UKIRELAND
        val before = if (isUkIe) raceType.acceptedDaysBefore else 2
        val after = if (isUkIe) raceType.acceptedDaysAfter else 1
        return DatePickerItemFactory
            .buildDays(before, after, today, days, position, selectedDate)
    }

    /**
     * Items are rebuilt from scratch each time with the current selected position and
     * daysWithData; this runs from refreshAll and whenever a result brings new data days.
     */
    private fun refreshDatePicker() {
        val today = DateUtils.dateFromClock(clock)
        val selectedPosition = requireView().findViewById<DatePickerView>(R.id.meetingsRaceDatePicker).selectedPosition
        val items = buildDatePickerItems(raceType, categoryType, today, daysWithData, selectedPosition, selectedDate)
        view?.findViewById<DatePickerView>(R.id.meetingsRaceDatePicker)?.setItems(
            items.toMutableList(),
            shouldDisableDates(raceType, categoryType),
            object : DatePickerListener {
                override fun onItemSelected(item: DatePickerItem?, userSelected: Boolean) {
                    trace.start()
                    // Remembered so the next refreshAll can restore this day after rebuilding the
                    // picker; a missing picker records 0.
                    pendingPosition = view?.findViewById<DatePickerView>(R.id.meetingsRaceDatePicker)?.selectedPosition ?: 0
                    updateListPadding()
                    updateFilterButton()
                    item?.date?.let {
                        // Races are requested again only when the view model reports the date as
                        // not bookable; the list is scrolled to the top either way.
                        if (!racesViewModel.isRaceBookable(it, raceType)) {
                            loadRaces(it)
                        }
                        requireView().findViewById<RecyclerView>(R.id.meetingsRaceExpandableRecyclerView)
                                .scrollToPosition(0)
                    }
                }
            })
    }

    private fun restoreDatePosition() {
        if (pendingPosition != -1) {
            view?.findViewById<DatePickerView>(R.id.meetingsRaceDatePicker)?.setSelectedPosition(pendingPosition)
        }
    }

    /**
     * LOADING shows the loader. COMPLETED stores the data days (which rebuilds the picker) before
     * replacing the list. ERROR chooses between navigating up, the no-connection layout and a
     * message.
     */
    private fun handleMeetingsState(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.LOADING -> showLoading()
            ViewStateType.COMPLETED -> {
                val meetingEvent = viewState.data as MeetingEvent
                updateDaysWithData(meetingEvent)
                meetingEvent.items?.let { list ->
                    setRaceItems(list)
                    hasItems = true
                    if (list.isNotEmpty()) {
                        requireView().findViewById<AppRegularTextView>(R.id.meetingsRaceEmptyListText).hide()
                        requireView().findViewById<RecyclerView>(R.id.meetingsRaceExpandableRecyclerView).show()
                        // After 300 ms on the main thread, the list is auto-scrolled and
                        // preselection applied only if the first visible row is still 0. A user
                        // scroll within the delay cancels both.
                        Handler(Looper.getMainLooper()).postDelayed({
                            val linearLayoutManager =
                                view?.findViewById<RecyclerView>(R.id.meetingsRaceExpandableRecyclerView)?.layoutManager
                            (linearLayoutManager as? LinearLayoutManager?)?.let {
                                if (it.findFirstVisibleItemPosition() == 0) {
                                    // Today jumps to the next-race header; other days scroll to
                                    // the top. The index returned by scrollToNextRace is not used.
                                    if (isSelectedDateToday()) list.let(::scrollToNextRace)
                                    else scrollToSelectedRace()
                                    applyPreselection()
                                }
                            }
                        }, 300)
                    } else {
                        requireView().findViewById<AppRegularTextView>(R.id.meetingsRaceEmptyListText).show()
                        requireView().findViewById<RecyclerView>(R.id.meetingsRaceExpandableRecyclerView).hide()
                    }
                }.also {
                    // also is called without a safe call, so the no-connection layout and loader
                    // are hidden even when the event has no item list.
                    requireView().findViewById<View>(R.id.noConnectionAvailableLayout).hide()
                    hideLoading()
                }
            }
            ViewStateType.ERROR -> {
                trace.stop()
                hideLoading()
                // A missing tipster shows its own message and leaves the screen; the checks below
                // still run afterwards.
                if (viewState.error is TipsterRepositoryImpl.TipsterNotFoundException) {
                    showErrorMessage(R.string.tipster_detail_not_available)
                    findNavController().navigateUp()
                }
                if (viewState.isServerError) {
                    // A server error with items already shown leaves them in place and shows a
                    // message; with no items it shows the full no-connection layout.
                    if (hasItems) {
                        showErrorMessage(R.string.no_internet_connection_description)
                    } else {
                        requireView().findViewById<View>(R.id.noConnectionAvailableLayout).show()
                    }
                } else {
                    // A null or blank error message falls back to the generic reason text.
                    viewState.error?.message.let {
                        if (it.isNullOrBlank()) {
                            showErrorMessage(R.string.app_generic_error_reason)
                        } else {
                            showMessage(it)
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun handleBookmakersState(viewState: ViewState) {
        when (viewState.type) {
            // The data is expected to be a pair of banner list and divider flag; anything that is
            // not a Pair is ignored.
            ViewStateType.COMPLETED -> (viewState.data as? Pair<*, *>)?.let {
                updateBookmakers(it.first as List<BannerViewItem>?, it.second as Boolean)
            }
            ViewStateType.ERROR -> {
                // A failure clears the banners; a message is shown only when the failure is not a
                // network error.
                updateBookmakers(null, false)
                if (!viewState.isNetworkError) showErrorMessage(R.string.app_generic_error_reason)
            }
            else -> {
            }
        }
    }

    private fun updateBookmakers(banners: List<BannerViewItem>?, showDivider: Boolean) {
        (adapter as? RacingListAdapter)?.setBanners(banners, showDivider)
    }

    private fun updateDaysWithData(meetingEvent: MeetingEvent) {
        // A result without data days keeps the previous list and does not rebuild the picker.
        meetingEvent.daysWithData?.let {
            daysWithData = it
            refreshDatePicker()
        }
    }

    /**
     * Row timers are cancelled before the list changes. An empty list only swaps the list for the
     * empty text and does not call updateRaces.
     */
    fun setRaceItems(list: List<RacingItem>) {
        (adapter as RacingListAdapter?)?.let {
            it.cancelTimers()
            view?.findViewById<RecyclerView>(R.id.meetingsRaceExpandableRecyclerView)?.visibility =
                if (list.isNotEmpty()) View.VISIBLE else View.GONE
            requireView().findViewById<AppRegularTextView>(R.id.meetingsRaceEmptyListText).visibility =
                if (list.isEmpty()) View.VISIBLE else View.GONE

            if (list.isNotEmpty()) {
                it.updateRaces(list)
                view
                        ?.findViewById<DatePickerView>(R.id.meetingsRaceDatePicker)
                        ?.scrollToSelected()
            }

        }
    }

    /**
     * Returns the index of the first NEXT_RACE header, or the list size when there is none. For
     * example, [header, race, NEXT_RACE header] gives 2 and jumps there without animation; with no
     * such header it scrolls smoothly to 0.
     */
    private fun scrollToNextRace(racingItems: List<RacingItem>): Int {
        var index = 0
        var found = false

        for (item in racingItems) {
            if (item is HeaderWithTimerItem && item.headerType == RacingContent.RacingSection.NEXT_RACE) {
                found = true
                break
            }
            index++
        }

        if (found) {
            scrollToPosition(index, smooth = false)
        } else {
            scrollToSelectedRace()
        }

        return index
    }

    private fun scrollToSelectedRace() = scrollToPosition(0)

    /**
     * A null position is ignored. targetPosition is set even for the non-smooth path. Any
     * exception from the layout manager is caught and printed rather than thrown.
     */
    private fun scrollToPosition(position: Int?, smooth: Boolean = true) {
        position?.let {
            smoothScroller.targetPosition = it
            try {
                if (smooth) {
                    linearLayoutManager.startSmoothScroll(smoothScroller)
                } else {
                    linearLayoutManager.scrollToPositionWithOffset(it, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Compares the picker's selected date with the injected clock's day.
     */
    private fun isSelectedDateToday(): Boolean = DateUtils.isSameDayAsClock(view?.findViewById<DatePickerView>(R.id.meetingsRaceDatePicker)?.selectedItem?.date, clock)

    /**
     * Prefers the picker's selection and falls back to the date from the arguments.
     */
    private fun getSelectedDate(): Date = view?.findViewById<DatePickerView>(R.id.meetingsRaceDatePicker)?.selectedItem?.date ?: selectedDate

    private fun showBookmakersDialog(dialogInfo: List<String>) {
        BookmakersEventSupportDialogFragment.newInstance(dialogInfo)
                .show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    companion object {
        /**
         * Used as the tag for banner requests and section-seen tracking in the view model.
         */
        val TAG: String = RacesFragment::class.java.simpleName
        private const val KEY_RACE_TYPE = "RacesFragment.KEY_RACE_TYPE"
        private const val KEY_CATEGORY_TYPE = "RacesFragment.KEY_CATEGORY_TYPE"
        private const val KEY_PRESELECTED_DATA = "RacesFragment.KEY_PRESELECTED_DATA"
        private const val KEY_SELECTED_DATE = "RacesFragment.KEY_SELECTED_DATE"

        /**
         * Enums are stored with toString and read back in onCreate with valueOf. A null date is
         * stored as 0, which onCreate reads as "use today".
         */
        fun newInstance(
            raceType: RacingCategory,
            preSelectedData: PreselectedData,
            categoryType: CategoryType,
            selectedDate: Date? = null
        ): RacesFragment {
            return RacesFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_CATEGORY_TYPE, categoryType.toString())
                    putParcelable(KEY_PRESELECTED_DATA, preSelectedData)
                    putString(KEY_RACE_TYPE, raceType.toString())
                    putLong(KEY_SELECTED_DATE, selectedDate?.time ?: 0L)
                }
            }
        }
    }

    /**
     * Created lazily, so getString runs only on first use, when the fragment is attached.
     */
    private val trace by lazy {
        FirebasePerformance.getInstance().newTrace(getString(R.string.races_fragment_firebase_trace))
    }

    /**
     * Negative ids are ignored. The page path follows the race type, and navigation happens only
     * when the host activity is a BaseActivity.
     */
    private fun openRaceDetails(raceId: Long, raceName: String?, racecardName: String?, time: Date?) {
        if (raceId > -1) {
            val pagePath = when (raceType) {
                RacingCategory.HORSERACING -> "Horse_Racing_Subevent"
                RacingCategory.GREYHOUNDS -> "Greyhounds_Subevent"
            }
            val route = RaceDetailsFragment.buildRaceDetailsRoute(
                racecardName,
                raceId,
                raceName,
                raceType,
                categoryType,
                time
            )
            (activity as? BaseActivity)?.navigateToDestination(route, pagePath)

        }
    }

    /**
     * Mutable reveal geometry in pixels, shared between the opening and closing animations of the
     * filter panel.
     */
    private class RevealState(
        var centerX: Int = 0,
        var centerY: Int = 0,
        var startRadius: Float = 0f,
        var endRadius: Float = 0f,
    )
}
