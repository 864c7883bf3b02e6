/*
 * Shows the details screen for one racing subevent, driven by two view model streams: race details
 * state and banner state. Navigation arguments are read in onCreate into the race type, category,
 * date and selected event id. Each onResume and each time picker choice calls loadSubevent, which
 * asks the view model for details and banners. The resulting states come back through
 * handleRaceDetailsState and handleBannerState, and bindModel fills the toolbar title, countdown,
 * runner count, time picker and a ViewPager of tabs. A self-rescheduling countdown runnable and a
 * delayed picker-scroll runnable post to their own Handlers and are removed in onDestroy.
 */
package com.tordetor.app.ui.racedetails

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.TimePickerView
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingTop
import com.tordetor.app.ui.football.detail.markets.EdgeBannerViewDelegateImpl
import com.tordetor.app.ui.views.common.BannersCarouselView
import com.tordetor.app.ui.main.home.banner.BannerViewItem
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.views.racecard.RacingDetailPagerAdapter
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.utils.common.TimeFormatter
import com.tordetor.app.ui.common.BannerClickHandler
import com.tordetor.data.error.NetworkException
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.ApiErrorException
import app.navigation.actions.GlobalNavDirections
import app.jalvedor.store.JalveDorRepository
import app.bet.model.MenuTitles
import app.model.EdgeCaseBanner
import app.banner.BannerLevel
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.race.model.RacingDetailsModel
import app.data.repository.AppSession
import app.domain.contract.JalveDorSource
import app.domain.contract.BetBuilderSource
import app.domain.contract.BookmakerRepository
import app.text.DateUtils as DateFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class RaceDetailsFragment : BaseFragment() {
    companion object {
        val TAG: String = RaceDetailsFragment::class.java.simpleName

        /**
         * Builds the navigation action to this screen, turning nullable inputs into values a
         * bundle argument can hold. onCreate reverses this mapping when it reads
         * RaceDetailsFragmentArgs.
         */
        fun buildRaceDetailsRoute(
            eventName: String?,
            subEventId: Long,
            subEventName: String?,
            raceType: RacingCategory?,
            raceCategoryType: CategoryType?,
            eventDate: Date?
        ): NavDirections {
            // A null race type or category is sent as an empty string.
            val safeRaceType = raceType?.toString() ?: ""
            val safeCategoryType = raceCategoryType?.toString() ?: ""

            return GlobalNavDirections.actionGlobalRaceDetailsFragment(
                subEventId,
                eventName,
                subEventName,
                safeRaceType,
                safeCategoryType,
                eventDate?.time ?: -1L
            )
        }
    }

    /**
     * Subevent name from the navigation arguments, shown again as the second row on the empty and
     * error states.
     */
    private var secondRowText: String? = null
    private lateinit var raceType: RacingCategory
    private lateinit var raceCategoryType: CategoryType
    private var raceDate: Date? = null
    /**
     * Started in onCreate and stopped in onResume, so it measures from fragment creation to the
     * first resume.
     */
    private val loadTrace: Trace = FirebasePerformance.getInstance().newTrace("Racing Subevent")

    /**
     * Id of the race being shown. It is set from the arguments, then replaced by loadSubevent when
     * another race is picked in the time picker.
     */
    private var selectedEventId: Number = 0

    private lateinit var raceDetailsViewModel: RaceDetailsViewModel

    private var subeventAdapter: RacingDetailPagerAdapter? = null

    /**
     * Clearing isUserPaging stops onPageScrolled from selecting tabs, so only onPageSelected does
     * until loadSubevent or onPause sets the flag again.
     */
    private fun selectTab(position: Int) {
        isUserPaging = false
        subeventAdapter?.sendEventAt(
            position,
            UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED
        )
    }

    /**
     * Falls back to page 0 while no adapter exists yet.
     */
    private fun getCurrentTabPosition() = subeventAdapter?.getSelectedPosition() ?: 0

    private var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * While true, every scroll callback selects the page under the scroll, not only a settled
     * page.
     */
    private var isUserPaging = true

    /**
     * Each handled branch ends in Unit so the when expression has one type across all of its arms.
     */
    private fun handleBannerState(listState: ViewState) = when (listState.type) {
        ViewStateType.COMPLETED -> {
            // The banner data is a pair of the banner list and a flag that is passed to
            // setBanners. A payload of another type gives null here, and nothing is updated.
            val data = listState.data as? Pair<List<BannerViewItem>, Boolean>
            data?.let {
                // The separator is shown only when there are no banners, so an empty carousel
                // still leaves a divider above the content.
                if (data.first.isEmpty()) {
                    view?.findViewById<View>(R.id.separator)!!.show()
                } else {
                    view?.findViewById<View>(R.id.separator)!!.hide()
                }
                view?.findViewById<BannersCarouselView>(R.id.bannersCarousel)!!
                    .setBanners(data.first, data.second, "Horse_Racing_Subevent")
                // Restores the carousel position stored under a key made of TAG and the event id,
                // so each race keeps its own scroll position.
                view?.findViewById<BannersCarouselView>(R.id.bannersCarousel)
                    ?.scrollToScreen(TAG + selectedEventId.toString())
            }
            Unit
        }

        // On failure the carousel is cleared and the separator shown. A network error shows no
        // message here, because the details state reports that case through its error view.
        ViewStateType.ERROR -> {
            view?.findViewById<BannersCarouselView>(R.id.bannersCarousel)!!
                .setBanners(null, false, "Horse_Racing_Subevent")
            view?.findViewById<View>(R.id.separator)!!.show()
            if (!listState.isNetworkError) {
                showErrorMessage(R.string.app_generic_error_reason)
            }
            Unit
        }

        else -> {
            // NOOP
        }
    }

    /**
     * A null banner hides the tooltip view. Otherwise it is bound with the bookmakers it lists,
     * and tapping it opens the bookmaker dialog with that list.
     */
    private fun showEdgeCaseBanner(edgeCaseBanner: EdgeCaseBanner?) {
        if (edgeCaseBanner != null) {
            view?.findViewById<EdgeCaseBannerViewPointingTop>(R.id.red_tool_tip_banner)!!
                .bind(
                    EdgeCaseBannerUiModel(
                        R.drawable.ic_red_tool_tip_top_center,
                        edgeCaseBanner.availableBookMakers,
                        R.string.edge_case_bookmakers_event_text,
                        function = { list ->
                            showBookmakersDialog(list)
                        }
                    )
                )
        } else {
            view?.findViewById<EdgeCaseBannerViewPointingTop>(R.id.red_tool_tip_banner)!!
                .gone()
        }
    }

    private fun handleRaceDetailsState(listState: ViewState) {
        when (listState.type) {
            ViewStateType.LOADING -> {
                showLoading()
                notifyHost(R.string.app_loading_results)
            }

            // The payload is cast directly, so a COMPLETED state must carry a RacingDetailsModel.
            ViewStateType.COMPLETED -> {
                goBack()
                val data = listState.data as RacingDetailsModel
                hideEmptyState()
                showNumRunners(data.numRunners)
                showEdgeCaseBanner(data.edgeCaseBannerDomainModel)
                bindModel(data)
            }

            ViewStateType.ERROR -> {
                goBack()

                // The error type picks the screen: maintenance goes to the host's maintenance
                // view, a network failure shows the retry error view, an API error shows its
                // message and leaves the screen, and any other error shows a generic message.
                when (listState.error) {
                    is MaintenanceException -> {
                        hideEmptyState()
                        goBack()
                        toolbarHost?.showMaintenance()
                    }

                    is NetworkException -> {
                        hideEmptyState()
                        goBack()
                        showErrorState()
                    }

                    is ApiErrorException -> {
                        showMessage(listState.error?.message)
                        androidx.navigation.fragment.NavHostFragment.findNavController(this).navigateUp()
                    }

                    else -> showErrorMessage(R.string.app_generic_error_reason)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Fills the header from the model and rebuilds the pager only when needed. A model with no
     * markets shows the empty state instead of pages.
     */
    private fun bindRaceDetails(racingDetailsModel: RacingDetailsModel) {
        updateToolbarTitle(racingDetailsModel)
        if (racingDetailsModel.shouldShowRaceCountDownTime()) {
            // The first tick is posted one interval later, so startTimeMillis, set just below, is
            // already in place when it runs.
            startCountdown()
        } else {
            hideCountdown()
        }

        startTimeMillis = racingDetailsModel.startTimeInMillis
        // Shows the initial remaining time at once, without waiting for the first tick.
        updateCountdownText(racingDetailsModel.timeTillNextRaceInMillis)
        showSecondRowText(racingDetailsModel.textSecondRow)
        // Only ante-post races show a date line.
        if (raceCategoryType == CategoryType.ANTEPOST) {
            showRaceDate(raceDate)
        }

        if (racingDetailsModel.raceSubevent?.markets == null) {
            showEmptyState()
        } else {
            // The pager is rebuilt on the first bind, for another race or when the tabs change, so
            // a refresh of the same race keeps the current pages and selected tab.
            if (subeventAdapter == null || subeventAdapter!!.model.subeventId != racingDetailsModel.subeventId || subeventAdapter!!.hasTabChanges(racingDetailsModel)) {
                setupViewPager(racingDetailsModel)
            }
        }
        updateTimePicker()
    }

    /**
     * Reloads the current race, as done on resume and by both retry buttons.
     */
    private fun reloadRace() {
        loadSubevent(selectedEventId.toLong())
    }

    private var countdownIntervalMillis = 1_000L
    private val countdownHandler = Handler()
    private var startTimeMillis = 0L
    /**
     * Posts itself again every countdownIntervalMillis and keeps running after the time reaches
     * zero. Only hideCountdown and onDestroy stop it. For example, if startTimeMillis is 90,000 ms
     * ahead of now, the first tick shows about 89 s left, and each later tick shows one second
     * less.
     */
    private val countdownRunnable = object : Runnable {
        override fun run() {
            updateCountdownText(startTimeMillis - System.currentTimeMillis())
            countdownHandler.postDelayed(this, countdownIntervalMillis)
        }
    }

    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    @Inject
    lateinit var bookmakersUseCase: BookmakerRepository

    @Inject
    lateinit var appSettings: AppSession

    @Inject
    lateinit var appConfigUseCase: JalveDorSource

    @Inject
    lateinit var jalvedorRepository: JalveDorRepository

    /**
     * Key under which onPause records the visible banner. It is built here from the initial id 0
     * and rebuilt in loadSubevent once the real race id is known.
     */
    private var timerTag: String =
        RaceDetailsFragment.TAG + selectedEventId.toString()
    private val pickerHandler = Handler()
    /**
     * Scrolls the time picker to the selected race. bindModel posts it with a delay, so it runs
     * after the current binding has finished.
     */
    private val pickerRunnable = Runnable {
        val picker = view?.findViewById<TimePickerView>(R.id.timePicker)
        picker?.scrollToSelectedTime()
    }

    private fun showBookmakersDialog(
        availableBookMakers: List<String>
    ) {
        val factory = BookmakersEventSupportDialogFragment
        val dialog = factory.newInstance(availableBookMakers)
        dialog.show(childFragmentManager, factory.getTag())
    }

    /**
     * Creates the page change listener that selects the adapter tab of the shown page.
     */
    private fun initPageListener() {
        // Each call creates a new listener. setupViewPager attaches the one current at that time,
        // after removing all earlier listeners.
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (isUserPaging) {
                    selectTab(position)
                }
            }

            override fun onPageSelected(position: Int) {
                selectTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }
    }

    /**
     * Takes the page count of the new adapter. With exactly one page, the tabs and separator are
     * hidden and the collapsing toolbar gets scroll flags 5. With any other count, the tabs and
     * toolbar are shown and the flags are 7.
     */
    private fun setTabVisibility(position: Int) {
        val appBarLayout: AppBarLayout.LayoutParams? =
            view?.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
                ?.layoutParams as? AppBarLayout.LayoutParams

        if (position == 1) {
            view?.findViewById<TabLayout>(R.id.tabLayout)
                ?.visibility = View.GONE
            view?.findViewById<View>(R.id.separator)
                ?.visibility = View.GONE
            appBarLayout?.scrollFlags = 5
        } else {
            view?.findViewById<TabLayout>(R.id.tabLayout)
                ?.visibility = View.VISIBLE
            view?.findViewById<Toolbar>(R.id.toolbar)
                ?.visibility = View.VISIBLE

            appBarLayout?.scrollFlags = 7
        }
        // Assigning the layout params back to the view makes the new scroll flags take effect.
        view?.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)?.layoutParams = appBarLayout
    }

    /**
     * Detaches the old adapter and listeners and resets its tabs before the new adapter is
     * attached, so pages from the old race are not mixed with the new ones.
     */
    private fun setupViewPager(racingDetailsModel: RacingDetailsModel) {
        view?.findViewById<ViewPager>(R.id.viewPager)
            ?.setAdapter(null)
        view?.findViewById<ViewPager>(R.id.viewPager)
            ?.clearOnPageChangeListeners()
        subeventAdapter?.resetTabs()

        subeventAdapter =
            RacingDetailPagerAdapter(
                childFragmentManager, racingDetailsModel, raceType, raceCategoryType, raceDate, resourceUtils
            )

        setTabVisibility(subeventAdapter?.count ?: 0)

        view?.findViewById<ViewPager>(R.id.viewPager)
            ?.setAdapter(subeventAdapter)
        // Keeps up to three pages on each side of the current one alive, so moving between tabs
        // does not recreate their fragments.
        view?.findViewById<ViewPager>(R.id.viewPager)
            ?.setOffscreenPageLimit(3)
        pageChangeListener?.let {
            view?.findViewById<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(it)
        }
        view?.findViewById<TabLayout>(R.id.tabLayout)
            ?.setupWithViewPager(view?.findViewById<ViewPager>(R.id.viewPager))
    }

    /**
     * Formats the date in UK English as the day number, then the suffix from ordinalSuffix, then
     * the full month name and four-digit year. A null date or a formatting exception leaves the
     * string empty, and the date view is then hidden.
     */
    private fun showRaceDate(
        raceDate: Date?
    ) {
        var raceDateString = ""

        try {
            raceDate?.let { date ->
                val monthYearName: String =
                    SimpleDateFormat("MMMM yyyy", Locale.UK).format(date)
                val dayNumStr: String = SimpleDateFormat("d", Locale.UK).format(date)

                val dayNumSuffix = DateFormatter.ordinalSuffix(Integer.parseInt(dayNumStr))
                val newDate = "$dayNumStr$dayNumSuffix $monthYearName"

                raceDateString = newDate
            }
        } catch (e: Exception) {
            // an unformattable date leaves the date text hidden
        }

        if (raceDateString.isNotBlank()) {
            view?.findViewById<AppRegularTextView>(R.id.racingSubeventDateText)!!
                .let {
                    it.visibility = View.VISIBLE
                    it.text = raceDateString
                }
        } else {
            view?.findViewById<AppRegularTextView>(R.id.racingSubeventDateText)!!
                .let {
                    it.visibility = View.GONE
                }
        }
    }

    private fun updateTimePicker() {
        val picker = view?.findViewById<TimePickerView>(R.id.timePicker)
        // Ante-post races have no race times to pick, so the picker is hidden for them.
        picker?.visibility = if (raceCategoryType == CategoryType.ANTEPOST) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun showSecondRowText(
        secondRowText: String?
    ) {
        if (!secondRowText.isNullOrBlank()) {
            view?.findViewById<AppRegularTextView>(R.id.textSecondRow)?.let {
                it.text = secondRowText
                it.visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<AppRegularTextView>(R.id.textSecondRow)?.visibility =
                View.GONE
        }
    }

    /**
     * Ante-post races take their title from the subevent's event name, all others from the card
     * name. The results suffix is added when the model has results.
     */
    private fun updateToolbarTitle(racingDetailsModel: RacingDetailsModel) {
        val hasResults = racingDetailsModel.hasResults()
        val title = if (raceCategoryType == CategoryType.ANTEPOST) {
            racingDetailsModel.raceSubevent?.eventName
        } else {
            racingDetailsModel.cardName
        }
        val updatedTitle = if (hasResults) {
            title + resources.getString(R.string.racing_title_results_suffix)
        } else {
            title
        }

        (activity as? BaseActivity)?.toolbar?.updateSingleTitle(updatedTitle)
    }

    fun hideCountdown() {
        view?.findViewById<AppMediumTextView>(R.id.countdownText)
            ?.visibility = View.GONE
        countdownHandler.removeCallbacks(countdownRunnable)
    }

    fun showTimePicker() {
        view?.findViewById<View>(R.id.errorStateView)
            ?.visibility = View.GONE
        view?.findViewById<TimePickerView>(R.id.timePicker)
            ?.visibility = View.VISIBLE
    }

    fun hideEmptyState() {
        view?.findViewById<View>(R.id.emptyStateView)
            ?.visibility = View.GONE
    }

    /**
     * Resets paging and tab selection, then requests details and banners for the given race. It is
     * the entry point for resume, the retry buttons and the time picker.
     */
    fun loadSubevent(
        subEventId: Long
    ) {
        // Turns paging-driven selection back on only when the first tab was selected, or when no
        // adapter exists yet.
        if (subeventAdapter?.getSelectedPosition() ?: 0 == 0) isUserPaging = true
        subeventAdapter?.resetSelectedPosition()
        showTimePicker()
        hideEmptyState()
        // Only a different race, or the first load, changes the id and re-links the tab layout to
        // the pager.
        if (subeventAdapter == null || selectedEventId != subEventId) {
            this.selectedEventId = subEventId
            view?.findViewById<TabLayout>(R.id.tabLayout)
                ?.setupWithViewPager(view?.findViewById<ViewPager>(R.id.viewPager))
            view?.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
                ?.setTitleEnabled(false)
        }

        raceDetailsViewModel.loadRaceDetails(
            selectedEventId.toString(),
            raceType,
            raceCategoryType,
            raceDate ?: Date()
        )

        timerTag = RaceDetailsFragment.TAG + selectedEventId.toString()
        // Banners are requested at subevent level for just this race id.
        raceDetailsViewModel.loadBanners(
            BannerLevel.SUBEVENT,
            listOf(subEventId),
            null,
            TAG
        )
    }

    fun startCountdown() {
        countdownHandler.postDelayed(countdownRunnable, countdownIntervalMillis)
    }

    fun showErrorState() {
        view?.findViewById<View>(R.id.errorStateView)
            ?.visibility = View.VISIBLE
        showSecondRowText(secondRowText)
    }

    fun showEmptyState() {
        view?.findViewById<View>(R.id.emptyStateView)
            ?.visibility = View.VISIBLE
        // If the fourth page is open, the pager jumps back to the first page without animation
        // before the selection is reset.
        if (getCurrentTabPosition() == 3) {
            view?.findViewById<ViewPager>(R.id.viewPager)
                ?.setCurrentItem(0, false)
        }
        subeventAdapter?.resetSelectedPosition()
        showSecondRowText(secondRowText)
    }

    /**
     * A remaining time of zero or less hides the text. A positive time is formatted by
     * TimeFormatter, and only when the fragment still has a context.
     */
    fun updateCountdownText(time: Long) {
        if (time <= 0) {
            view?.findViewById<AppMediumTextView>(R.id.countdownText)?.hide()
        } else {
            view?.findViewById<AppMediumTextView>(R.id.countdownText)?.apply {
                text =
                    this@RaceDetailsFragment.context?.let { TimeFormatter.formatDuration(it, time) }
            }
            view?.findViewById<AppMediumTextView>(R.id.countdownText)?.show()
        }
    }

    fun showNumRunners(numRunners: Int) {
        if (numRunners > 0) {
            view?.findViewById<AppMediumTextView>(R.id.numRunnersText)?.visibility =
                View.VISIBLE
            // The runner count fills the format string, and a count of zero or less hides the
            // line.
            val text = String.format(getString(R.string.racing_subevent_num_runners), numRunners)
            view?.findViewById<AppMediumTextView>(R.id.numRunnersText)?.text = text
        } else {
            view?.findViewById<AppMediumTextView>(R.id.numRunnersText)?.visibility =
                View.GONE
        }
    }

    /**
     * Binds the header and pager, then gives the time picker this race's times. Picking a time
     * loads that race through loadSubevent.
     */
    fun bindModel(model: RacingDetailsModel) {
        bindRaceDetails(model)
        view?.findViewById<TimePickerView>(R.id.timePicker)
            ?.setRaceTimes(selectedEventId.toLong(), model.raceTimes,
                object : TimePickerView.OnTimeSelectedListener {
                    override fun onTimeSelected(selectedEventId: Long, timeString: Date?) {
                        loadSubevent(selectedEventId)
                    }
                })
        // The picker scroll is delayed 100 ms so it runs after setRaceTimes has been handled.
        pickerHandler.postDelayed(pickerRunnable, 100)
        // Moves the pager back to the adapter's selected tab without animation, so a rebind keeps
        // the user's page.
        view?.findViewById<ViewPager>(R.id.viewPager)
            ?.setCurrentItem(getCurrentTabPosition(), false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadTrace.start()
        raceDetailsViewModel =
            ViewModelProvider(this, viewModelFactory).get(
                RaceDetailsViewModel::class.java
            )

        // Both streams are observed with the fragment as lifecycle owner, so their handlers reach
        // views through view and find them only while a view exists.
        raceDetailsViewModel.state.observe(
            this,
            Observer {
                handleRaceDetailsState(it)
            }
        )

        raceDetailsViewModel.banners.observe(
            this,
            Observer { handleBannerState(it) }
        )
        context?.let { EdgeBannerViewDelegateImpl(it) }

        arguments?.let { bundle ->
            val args = RaceDetailsFragmentArgs.fromBundle(bundle)
            this.selectedEventId = args.subEventId
            this.secondRowText = args.subEventName
            // The enum names must match the strings written by buildRaceDetailsRoute.
            this.raceType = RacingCategory.valueOf(args.raceType)
            this.raceCategoryType = CategoryType.valueOf(args.raceCategoryType)
            // -1 is the value buildRaceDetailsRoute sends for a missing date.
            if (args.eventDate != -1L) {
                this.raceDate = Date(args.eventDate)
            }
        }

        initPageListener()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_racing_detail, container, false)
    }

    /**
     * Removes both pending runnables so neither keeps posting after the fragment is gone, and
     * drops the adapter's page fragments.
     */
    override fun onDestroy() {
        pickerHandler.removeCallbacks(pickerRunnable)
        countdownHandler.removeCallbacks(countdownRunnable)
        subeventAdapter?.clearFragments()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // only clear data when whole fragment is dying
        if (subeventAdapter != null && activity != null) {
            subeventAdapter?.resetTabs()
        }
    }

    override fun onPause() {
        super.onPause()
        // Paging-driven tab selection is turned on again so the next resume starts with it
        // enabled.
        isUserPaging = true
        // Records which banner was visible under the key of the current race.
        view?.findViewById<BannersCarouselView>(R.id.bannersCarousel)
            ?.recordVisibleBanner(timerTag)
    }

    override fun onResume() {
        super.onResume()

        // Lets the selected page know it was resumed before the race is fetched again.
        subeventAdapter?.sendEventToSelected(UpdateSourceListener.UpdateSource.FROM_ON_RESUME)

        (activity as? BaseActivity)?.toolbar?.setNavIconAsArrow(activity)
        // The race is reloaded on every resume, so returning to the screen always brings fresh
        // data.
        reloadRace()
        loadTrace.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Creates a listener for this view, which the next setupViewPager will attach.
        initPageListener()

        // The empty-state retry hides the empty view and reloads. The error-state retry shows the
        // time picker again, which also hides the error view, and then reloads.
        requireView().findViewById<AppMediumButton>(R.id.emptyStateRetryButton)
            ?.setOnClickListener {
                hideEmptyState()
                reloadRace()
            }

        requireView().findViewById<AppMediumButton>(R.id.errorStateRetryButton)
            ?.setOnClickListener {
                showTimePicker()
                reloadRace()
            }

        (requireView().findViewById<AppRegularTextView>(R.id.emptyStateText)?.layoutParams as? ConstraintLayout.LayoutParams)
            ?.apply {
                verticalBias = 0.6f
            }

        val activity = (activity as BaseActivity)
        // Banner taps are handled with the horse racing section name and subevent context, using
        // the injected sources.
        val clickHandler = BannerClickHandler(
            activity,
            betSelectionUseCase,
            bookmakersUseCase,
            appConfigUseCase,
            jalvedorRepository,
            "Horse_Racing_Subevent",
            MenuTitles(resourceUtils).horseRacing,
            "subevent",
            true
        )

        requireView().findViewById<BannersCarouselView>(R.id.bannersCarousel)!!.apply {
            clickCallback = clickHandler::onBannerClick
            // Hiding the banners marks the section as seen, and showing them again clears that
            // section's timestamp.
            hideBannersClickCallback = {
                raceDetailsViewModel.markSectionSeen(RaceDetailsFragment.TAG)
            }
            showBannersClickCallback = {
                raceDetailsViewModel.clearSectionTimestamp(RaceDetailsFragment.TAG)
            }
            preferredBookmakerFunction = raceDetailsViewModel::isBookmakerSelected
        }
        raceDetailsViewModel.observeLifecycle(viewLifecycleOwner)
    }
}
