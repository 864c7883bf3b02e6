/*
 * Runs a screen that lists bookmakers' odds for the user's bet selections, takes stakes for them
 * and animates a rewards panel at the bottom that opens and closes. JalvedorFragment builds a
 * JalvedorPresenter in onCreate and passes itself in, and most view-interface and adapter
 * callbacks are forwarded to that presenter. Bookie data reaches the list through
 * JalvedorAdapter.setPendingJalvedor, called from updateBet and from JalvedorUpdateCoroutine,
 * which first animate changed odds or mark a newly added bookie. Views are looked up through
 * findCachedView, whose cache lives until onDestroyView. While the screen is resumed, a timer asks
 * for fresh best odds every five seconds.
 */
package com.tordetor.app.ui.jalvedor

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.BookmakerPaymentNavigator
import com.tordetor.app.ui.common.ToolbarController
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.views.adapters.jalvedor.JalvedorAdapter
import com.tordetor.app.ui.views.adapters.jalvedor.JalvedorAdapterCallbacks
import com.tordetor.app.ui.views.adapters.jalvedor.viewholders.BookieItemViewHolder
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.app.utils.common.CallbackRegistry
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.app.utils.common.ViewUtils
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import app.util.collection.isNotNullOrEmpty
import app.text.DecimalParser
import app.navigation.actions.GlobalNavDirections
import app.version.BookmakerLauncher
import app.markets.diffusion.BookmakersViewModel
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.fragment_jalvedor.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel

/**
 * Serves two roles. The presenter receives this fragment as its first constructor argument and
 * calls it through JalvedorUpdatableView, and the adapter calls back into it through
 * JalvedorAdapterCallbacks.
 */
class JalvedorFragment : BaseFragment(), JalvedorUpdatableView, JalvedorAdapterCallbacks {

    /**
     * Created on first use. A no-argument Handler binds to the looper of the thread that creates
     * it, which is the main thread here because only onViewCreated and onDestroy touch it.
     * onDestroy removes everything it still holds, including the delayed tooltip click.
     */
    private val handler: Handler by lazy { Handler() }

    /**
     * Assigned in setupListeners. The touch listener on view_balance_layout reads it, so
     * setupListeners must run before that view can receive touches.
     */
    private lateinit var gestureScanner: GestureDetector

    /**
     * Filled from the navigation arguments in onCreate. onViewCreated uses them once through
     * handleExpiredCounts, which zeroes both, so a later view recreation does not show the expiry
     * dialog again.
     */
    private var remainingCount: Int = 0
    private var expiredCount: Int = 0
    /**
     * Set on demand by JalvedorUpdateCoroutine from a string resource. That text is matched
     * against content descriptions to find the odds TextViews to animate.
     */
    internal var oddsViewIdentifierText: String? = null
    /**
     * True until the first updateBet call has finished. That call queues a callback that clears
     * it, so the tracking, the tooltip layout listener and the automatic bookie selection happen
     * only on the first update.
     */
    private var animateOnLayout: Boolean = true

    /**
     * True while the tall rewards panel is open. toggleRewardsClub flips it only after the
     * animation has started, so the animation's listeners see the new value when they fire. The
     * gesture handlers read it to decide whether a swipe or tap should open or close the panel.
     */
    private var stakeExpanded: Boolean = false

    /**
     * Assigned in onCreate through createPresenter. The helper classes at the end of this file and
     * the adapter callbacks reach it through this property.
     */
    public override lateinit var presenter: JalvedorPresenter

    /**
     * Three states. Null means onViewCreated has not decided yet, true means an automatic panel
     * click has been scheduled, and false means tooltips may be shown. The expand animation's end
     * also sets it to false, and showTooltipsIfNeeded proceeds only on false.
     */
    private var tooltipShown: Boolean? = null

    /**
     * Null until onCreate builds it, so every caller goes through a safe call and falls back when
     * it is missing.
     */
    internal var adapter: JalvedorAdapter? = null
    /**
     * Non-null only between startRefreshTimer and cancelRefreshTimer, which is from onResume to
     * onPause.
     */
    private var refreshTimer: Timer? = null

    /**
     * Started at the top of onCreate and stopped at the end of onResume, so it measures the time
     * from creation to the first resume.
     */
    private val jalvedorTrace: Trace = FirebasePerformance.getInstance().newTrace("Jalvedor")
    /**
     * Read from the bookmakers repository when the fragment is constructed, and empty when the
     * repository returns no list. onCreate loads odds for these codes, and clearSelections checks
     * them against the adapter.
     */
    private val bookieCodes: List<String> = TordetorApplication.instance.repositoryFactory.bookmakersRepository.getBookmakerList()?.map { it.bookmakerCode }.orEmpty()
    /**
     * Maps view ids to views of the current view hierarchy. It is created by the first
     * findCachedView call and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Assigned in onCreate. A COMPLETED state from its uiState leads to onBookmakersLoaded, and
     * onResume and refreshBalance ask it to reload the bookmakers.
     */
    lateinit var bookmakersViewModel: BookmakersViewModel

    companion object {
        /**
         * Builds the navigation action to this screen, with a null count becoming 0. onCreate
         * reads these two values back as validBets and invalidBets.
         */
        fun directions(remainingCount: Int? = null, expiredCount: Int? = null): NavDirections {
            return GlobalNavDirections.actionGlobalJalvedorFragment(remainingCount ?: 0, expiredCount ?: 0)
        }
    }

    protected fun getAdapter(): JalvedorAdapter? {
        return adapter
    }

    override val layoutId: Int
        get() = R.layout.fragment_jalvedor

    /**
     * Creates the presenter only when the property is still unset and otherwise returns the
     * existing one, so calling it more than once never replaces a presenter that is already in
     * use.
     */
    fun createPresenter(): JalvedorPresenter {
        if (!this::presenter.isInitialized) {
            presenter = JalvedorPresenter(
                    this,
                    TordetorApplication.instance.eventBus,
                    TordetorApplication.instance.jobManager,
                    TordetorApplication.instance.jobFactory,
                    TordetorApplication.instance.repositoryFactory
            )
        }
        return presenter
    }

    /**
     * The presenter is built before super.onCreate and before the adapter below, which binds
     * presenter::removeBet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Starts the performance trace that onResume stops.
        jalvedorTrace.start()
        presenter = createPresenter()
        setHasOptionsMenu(true)
        // The view model is scoped to this fragment. Its observer uses the fragment itself as
        // lifecycle owner rather than the view's, so it stays registered across view recreation.
        bookmakersViewModel = ViewModelProviders.of(this, viewModelFactory).get(BookmakersViewModel::class.java)
        bookmakersViewModel.uiState.observe(this, Observer {
            handleState(it)
        })

        // Runs after the presenter and the view model exist, so anything BaseFragment.onCreate
        // triggers can already reach them.
        super.onCreate(savedInstanceState)
        // Copies the two navigation counts into the fields that handleExpiredCounts reads later in
        // onViewCreated.
        arguments?.let {
            val args = JalvedorFragmentArgs.fromBundle(it)
            remainingCount = args.validBets
            expiredCount = args.invalidBets
        }

        // The last argument removes a bet by id through the presenter that was just created, which
        // is why the presenter has to exist first.
        adapter = JalvedorAdapter(
                this,
                imageService,
                trackingUtils,
                stringProvider,
                presenter::removeBet
        )

        // The bookmakers' odds are only loaded when the selections are non-null and non-empty.
        if (isNotNullOrEmpty(presenter.getBets())) {
            presenter.loadBookieOdds(bookieCodes)
        }
        // Called last, after the adapter is built and the first odds load has been requested.
        presenter.registerEventBus()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.jalvedor_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
        // Polls every 100 ms, starting at once, until the activity's toolbar reports it is
        // inflated. It then tints the icons white on the main thread and cancels the timer, which
        // a detached fragment cancels too.
        val timer = Timer()
        // Runs on the Timer's background thread, so only the activity lookup happens here. All
        // toolbar work is posted to the UI thread.
        val refreshMenuTask = object : TimerTask() {
            override fun run() {
                val baseActivity = activity as? BaseActivity
                if (baseActivity != null) {
                    baseActivity.runOnUiThread {
                        val toolbar = baseActivity.appToolbar()
                        if (toolbar != null && baseActivity.hasActionMenuItems(toolbar)) {
                            baseActivity.tintToolbarIcons(toolbar, R.color.white)
                            timer.cancel()
                        }
                    }
                } else {
                    timer.cancel()
                }
            }
        }

        // The timer is a local variable, so only the two cancel calls in the task can stop it;
        // onDestroy does not cancel it.
        timer.scheduleAtFixedRate(refreshMenuTask, 0, 100)
    }

    /**
     * Stops the refresh timer, drops the pending delayed click, and cancels presenter updates
     * before destroying the presenter.
     */
    override fun onDestroy() {
        cancelRefreshTimer()
        handler.removeCallbacksAndMessages(null)
        stopPresenterRefresh()
        // stopPresenterRefresh has already stopped the presenter's jobs by the time destroy is
        // called.
        presenter.destroy()
        adapter?.clearBetslips()
        super.onDestroy()
    }

    /**
     * The initialization check lets this run even when onCreate never assigned the presenter.
     */
    private fun stopPresenterRefresh() {
        if (::presenter.isInitialized) {
            presenter.stopJobs()
        }
    }

    /**
     * Also clears the field, because a cancelled java.util.Timer can never schedule again and
     * startRefreshTimer only builds a new one when the field is null.
     */
    private fun cancelRefreshTimer() {
        refreshTimer?.let {
            it.cancel()
            refreshTimer = null
        }
    }

    /**
     * The null check stops repeated onResume calls from stacking timers. The first tick comes 5000
     * ms after scheduling and then every 5000 ms. Each tick runs on the timer thread, does nothing
     * once the activity is gone, and otherwise asks the presenter on the UI thread for best odds
     * with false, while onResume and confirmJalvedor pass true.
     */
    private fun startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = Timer()
            val refreshTask = object : TimerTask() {
                override fun run() {
                    activity?.runOnUiThread {
                        if (isNotNullOrEmpty(presenter.getBets())) {
                            presenter.updateBestOdds(false)
                        }
                    }
                }
            }
            refreshTimer?.scheduleAtFixedRate(refreshTask, 5000, 5000)
        }
    }

    /**
     * The cached views belong to the view hierarchy being destroyed. Clearing them makes the next
     * view lookups search the new hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Views are cached by id. Before the view exists, or while no view has the id (the tooltips
     * are added later), this returns null and caches nothing.
     */
    fun findCachedView(id: Int): View? {
        val cache = viewCache
            ?: HashMap<Int, View>().also {
                viewCache = it
            }

        // The early returns leave findCachedView itself, not the lambda, so getOrPut stores
        // nothing on a miss and a later call searches again.
        return cache.getOrPut(id) {
            val rootView = getView() ?: return null
            rootView.findViewById(id) ?: return null
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Clears the jalvedor, reports it, then leaves the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.clear_menu_item -> {
                presenter.clearJalvedor()
                presenter.refreshBookmakers()
                activity?.onBackPressed()
                // Returning true marks the clear item as handled, so the super implementation does
                // not see it.
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Pausing stops the odds polling, and onResume starts a new timer.
     */
    override fun onPause() {
        super.onPause()
        cancelRefreshTimer()
        presenter.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the bookmakers on every resume. When the load completes, onBookmakersLoaded runs
        // through the uiState observer.
        bookmakersViewModel.getBookmakers()
        val toolbar = (activity as? BaseActivity)?.appToolbar()
        if (toolbar != null) {
            toolbar.updateSingleTitleRes(R.string.jalvedor_stake_jalvedor)
            toolbar.setNavIconAsArrow(activity)
        }
        // Starts the polling again after onPause cancelled it.
        startRefreshTimer()
        hideNoSelectionsView()
        // Forces one odds update straight away instead of waiting five seconds for the first timer
        // tick.
        presenter.updateBestOdds(true)
        // The height animators write a fixed pixel height into this view's layout params, and this
        // resets it to WRAP_CONTENT on every resume.
        findCachedView(R.id.view_balance_layout)?.layoutParams?.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        // Stopped here, so the trace covers onCreate through the first resume.
        jalvedorTrace.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the rest of onViewCreated, because it attaches the adapter to the list
        // and assigns gestureScanner.
        setupListeners()

        // Shows the expiry dialog only when navigation reported expired bets, and then zeroes both
        // counts.
        handleExpiredCounts(remainingCount, expiredCount)
        // Only the first view creation, while tooltipShown is still null, can schedule the
        // automatic click. One second later, clicking view_balance_layout runs toggleRewardsClub
        // through its click listener and opens the panel. A later view creation takes the else
        // branch.
        if (presenter.showTooltip() && tooltipShown == null) {
            tooltipShown = true
            handler.postDelayed({
                findCachedView(R.id.view_balance_layout)?.performClick()
            }, 1000)
        } else {
            tooltipShown = false
        }
        // Sets up the stake summary and the no-selections view before any odds arrive.
        onBetsChanged()
        // Both observers use the view's lifecycle, so they stop with the view while the fragment
        // object itself lives on.
        presenter.observeBestOdds(viewLifecycleOwner)
        presenter.observeJalvedorOdds(viewLifecycleOwner)
    }

    private fun setupListeners() {
        // This is a non-null cast, so a layout without a list view throws here.
        val recyclerView = findCachedView(R.id.list) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        (findCachedView(R.id.list) as RecyclerView).adapter = adapter
        // The detector listens on view_balance_layout. onDown has to return true, or the detector
        // would not be fed the rest of the gesture after the finger goes down.
        gestureScanner = GestureDetector(context, object : GestureDetector.OnGestureListener {
            override fun onShowPress(event: MotionEvent?) {
            }

            override fun onDown(event: MotionEvent?): Boolean {
                return true
            }

            override fun onScroll(
                event: MotionEvent?,
                event1: MotionEvent?,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                return true
            }

            // A tap only opens the panel; closing it takes a downward fling or one of the click
            // targets.
            override fun onSingleTapUp(event: MotionEvent?): Boolean {
                if (!stakeExpanded) {
                    toggleRewardsClub()
                }
                return true
            }

            override fun onLongPress(event: MotionEvent?) {
            }

            // The y values are in pixels, with event being where the gesture started and event2
            // where it ended. A vertical travel of more than 500 px is ignored. An upward move of
            // more than 20 px at more than 50 px/s opens a closed panel, and a downward one closes
            // an open panel. For example, 800 to 700 opens the panel, and 700 to 1300 is ignored.
            override fun onFling(
                event: MotionEvent?,
                event2: MotionEvent?,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                val y1 = event?.y
                val y2 = event2?.y
                if (y1 != null && y2 != null) {
                    try {
                        if (Math.abs(y1 - y2) > 500) {
                            return false
                        }

                        val swipeDistance = y1 - y2
                        if (swipeDistance > 20 && Math.abs(velocityY) > 50) {
                            if (!stakeExpanded) {
                                toggleRewardsClub()
                            }
                        } else if (y2 - y1 > 20 && Math.abs(velocityY) > 50 && stakeExpanded) {
                            toggleRewardsClub()
                        }
                    } catch (e: Exception) {
                    }
                }
                return true
            }
        })
        // Records the count of bets shown before going back to add more.
        findCachedView(R.id.addMore)?.setOnClickListener {
            presenter.trackShownCount()
            activity?.onBackPressed()
        }

        findCachedView(R.id.addSelections)?.setOnClickListener {
            activity?.onBackPressed()
        }

        // These three click targets and the touch gestures all lead to toggleRewardsClub, and
        // toggleRewardsClub decides the direction from stakeExpanded.
        findCachedView(R.id.rewardsClubDoneButton)?.setOnClickListener {
            toggleRewardsClub()
        }

        findCachedView(R.id.toggle_button_background)?.setOnClickListener {
            toggleRewardsClub()
        }

        findCachedView(R.id.view_balance_layout)?.setOnClickListener {
            toggleRewardsClub()
        }

        // When the detector returns true, the view's own onTouchEvent does not run. The click
        // listener above is then reached mainly through the delayed performClick in onViewCreated.
        findCachedView(R.id.view_balance_layout)?.setOnTouchListener(View.OnTouchListener { _, event ->
            return@OnTouchListener gestureScanner.onTouchEvent(event)
        })

        // Continues only when the presenter has an active bookmaker code and the adapter has a row
        // for it. That row's model is then handed to addBet, which opens the stake screen.
        findCachedView(R.id.viewJalvedor)?.setOnClickListener {
            val bookieCode = presenter.getBookmakerCode()
            if ((getAdapter()?.getBetPosition(bookieCode) ?: -1) >= 0 && bookieCode != null) {
                getAdapter()?.getBetByCode(bookieCode)?.let { addBet(it) }
            }
        }
        findCachedView(R.id.subtitle_view)?.setOnClickListener {
            clearSelections()
        }

        findCachedView(R.id.confirm_button)?.setOnClickListener {
            confirmJalvedor()
        }
    }

    /**
     * Only a completed bookmakers load triggers any action, and every other state is ignored.
     */
    private fun handleState(state: ViewState) {
        when (state.type) {
            ViewStateType.COMPLETED -> onBookmakersLoaded()
            else -> {
            }
        }
    }

    /**
     * Does not place anything itself. It hides the no-selections view and asks the presenter for
     * best odds with true, the same call that onResume and refreshBets make.
     */
    private fun confirmJalvedor() {
        hideNoSelectionsView()
        presenter.updateBestOdds(true)
    }

    /**
     * After clearing, the subtitle stays visible if any repository bookie code has no row in the
     * adapter. For example, with codes a and b where only a has a row, b returns -1 and the
     * subtitle shows. With no codes at all it is hidden.
     */
    private fun clearSelections() {
        trackingUtils.trackClearJalvedor()
        adapter?.clearBetslips()
        presenter.clearBookmakers()
        findCachedView(R.id.subtitle_view)?.visibility =
            if (bookieCodes.any { (adapter?.getBetPosition(it) ?: -1) < 0 }) View.VISIBLE else View.GONE
    }

    /**
     * A null total from the presenter becomes the literal "0.00".
     */
    override fun getTotalStake(isSingleOnly: Boolean, ignoreFreeBets: Boolean): String {
        return presenter.totalStake(isSingleOnly, ignoreFreeBets).let {
            if (it == null) {
                "0.00"
            } else {
                it
            }
        }
    }

    /**
     * Returns an empty string when there is no active bookmaker or the adapter has no row for it.
     */
    fun getCurrency(): String {
        return getBookieViewModel(presenter.getBookmakerCode())?.currencySign.orEmpty()
    }

    override fun getStakeText(bookmakerCode: String, betIdentifier: String, isSingle: Boolean): String {
        return presenter.getEachWay(bookmakerCode, betIdentifier, isSingle, false).let {
            if (it == null) {
                ""
            } else {
                it
            }
        }
    }

    /**
     * Uses the fixed identifier "Singles", as onQuickStake and setStakeValue do.
     */
    fun selectBookie(bookieCode: String, isExposureChange: Boolean) {
        presenter.setStakeForAll(bookieCode, "Singles", isExposureChange)
    }

    fun refreshBalance() {
        bookmakersViewModel.getBookmakers()
    }

    override fun getStakeAmount(bookmakerCode: String, betIdentifier: String, isSingle: Boolean): BigDecimal {
        // Reads the same presenter value as getStakeText but parses it into a BigDecimal, which
        // isStakeValid then tests for a positive value.
        return DecimalParser.parseDecimal(presenter.getEachWay(bookmakerCode, betIdentifier, isSingle, false))
    }

    fun getReturns(bookmakerCode: String): String {
        return presenter.getBookmakerStake(bookmakerCode).orEmpty()
    }

    override fun placeBet(
        bookmakerCode: String,
        checked: Boolean,
        betIdentifier: String,
        isSingle: Boolean
    ) {
        // Stores the entry and then redraws only that bookmaker's row.
        presenter.setBetEntry(bookmakerCode, checked, betIdentifier, isSingle)
        adapter?.refreshBookie(bookmakerCode)
    }

    override fun getBookieViewModel(bookieCode: String?): JalvedorViewModel? {
        return adapter?.getBetByCode(bookieCode)
    }

    /**
     * The registry collects work that must run after everything else in this method, here the
     * clearing of animateOnLayout. Every check below therefore still sees true on the first call.
     */
    override fun updateBet(jalvedorBookies: JalvedorBookies, isOpenDueToDeepLink: Boolean) {
        val callbacks = CallbackRegistry()
        if (animateOnLayout) {
            callbacks.addCallback { animateOnLayout = false }
            presenter.trackJalvedor(jalvedorBookies)
            val treeObserver = findCachedView(R.id.list)?.viewTreeObserver
            // Stays attached while the update has rows and the presenter still wants tooltips,
            // calling showTooltipsIfNeeded on every layout pass. It removes itself on the first
            // pass where either condition fails.
            treeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (jalvedorBookies.getListSize() > 0 && presenter.showTooltip()) {
                        showTooltipsIfNeeded()
                    } else {
                        findCachedView(R.id.list)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                            this
                        )
                    }
                }
            })

            // Picks a bookmaker automatically only when there is more than one bet. The first
            // promoted bookie is preferred over the first standard one.
            if ((jalvedorBookies.getBets()?.size ?: 0) > 1) {
                val firstBet =
                    jalvedorBookies.promotedBookies.firstOrNull() ?: jalvedorBookies.bookies.firstOrNull()

                if (firstBet != null) {
                    selectBookie(firstBet.bookieCode, true)
                }
            }
        }
        hideNoSelectionsView()
        updateViewJalvedorButton()

        // The toolbar's clear item is shown only while the update holds at least one bet.
        val isNotEmptyJalvedor = jalvedorBookies.getTotalBetCount() > 0
        (activity as? BaseActivity)?.appToolbar()
            ?.setMenuItemVisible(R.id.clear_menu_item, isNotEmptyJalvedor)
        // Totals the free-bet list sizes over all bookies in the update and compares them with the
        // adapter's current data. For example, 3 against 2 gives true, and a missing adapter is
        // treated as 0.
        val freeBetCount = jalvedorBookies.getAllBookies().sumOf { it.bookmakerList?.size ?: 0 }
        val hasFreeBets = freeBetCount != (adapter?.getJalvedor()?.getAllBookies()?.sumOf { it.bookmakerList?.size ?: 0 } ?: 0)

        // Animate move jalvedor if needed
        val shouldAnimateMove = hasFreeBets && !animateOnLayout

        var hasDifferentBets = false

        // A bookie absent from the current jalvedor is compared against no price, so a new bookie
        // usually counts as a difference.
        for (newBet in jalvedorBookies.getAllBookies()) {
            if (newBet.singleSelection?.odds?.decimal != adapter?.getJalvedor()?.findBookie(newBet.bookieCode)?.singleSelection?.odds?.decimal) {
                hasDifferentBets = true
                break
            }
        }

        // This runs in a coroutine. mergeJalvedor must run before setPendingJalvedor, because it
        // compares the new bookies with adapter.getJalvedor(), which setPendingJalvedor replaces.
        // hasDifferentBets is computed above for the same reason.
        launch {
            mergeJalvedor(jalvedorBookies)
            adapter?.setPendingJalvedor(jalvedorBookies, true)
            showSingleBetInfo(jalvedorBookies)
            // No bets at all shows the no-selections empty state. Bets with no bookie rows show
            // the no-bookies variant, and anything else hides the empty view.
            when {
                jalvedorBookies.getTotalBetCount() == 0 -> showEmptyState(false)
                jalvedorBookies.getListSize() == 0 -> showEmptyState(true)
                else -> hideEmptyView()
            }
        }

        // Runs the queued callbacks, so animateOnLayout becomes false here and later calls skip
        // the first-update block.
        callbacks.invokeAll()
    }

    /**
     * Finds the first promoted bookie code that is in the update but not in the adapter's current
     * data. If there is none, it tries the standard bookies the same way, then marks that bookie
     * as selected. For example, current promoted codes [A, B] and new ones [A, B, C] select C. At
     * most one bookie is marked, and a null update changes nothing.
     */
    internal fun mergeJalvedor(jalvedorBookies: JalvedorBookies?) {
        val currentBookies = adapter?.getJalvedor()?.promotedBookies?.map { it.bookieCode } ?: emptyList()
        var newBookie = jalvedorBookies?.promotedBookies?.map { it.bookieCode }
            ?.subtract(currentBookies)?.firstOrNull()

        if (newBookie == null || newBookie.isEmpty()) {
            val currentOtherBookies = adapter?.getJalvedor()?.bookies?.map { it.bookieCode } ?: emptyList()
            newBookie = jalvedorBookies?.bookies?.map { it.bookieCode }
                ?.subtract(currentOtherBookies)?.firstOrNull()
        }

        if (newBookie != null && newBookie.isNotEmpty() && jalvedorBookies != null) {
            jalvedorBookies.findBookie(newBookie)?.isSelected = true
        }
    }

    /**
     * Picks the message from the two counts. For example, expired 2 with remaining 3 gives the
     * "some selections expired" text. Counts that match no case, such as negatives, give an empty
     * message while still showing the dialog, whose OK button only closes it.
     */
    private fun showExpiredSelectionsDialog(remaining: Int, expired: Int) {
        val string = when {
            expired == 1 && remaining == 0 -> {
                stringProvider.getString(R.string.jalvedor_selection_expired)
            }
            expired > 1 && remaining == 0 -> {
                stringProvider.getString(R.string.jalvedor_selections_expired)
            }
            expired == 1 && remaining > 0 -> {
                stringProvider.getString(R.string.jalvedor_one_selection_expired)
            }
            expired > 1 && remaining > 0 -> {
                stringProvider.getString(R.string.jalvedor_some_selections_expired)
            }
            else -> ""
        }
        activity?.let {
            DialogUtils.showTextDialog(
                WeakReference(it),
                false,
                stringProvider.getString(R.string.jalvedor_bet_expired_title),
                string,
                stringProvider.getString(R.string.app_ok),
                { },
                null,
                null
            )
        }
    }

    /**
     * Zeroes the counts whether or not the dialog was shown, so they are used only once.
     */
    private fun handleExpiredCounts(remaining: Int, expired: Int) {
        if (expired > 0) {
            showExpiredSelectionsDialog(remaining, expired)
        }
        resetExpiredCounts()
    }

    private fun resetExpiredCounts() {
        remainingCount = 0
        expiredCount = 0
    }

    /**
     * Enabled only when the adapter has a row for the active bookmaker and that row's
     * single-selection odds are not marked suspended. Missing odds count as not suspended. The
     * disabled state is drawn at 0.2 alpha.
     */
    internal fun updateViewJalvedorButton() {
        val baseContainer = adapter?.getBetByCode(presenter.getBookmakerCode())

        findCachedView(R.id.viewJalvedor)?.isEnabled = baseContainer != null && baseContainer.singleSelection?.odds?.isSuspended != true
        findCachedView(R.id.viewJalvedor)?.alpha =
            if (findCachedView(R.id.viewJalvedor)?.isEnabled == true) 1.0f else 0.2f
    }

    /**
     * With fewer than two bets the header shows the first bet's label and event. With two or more
     * it is hidden. When betCount is below two but the bet list is empty, the header is left as it
     * was.
     */
    private fun showSingleBetInfo(jalvedorBookies: JalvedorBookies?) {
        if (jalvedorBookies == null) {
            return
        }
        if (jalvedorBookies.betCount < 2) {
            val bet = jalvedorBookies.getBets()?.firstOrNull() ?: return
            findCachedView(R.id.single_bet_header)?.visibility = View.VISIBLE
            findCachedView(R.id.single_bet_header)?.findViewById<TextView>(R.id.single_bet_title)?.text =
                BettingUtils.formatSelectionLabel(bet.categoryGroupId.toLong(), bet.marketName, bet.betName)
            findCachedView(R.id.single_bet_header)?.findViewById<TextView>(R.id.single_bet_subtitle)?.text =
                BettingUtils.formatSubeventWithDate(bet.subeventName, bet.startTime)
            return
        }
        findCachedView(R.id.single_bet_header)?.visibility = View.GONE
    }

    /**
     * true selects the no-bookies picture and texts, and false selects the no-selections ones.
     * showBetsLoaded and showEmpty call it with true and false.
     */
    internal fun showEmptyState(hasNoBookies: Boolean) {
        val iconRes: Drawable?
        val text: String
        val bodyText: String
        if (hasNoBookies) {
            iconRes = stringProvider.getDrawable(R.drawable.empty_jalvedor_no_bookies)
            text = stringProvider.getString(R.string.jalvedor_empty_no_bookies_title)
            bodyText = stringProvider.getString(R.string.jalvedor_empty_no_bookies_body)
        } else {
            iconRes = stringProvider.getDrawable(R.drawable.empty_jalvedor_no_selections)
            text = stringProvider.getString(R.string.jalvedor_empty_title)
            bodyText = stringProvider.getString(R.string.jalvedor_empty_body)
        }

        (findCachedView(R.id.fragment_empty_jalvedor_bg) as? ImageView)?.setImageDrawable(iconRes)
        (findCachedView(R.id.fragment_empty_jalvedor_header_text) as? TextView)?.text = text
        (findCachedView(R.id.fragment_empty_jalvedor_subheader_text) as? TextView)?.text = bodyText

        findCachedView(R.id.empty_jalvedor_fragment_layout)?.visibility = View.VISIBLE
    }

    internal fun hideEmptyView() {
        findCachedView(R.id.empty_jalvedor_fragment_layout)?.visibility = View.GONE
    }

    /**
     * Changes only clickability and focusability, not isEnabled, so the view's look stays the
     * same.
     */
    internal fun setViewEnabled(button: View, enabled: Boolean) {
        button.isClickable = enabled
        button.isFocusable = enabled
    }

    /**
     * Closes both tooltips first. An open panel goes through expandRewardsClub, which shrinks it,
     * and a closed one goes through collapseRewardsClub, which grows it to 375 dp. The flag flips
     * after the animation has been started.
     */
    private fun toggleRewardsClub() {
        removeLoginTooltip()
        removeSetStakeTooltip()
        if (stakeExpanded) {
            expandRewardsClub()
        } else {
            collapseRewardsClub()
        }
        stakeExpanded = !stakeExpanded
    }

    /**
     * Shrinks to 124 dp when there is a non-zero total stake and to 94 dp otherwise, while the top
     * corners go from 36 to 12 dp. The height and corner animators have no dependencies, so they
     * start with the set.
     */
    private fun expandRewardsClub() {
        val heightAnimation = when (hasPositiveBalance()) {
            true -> createHeightAnimator(124f)
            false -> createHeightAnimator(94f)
        }
        val cornerAnimation = createCornerAnimator(36f, 12f)

        val toggleAnimation = buildRewardsAnimation()
        toggleAnimation
            .play(heightAnimation)
            .with(cornerAnimation)

        toggleAnimation.start()

        // Added after start, and only onAnimationEnd does anything. Setting tooltipShown to false
        // lets showTooltipsIfNeeded act on the next layout pass.
        toggleAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                tooltipShown = false
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    /**
     * Grows to 375 dp while the top corners go from 12 to 36 dp, with no end action of its own.
     */
    private fun collapseRewardsClub() {
        val heightAnimation = createHeightAnimator(375f)

        val cornerAnimation = createCornerAnimator(12f, 36f)

        val toggleAnimation = buildRewardsAnimation()
        toggleAnimation
            .play(heightAnimation)
            .with(cornerAnimation)

        toggleAnimation.start()
    }

    private fun hasPositiveBalance(): Boolean {
        // This is true for any non-zero parsed total. compareTo ignores scale, so "0.00" and "0"
        // both count as zero.
        return DecimalParser.parseDecimal(presenter.totalStake()).compareTo(BigDecimal.ZERO) != 0
    }

    /**
     * Reads stakeExpanded before toggleRewardsClub flips it. When opening, the bottom bars fade to
     * 0 in 150 ms and slide down 70 px in 200 ms. The rewards views then fade in over 200 ms once
     * the bottom fade has ended, so the fade-in runs from 150 ms to 350 ms. When closing, the
     * rewards views fade out in 100 ms, and the bottom bars then fade back in 100 ms and jump back
     * to 0.
     */
    private fun buildRewardsAnimation(): AnimatorSet {
        val bottomAlpha = if (stakeExpanded) 1f else 0f
        val duration = if (stakeExpanded) 100L else 150L
        val translation = if (stakeExpanded) 0f else 70f
        val translationDuration = if (stakeExpanded) 0L else 200L
        val alpha = if (stakeExpanded) 0f else 1f
        val alphaDuration = if (stakeExpanded) 100L else 200L

        // These non-null casts make a missing view throw. A fade given a single target value
        // starts from the view's current alpha.
        val bottomFade = createFadeAnimator(findCachedView(R.id.bottom) as ConstraintLayout, bottomAlpha, duration)
        val stakeEnteredFade = createFadeAnimator(findCachedView(R.id.stakeEnteredBottom) as ConstraintLayout, bottomAlpha, duration)
        val iconFade = createFadeAnimator(findCachedView(R.id.rewardsClubIcon) as ImageView, bottomAlpha, duration)
        val textFade = createFadeAnimator(findCachedView(R.id.rewardsClubText) as TextView, bottomAlpha, duration)
        val toggleFade = createFadeAnimator(findCachedView(R.id.rewardsClubToggle) as ImageView, bottomAlpha, duration)

        // The slides always start at 0 px, whatever the current translation is.
        val bottomAnimation = createTranslationAnimator(findCachedView(R.id.bottom) as ConstraintLayout, to = translation, duration = translationDuration)
        val stakeEnteredAnimation = createTranslationAnimator(findCachedView(R.id.stakeEnteredBottom) as ConstraintLayout, to = translation, duration = translationDuration)
        val iconAnimation = createTranslationAnimator(findCachedView(R.id.rewardsClubIcon) as ImageView, to = translation, duration = translationDuration)
        val textAnimation = createTranslationAnimator(findCachedView(R.id.rewardsClubText) as TextView, to = translation, duration = translationDuration)
        val toggleAnimationY = createTranslationAnimator(findCachedView(R.id.rewardsClubToggle) as ImageView, to = translation, duration = translationDuration)

        val swipeTab = createFadeAnimator(findCachedView(R.id.rewardsClubSwipeTab) as View, alpha, alphaDuration)
        val logo = createFadeAnimator(findCachedView(R.id.rewardsClubLogo) as ImageView, alpha, alphaDuration)
        val messageTitle = createFadeAnimator(findCachedView(R.id.rewardsClubMessageTitle) as TextView, alpha, alphaDuration)
        val message = createFadeAnimator(findCachedView(R.id.rewardsClubMessage) as TextView, alpha, alphaDuration)
        val terms = createFadeAnimator(findCachedView(R.id.rewardsClubTermsAndConditions) as TextView, alpha, alphaDuration)
        val done = createFadeAnimator(findCachedView(R.id.rewardsClubDoneButton) as TextView, alpha, alphaDuration)

        val toggleAnimation: AnimatorSet
        if (stakeExpanded) {
            toggleAnimation = AnimatorSet()
            toggleAnimation
                    .play(logo)
                    .with(messageTitle)
                    .with(message)
                    .with(terms)
                    .with(done)
                    .with(swipeTab)

            // The bottom group starts only after the logo fade has ended.
            toggleAnimation
                    .play(bottomFade)
                    .with(stakeEnteredFade)
                    .with(iconFade)
                    .with(textFade)
                    .with(toggleFade)
                    .with(bottomAnimation)
                    .with(stakeEnteredAnimation)
                    .with(iconAnimation)
                    .with(textAnimation)
                    .with(toggleAnimationY)
                    .after(logo)

            toggleAnimation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // By the time this fires, stakeExpanded is normally false, so the rewards views
                // are hidden. If the panel was toggled open again before the end, they stay
                // visible.
                override fun onAnimationEnd(animation: Animator?) {
                    if (stakeExpanded) {
                        return
                    }
                    findCachedView(R.id.rewardsClubLogo)?.visibility = View.GONE
                    findCachedView(R.id.rewardsClubMessageTitle)?.visibility = View.GONE
                    findCachedView(R.id.rewardsClubMessage)?.visibility = View.GONE
                    findCachedView(R.id.rewardsClubTermsAndConditions)?.visibility = View.GONE
                    findCachedView(R.id.rewardsClubDoneButton)?.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                // Makes the list controls clickable again, blocks Done, and removes the backdrop.
                // Whichever bottom bar matches the current total is made visible before it fades
                // in.
                override fun onAnimationStart(animation: Animator?) {
                    setViewEnabled(findCachedView(R.id.addMore) as View, true)
                    setViewEnabled(findCachedView(R.id.addSelections) as View, true)
                    setViewEnabled(findCachedView(R.id.viewJalvedor) as View, true)
                    setViewEnabled(findCachedView(R.id.rewardsClubDoneButton) as View, false)
                    findCachedView(R.id.toggle_button_background)?.isClickable = false
                    findCachedView(R.id.toggle_button_background)?.isFocusable = false
                    findCachedView(R.id.toggle_button_background)?.visibility = View.GONE
                    if (hasPositiveBalance()) {
                        findCachedView(R.id.stakeEnteredBottom)?.visibility = View.VISIBLE
                    } else {
                        findCachedView(R.id.bottom)?.visibility = View.VISIBLE
                    }
                }
            })
        } else {
            toggleAnimation = AnimatorSet()
            toggleAnimation
                    .play(bottomFade)
                    .with(stakeEnteredFade)
                    .with(iconFade)
                    .with(textFade)
                    .with(toggleFade)
                    .with(bottomAnimation)
                    .with(stakeEnteredAnimation)
                    .with(iconAnimation)
                    .with(textAnimation)
                    .with(toggleAnimationY)

            // The rewards views begin fading in once the bottom fade has finished.
            toggleAnimation
                    .play(logo)
                    .with(messageTitle)
                    .with(message)
                    .with(terms)
                    .with(done)
                    .with(swipeTab)
                    .after(bottomFade)

            toggleAnimation.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Skips the hiding when the panel was closed again before this animation
                    // ended.
                    if (!stakeExpanded) {
                        return
                    }
                    if (hasPositiveBalance()) {
                        findCachedView(R.id.stakeEnteredBottom)?.visibility = View.GONE
                    } else {
                        findCachedView(R.id.bottom)?.visibility = View.GONE
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                // Blocks the list controls underneath, enables Done and the backdrop, and makes
                // every rewards view visible at its current alpha so the fade-in can show them.
                override fun onAnimationStart(animation: Animator?) {
                    setViewEnabled(findCachedView(R.id.addMore) as View, false)
                    setViewEnabled(findCachedView(R.id.addSelections) as View, false)
                    setViewEnabled(findCachedView(R.id.viewJalvedor) as View, false)
                    setViewEnabled(findCachedView(R.id.rewardsClubDoneButton) as View, true)
                    findCachedView(R.id.toggle_button_background)?.isClickable = true
                    findCachedView(R.id.toggle_button_background)?.isFocusable = true
                    findCachedView(R.id.toggle_button_background)?.visibility = View.VISIBLE
                    findCachedView(R.id.rewardsClubLogo)?.visibility = View.VISIBLE
                    findCachedView(R.id.rewardsClubMessageTitle)?.visibility = View.VISIBLE
                    findCachedView(R.id.rewardsClubMessage)?.visibility = View.VISIBLE
                    findCachedView(R.id.rewardsClubTermsAndConditions)?.visibility = View.VISIBLE
                    findCachedView(R.id.rewardsClubDoneButton)?.visibility = View.VISIBLE
                }
            })
        }

        return toggleAnimation
    }

    private fun createHeightAnimator(toHeight: Float): ValueAnimator {
        // Starts from the view's current measured height, or 0 when it is missing, and ends at the
        // target converted from dp. Each frame writes the value into the layout params and
        // requests a new layout.
        val animation = ValueAnimator.ofInt(findCachedView(R.id.view_balance_layout)?.height ?: 0, ViewUtils.dpToPx(requireContext(), toHeight).toInt())
        animation.duration = 300
        animation.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            findCachedView(R.id.view_balance_layout)?.layoutParams?.height = value
            findCachedView(R.id.view_balance_layout)?.requestLayout()
        }
        return animation
    }

    private fun createCornerAnimator(from: Float, to: Float): ValueAnimator {
        // The drawable must be a LayerDrawable whose first layer is a GradientDrawable, or these
        // casts throw.
        val resources = stringProvider.getDrawable(R.drawable.ic_rounded_corner_rewards_club)
        val layerDrawable = resources as LayerDrawable
        val solidDrawable = layerDrawable.getDrawable(0) as GradientDrawable
        val animation = ValueAnimator.ofFloat(ViewUtils.dpToPx(requireContext(), from), ViewUtils.dpToPx(requireContext(), to))
        animation.duration = 300
        animation.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Float
            // cornerRadii takes x and y pairs for top-left, top-right, bottom-right and
            // bottom-left. Only the two top corners get the animated radius, and the bottom
            // corners stay square.
            solidDrawable.cornerRadii = floatArrayOf(value, value, value, value, 0f, 0f, 0f, 0f)
            findCachedView(R.id.view_balance_layout)?.requestLayout()
        }
        return animation
    }

    private fun createTranslationAnimator(view: View, from: Float = 0f, to: Float, duration: Long = 200L): ObjectAnimator {
        val animation = ObjectAnimator.ofFloat(view, "translationY", from, to)
        animation.duration = duration
        animation.interpolator = AccelerateInterpolator()

        return animation
    }

    private fun createFadeAnimator(view: View, to: Float, duration: Long): ObjectAnimator {
        // Given only an end value, the animator starts from the view's current alpha.
        val animation = ObjectAnimator.ofFloat(view, "alpha", to)
        animation.duration = duration
        animation.interpolator = AccelerateInterpolator()

        return animation
    }

    /**
     * A view animation rather than a property animator, used by the tooltips to fade in over 500
     * ms after they are positioned.
     */
    fun createFadeInAnimation(): Animation {
        val fadeInAnimation = AlphaAnimation(0.0f, 1.0f)
        fadeInAnimation.interpolator = DecelerateInterpolator()
        fadeInAnimation.duration = 500
        return fadeInAnimation
    }

    fun hideNoSelectionsView() {
        findCachedView(R.id.no_selections_supercontainer)?.visibility = View.GONE
    }

    fun showNoSelectionsView() {
        findCachedView(R.id.no_selections_supercontainer)?.visibility = View.VISIBLE
    }

    /**
     * Pushes the presenter's bookmaker groups into the adapter first, then loads odds for every
     * bookmaker the view model holds. A null list skips the load.
     */
    fun onBookmakersLoaded() {
        val savedStates = presenter.getBookmakerGroups()
        adapter?.updateBookmakerOffers(savedStates)

        bookmakersViewModel.getAllBookmakers()?.let {
            presenter.loadBookieOdds(it.map { bookmaker -> bookmaker.bookmakerCode })
        }
    }

    /**
     * Shows a cancellable login prompt only when both the activity and the bookmaker are present.
     * Its positive button opens that bookmaker's login.
     */
    override fun onBookmakerSelected(bookmaker: Bookmaker?) {
        val activity = this.activity
        if (activity != null && bookmaker != null) {
            DialogUtils.showResDialog(WeakReference(activity),
                    true,
                    R.string.jalvedor_login_modal_title,
                    R.string.jalvedor_login_modal_text,
                    R.string.jalvedor_login_moda_login_button,
                    {
                        with(BookmakerLauncher) { activity.openBookmakerLogin(bookmaker.loginType, bookmaker.bookmakerName, bookmaker.bookmakerCode) }
                    },
                    R.string.jalvedor_login_model_later_button)
        }
    }

    override fun onBookmakerUpdated(bookmaker: Bookmaker?) {
        if (bookmaker != null) {
            with(BookmakerLauncher) {
                activity.openBookmakerLogin(
                    bookmaker.loginType,
                    bookmaker.bookmakerName,
                    bookmaker.bookmakerCode
                )
            }
        }
    }

    override fun onBookmakerRemoved(bookmaker: Bookmaker?) {
        if (bookmaker != null) {
            with(BookmakerLauncher) { activity.openBookmakerSignup(bookmaker) }
        }
    }

    override fun onBookmakerAdded(bookmaker: Bookmaker?) {
        if (bookmaker != null) {
            BookmakerPaymentNavigator.openDeposit(activity, bookmaker)
        }
    }

    override fun setBetIds(offerIds: List<Long>) {
        presenter.setOffers(offerIds)
    }

    fun onOfferSelected(offerId: Long) {
        presenter.removeOffer(offerId)
    }

    fun onBetToggled(betIdentifier: String, isExposureChange: Boolean) {
        presenter.setBetEachWay(betIdentifier, isExposureChange)
    }

    override fun updateStake(
        bookmakerCode: String,
        value: String?,
        betIdentifier: String,
        isSingle: Boolean
    ) {
        presenter.updateBet(bookmakerCode, value, betIdentifier, isSingle)
    }

    /**
     * Falls back to "0.00", while getReturnsText falls back to an empty string for the same
     * presenter call.
     */
    fun getPotentialReturns(
        bookmakerCode: String,
        betIdentifier: String,
        single: Boolean,
        freeBet: Boolean
    ): String {
        return presenter.getStakeWithCurrency(bookmakerCode, betIdentifier, single, freeBet) ?: "0.00"
    }

    fun getReturnsText(
        bookmakerCode: String,
        betIdentifier: String,
        single: Boolean,
        freeBet: Boolean
    ): String {
        return presenter.getStakeWithCurrency(bookmakerCode, betIdentifier, single, freeBet).orEmpty()
    }

    override fun isStakeValid(
        bookmakerCode: String,
        betIdentifier: String,
        isSingle: Boolean
    ): Boolean {
        // Only a strictly positive parsed stake counts as valid, so zero fails.
        return getStakeAmount(bookmakerCode, betIdentifier, isSingle).signum() > 0
    }

    override fun bindStakeInput(editText: EditText) {
        (activity as? BaseActivity)?.showKeyboardFor(editText)
    }

    override fun setBookieExpanded(bookieCode: String, webView: Boolean) {
        presenter.setBookieEnabled(bookieCode, webView)
    }

    fun onQuickStake(
        stake: String?,
        bookieCode: String
    ) {
        updateStake(bookieCode, stake, "Singles", false)
    }

    /**
     * When the adapter is missing, itemCount is null rather than 0, so the no-selections view is
     * hidden.
     */
    override fun onBetsChanged() {
        updateStakeSummary()
        if (adapter?.itemCount == 0) {
            showNoSelectionsView()
        } else {
            hideNoSelectionsView()
        }
    }

    /**
     * This non-null cast throws if the list view is not found.
     */
    override fun onPositionSelected(position: Int) {
        (findCachedView(R.id.list) as RecyclerView).smoothScrollToPosition(position)
    }

    override fun findBet(
        bookmakerCode: String,
        betIdentifier: String,
        isSingle: Boolean
    ): BookmakerFreeBet? {
        return presenter.findBookmaker(bookmakerCode, betIdentifier, isSingle)
    }

    fun placeSuperbet(betContainer: JalvedorViewModel?) {
        if (betContainer != null) {
            submitBet(betContainer, true)
        }
    }

    fun placeBet(bookieCode: String) {
        val container = adapter?.getBetByCode(bookieCode)
        if (container != null) {
            submitBet(container, false)
        }
    }

    /**
     * Makes the subtitle INVISIBLE, which keeps its space, and then opens the stake screen.
     * Without an activity the subtitle is still hidden but nothing opens.
     */
    private fun submitBet(betContainer: JalvedorViewModel, isSuperbet: Boolean) {
        findCachedView(R.id.subtitle_view)?.visibility = View.INVISIBLE
        activity?.let {
            presenter.openStakeScreen(it, betContainer, isSuperbet)
        }
    }

    fun isBookieLoggedIn(bookieCode: String): Boolean {
        // A missing row counts as not logged in.
        return getBookieViewModel(bookieCode)?.isAuthenticated == true
    }

    override fun setStakeValue(
        bookieCode: String,
        stake: String
    ) {
        updateStake(bookieCode, stake, "Singles", false)
    }

    /**
     * A null alert text never shows. Otherwise the presenter's tooltip setting decides.
     */
    fun shouldShowAlert(alertText: String?): Boolean {
        return if (alertText != null) {
            presenter.showTooltip()
        } else {
            false
        }
    }

    fun hasFreeBets(bookieCode: String): Boolean {
        // False both when the bookie has no row and when its list is null or empty.
        return getBookieViewModel(bookieCode)?.bookmakerList?.isNotEmpty() == true
    }

    override fun onViewClicked(stakeFieldView: View) {
    }

    fun openMyBets() {
        // Does nothing when the host activity is not MainActivity.
        if (activity is MainActivity) {
            (activity as MainActivity).openMyBets()
        }
    }

    fun dismissKeyboard() {
        val activity = (activity as? BaseActivity)
        // Clears focus before hiding the keyboard, so no field keeps focus.
        activity?.currentFocus?.clearFocus()
        activity?.hideKeyboard()
    }

    fun onStakeEdited(bookmakerCode: String, betIdentifier: String, unstableEdit: Boolean) {
        presenter.setStakeForAll(bookmakerCode, betIdentifier, unstableEdit)
    }

    fun getFormattedOdds(bookmakerCode: String, betIdentifier: String, isSingle: Boolean): String {
        return presenter.getOddsStatus(bookmakerCode, betIdentifier, false).orEmpty()
    }

    /**
     * On OK the jalvedor is cleared and the screen is left.
     */
    fun onBetExpired() {
        // No dialog is shown without a context, so nothing is cleared in that case.
        context?.let {
            val dialog = AlertDialog.Builder(it)
            dialog.setMessage(R.string.jalvedor_bet_expired)
            dialog.setPositiveButton(R.string.app_ok) { _, _ ->
                presenter.clearJalvedor()
                activity?.onBackPressed()
            }

            dialog.show()
        }
    }

    /**
     * Keeps addMore visible and shows exactly one of the two bottom bars, depending on whether the
     * total stake is non-zero. With an active bookie row, the stake and returns text are the
     * currency sign joined directly to the value, such as "£" and "5.00" giving "£5.00", placed
     * into the string resources. Without one, both texts are cleared.
     */
    fun updateStakeSummary() {
        findCachedView(R.id.addMore)?.visibility = View.VISIBLE
        findCachedView(R.id.bottom)?.visibility = if (hasPositiveBalance()) View.GONE else View.VISIBLE
        findCachedView(R.id.stakeEnteredBottom)?.visibility = if (hasPositiveBalance()) View.VISIBLE else View.GONE
        val bookie = adapter?.getBetByCode(presenter.getBookmakerCode())
        if (bookie != null) {
            val totalStake = getTotalStake(true)
            val returns = getReturns(bookie.bookieCode)
            (findCachedView(R.id.stake_value) as? TextView)?.text =
                String.format(getString(R.string.jalvedor_stake), bookie.currencySign + totalStake)
            (findCachedView(R.id.returns_value) as? TextView)?.text =
                String.format(getString(R.string.jalvedor_returns_value), bookie.currencySign + returns)
        } else {
            (findCachedView(R.id.stake_value) as? TextView)?.text = null
            (findCachedView(R.id.returns_value) as? TextView)?.text = null
        }
    }

    /**
     * Searches the whole fragment view for the anchors by tag. It proceeds only when tooltipShown
     * is false, the presenter still wants tooltips, and a login or show-balance anchor is on
     * screen.
     */
    private fun showTooltipsIfNeeded() {
        val showTooltips = presenter.showTooltip()
        val loginTooltipOption = view?.findViewWithTag<View>(BookieItemViewHolder.ViewTag.LOGIN_VIEW)
        val showBalanceOption = view?.findViewWithTag<View>(BookieItemViewHolder.ViewTag.SHOW_BALANCE_VIEW)
        val setStakeOption = view?.findViewWithTag<View>(BookieItemViewHolder.ViewTag.SET_STAKE_VIEW)
        if (tooltipShown == false && showTooltips && (loginTooltipOption != null || showBalanceOption != null)) {
            showSetStakeTooltip(setStakeOption, loginTooltipOption)
        }
    }

    /**
     * A one-shot listener: the first scroll callback closes both tooltips and then removes the
     * listener.
     */
    private fun attachScrollListener() {
        (findCachedView(R.id.list) as RecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                removeLoginTooltip()
                removeSetStakeTooltip()
                (findCachedView(R.id.list) as RecyclerView).removeOnScrollListener(this)
            }
        })
    }

    internal fun removeSetStakeTooltip() {
        (findCachedView(R.id.tooltip_backdrop) as? ConstraintLayout)?.removeView(findCachedView(R.id.set_stake_tooltip_container))
    }

    /**
     * Marks the tooltip as shown with the presenter before it is positioned. Inflating with the
     * backdrop as root adds the tooltip to the backdrop. Tapping it replaces it with the login
     * tooltip for the given anchor.
     */
    private fun showSetStakeTooltip(
        setStakeOption: View?,
        loginTooltipOption: View?
    ) {
        if (setStakeOption != null) {
            presenter.markTooltipShown()
            attachScrollListener()
            val backdrop = findCachedView(R.id.tooltip_backdrop) as? ConstraintLayout

            val setStakeTooltip = presenter.getRelativePosition(setStakeOption, backdrop)
            if (setStakeTooltip != null && this.layoutInflater.inflate(R.layout.tool_tip_set_stake, backdrop) != null) {
                findCachedView(R.id.set_stake_tooltip_container)?.setOnClickListener {
                    removeSetStakeTooltip()
                    showLoginTooltip(loginTooltipOption)
                }

                // Positions the tooltip once it has been laid out
                findCachedView(R.id.set_stake_tooltip_container)?.viewTreeObserver?.addOnPreDrawListener(
                    object : ViewTreeObserver.OnPreDrawListener {
                        override fun onPreDraw(): Boolean {
                            // Returning true lets the frame draw even while the container is not
                            // yet found. The listener then stays attached and tries again on the
                            // next frame.
                            val container = findCachedView(R.id.set_stake_tooltip_container) ?: return true
                            // Removed before positioning so the placement runs only once.
                            container.viewTreeObserver.removeOnPreDrawListener(this)
                            val coordinates = presenter.offsetTooltipView(setStakeOption, container, setStakeTooltip)
                            container.x = coordinates.x.toFloat()
                            container.y = coordinates.y.toFloat()
                            container.startAnimation(createFadeInAnimation())
                            return true
                        }
                    }
                )
            }
        }
    }

    internal fun removeLoginTooltip() {
        val loginTooltip = findCachedView(R.id.login_tooltip_container)
        if (loginTooltip != null) {
            (findCachedView(R.id.tooltip_backdrop) as? ConstraintLayout)?.removeView(loginTooltip)
        }
    }

    /**
     * Needs both an anchor and a position from the presenter. Inflating with the backdrop as root
     * returns the backdrop, so the container is then looked up inside it. Unlike the set-stake
     * tooltip, it is placed below the anchor straight away, without waiting for a pre-draw pass.
     * Tapping it closes it and passes the click on to the anchor.
     */
    internal fun showLoginTooltip(loginTooltipOption: View?) {
        if (loginTooltipOption != null) {
            val loginTooltip = presenter.getRelativePosition(loginTooltipOption,
                findCachedView(R.id.tooltip_backdrop) as? ConstraintLayout
            )
            if (loginTooltip != null) {
                val loginTooltipView = this.layoutInflater.inflate(R.layout.tool_tip_login,
                    findCachedView(R.id.tooltip_backdrop) as? ConstraintLayout
                )
                if (loginTooltipView != null) {
                    loginTooltipView.findViewById<ConstraintLayout>(R.id.login_tooltip_container).setOnClickListener {
                        removeLoginTooltip()
                        loginTooltipOption.performClick()
                    }
                    val loginCoordinates = presenter.offsetBelowView(loginTooltipOption, loginTooltip)
                    loginTooltipView.findViewById<ConstraintLayout>(R.id.login_tooltip_container)?.x =
                        loginCoordinates.x.toFloat()
                    loginTooltipView.findViewById<ConstraintLayout>(R.id.login_tooltip_container)?.y =
                        loginCoordinates.y.toFloat()
                    loginTooltipView.findViewById<ConstraintLayout>(R.id.login_tooltip_container)?.startAnimation(
                        this@JalvedorFragment.createFadeInAnimation()
                    )
                }
            }
        }
    }

    override fun showEmpty() {
        showEmptyState(false)
    }

    override fun showBetsLoaded() {
        showEmptyState(true)
    }

    override fun updateBookie(ifNeeded: Boolean, bookieCode: String?, bonusBalance: String?) {
        presenter.setBonusBalance(bookieCode, bonusBalance)
    }

    override fun isBookieOpen(bookieCode: String): Boolean = presenter.isStakeMultiple(bookieCode)

    override fun setBetActive(bookieCode: String, isSelected: Boolean) {
        presenter.setBookieStake(bookieCode, isSelected)
    }

    override fun isBookieSelected(bookieCode: String): Boolean = presenter.hasBetsLoaded(bookieCode)

    override fun setBookieSelected(bookieCode: String, isSelected: Boolean) {
        presenter.setBookieEnabled(bookieCode, isSelected)
    }

    override fun isBookieEnabled(bookieCode: String): Boolean = presenter.isChecked(bookieCode)

    override fun clearAllBets() {
        presenter.clearStakes()
    }

    override fun onReset() {
        presenter.resetBookmakers()
    }

    override fun removeBet(betId: Long) {
        presenter.removeBet(betId)
    }

    /**
     * Takes the ids in the order the presenter returns its bets.
     */
    override fun getBetIds(): List<Long> = presenter.getBets().map { it.betId }

    /**
     * Counts as unsaved whenever the total stake is non-zero.
     */
    override fun hasUnsavedBets(): Boolean = hasPositiveBalance()

    override fun refreshBets() {
        presenter.updateBestOdds(true)
    }

    override fun updateBetState(bookieCode: String, betIdentifier: String) {
        presenter.setStakeForAll(bookieCode, betIdentifier, false)
    }

    override fun onBlockingError(bookieCode: String, betIdentifier: String, isChecked: Boolean) {
        presenter.clearBetState(betIdentifier, isChecked)
    }

    override fun isBetPlaced(bookieCode: String, betIdentifier: String, isChecked: Boolean): Boolean =
        presenter.isEachWayImplied(bookieCode, betIdentifier, isChecked)

    override fun getBookieName(bookieCode: String): String =
        getBookieViewModel(bookieCode)?.bookmakerDetails?.bookmakerName.orEmpty()

    override fun getActiveBookieCode(): String? = presenter.getBookmakerCode()

    override fun addBet(jalvedor: JalvedorViewModel) {
        submitBet(jalvedor, false)
    }

    override fun isSameBet(betId1: String, betId2: String): Boolean = betId1 == betId2

    override fun setStakeEnabled(isValid: Boolean) {
        // Like every setViewEnabled call, this changes only clickability and focusability.
        findCachedView(R.id.confirm_button)?.let { setViewEnabled(it, isValid) }
    }

    override fun getStakeDisplay(bookieCode: String, betIdentifier: String, isChecked: Boolean): String =
        getPotentialReturns(bookieCode, betIdentifier, isChecked, false)

    override fun removeFreeBet(freeBetId: String, selectedBookieCode: String, isChecked: Boolean) {
        presenter.removeFreeBet(selectedBookieCode, freeBetId)
    }

    /**
     * Null arguments are passed on as empty strings, and a null result becomes "0.00".
     */
    override fun getBetStake(freeBetId: String?, selectedBookie: String?, isChecked: Boolean, isOpen: Boolean): String =
        presenter.getEachWay(freeBetId.orEmpty(), selectedBookie.orEmpty(), isChecked, isOpen) ?: "0.00"

    override fun getOddsText(freeBetId: String?, selectedBookie: String?, isChecked: Boolean, isOpen: Boolean): String =
        getFormattedOdds(freeBetId.orEmpty(), selectedBookie.orEmpty(), isChecked)

    /**
     * A plain pair of integer coordinates. It is the third argument to the presenter's
     * offsetTooltipView.
     */
    class TooltipPosition(val x: Int, val y: Int)

}

/**
 * A pre-draw listener for the set-stake tooltip, found through the fragment's synthetic view
 * property. It waits until the tooltip has a width, removes itself, places the tooltip relative to
 * anchorView and fades it in. When a login anchor was given, it shows the login tooltip 250 ms
 * later.
 */
internal class ToolTipPositionListener(
    private val tooltipPosition: JalvedorFragment.TooltipPosition,
    internal val fragment: JalvedorFragment,
    private val anchorView: View,
    private val loginAnchorView: View?
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Wait until the tooltip has been measured before positioning it
        val tooltip = fragment.content_set_stake_tool_tip ?: return true
        // A width of 0 means the tooltip has not been measured yet. The listener then stays and
        // returns true so the frame still draws.
        if (tooltip.width > 0) {
            fragment.content_set_stake_tool_tip?.viewTreeObserver?.removeOnPreDrawListener(this)
            val offsetTooltip = fragment.presenter.offsetTooltipView(anchorView, tooltip, tooltipPosition)
            fragment.content_set_stake_tool_tip?.x = offsetTooltip.x.toFloat()
            fragment.content_set_stake_tool_tip?.y = offsetTooltip.y.toFloat()
            fragment.content_set_stake_tool_tip?.startAnimation(fragment.createFadeInAnimation())
            if (loginAnchorView != null) {
                // The pre-draw callback runs on the UI thread, so this new Handler posts back to
                // the main looper.
                Handler().postDelayed(ToolTipShowRunnable(loginAnchorView, this), 250L)
            }
        }
        return true
    }

    /**
     * Shows the login tooltip through the fragment held by the listener that scheduled it.
     */
    class ToolTipShowRunnable(private val loginView: View, private val listener: ToolTipPositionListener) : Runnable {
        override fun run() {
            listener.fragment.showLoginTooltip(loginView)
        }
    }
}

/**
 * Any click on the view it is set on closes the login tooltip.
 */
internal class FirstButtonClickListener(
    tooltipPosition: JalvedorFragment.TooltipPosition,
    private val jalvedorFragment: JalvedorFragment,
    view: View
) : View.OnClickListener {
    override fun onClick(view: View) {
        jalvedorFragment.removeLoginTooltip()
    }
}

/**
 * Any click on the view it is set on closes the set-stake tooltip.
 */
internal class SecondButtonClickListener(
    tooltipPosition: JalvedorFragment.TooltipPosition,
    private val jalvedorFragment: JalvedorFragment,
    first: View,
    second: View
) : View.OnClickListener {
    override fun onClick(view: View) {
        jalvedorFragment.removeSetStakeTooltip()
    }
}

/**
 * A function object for a (Unit) -> Unit callback. It records the bookie as pending with the
 * presenter before opening its login, so the pending code is already set when the login starts.
 */
internal class BookmakerSelectedCallback(
    private val bookie: Bookmaker,
    activity: FragmentActivity,
    private val fragment: JalvedorFragment,
    selectedBookie: Bookmaker
) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        fragment.presenter.setPendingBookie(bookie.bookmakerCode)
        fragment.onBookmakerUpdated(bookie)
    }
}

/**
 * One odds-update pass, run inside a coroutine scope. It asks the presenter whether the view model
 * changed, then either skips to a plain bookmaker odds load or animates each changed odds text.
 * After that it hands the data to the adapter and refreshes the empty state, title, stake summary,
 * notice and confirm button.
 */
internal class JalvedorUpdateCoroutine(
    private val isMerge: Boolean,
    private val forceRefresh: Ref.BooleanRef,
    private val fragment: JalvedorFragment,
    private val jalvedor: JalvedorBookies?,
    private val isUpdate: Boolean
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val changed: Boolean
        // A non-update pass, or an update that is neither a merge nor forced, takes the
        // presenter's answer. A merge or forced update still updates the view model and, for a
        // merge, marks the new bookie, but it counts as unchanged.
        if (!isUpdate) {
            changed = fragment.presenter.updateViewModel(fragment.adapter?.jalvedor, jalvedor)
        } else if (!isMerge && !forceRefresh.element) {
            changed = fragment.presenter.updateViewModel(fragment.adapter?.jalvedor, jalvedor)
        } else {
            fragment.presenter.updateViewModel(fragment.adapter?.jalvedor, jalvedor)
            if (isMerge) {
                fragment.mergeJalvedor(jalvedor)
            }
            changed = false
        }

        // A null or empty jalvedor counts as unchanged, so it never animates.
        val skipAnimation = (jalvedor?.isEmpty() ?: true) || !changed
        // cancel only marks the scope's job as cancelled. Nothing below suspends, so this function
        // still runs to the end.
        if (skipAnimation) {
            // Nothing to animate: stop the update scope and just sync the bookmakers
            scope.cancel()
            val bookmakerCodes: List<String> = jalvedor?.getAllBookies()?.map { it.bookieCode }.orEmpty()
            // Loads odds for every bookie in the update, or for none when it is null.
            fragment.presenter.loadBookieOdds(bookmakerCodes)
        } else {
            // Read from resources once and then reused on later passes.
            if (fragment.oddsViewIdentifierText == null) {
                fragment.oddsViewIdentifierText = fragment.getString(R.string.odds_text_diffusion)
            }
            val views = ArrayList<View>()
            // Finds views whose content description contains the identifier text. The results are
            // made distinct, and only TextViews are kept.
            fragment.jalvedor_recycler_view?.findViewsWithText(views, fragment.oddsViewIdentifierText, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            val listOfOddsTextViews = views.distinct().filterIsInstance<TextView>()

            // Both lookups run in parallel in the same scope. Their results are joined with the
            // promoted bookies first.
            val potentialPromotedBookies = scope.async {
                fragment.presenter.getListOfViewsToUpdate(jalvedor?.promotedBookies, listOfOddsTextViews, fragment, fragment.jalvedor_recycler_view)
            }
            val potentialStandardBookies = scope.async {
                fragment.presenter.getListOfViewsToUpdate(jalvedor?.bookies, listOfOddsTextViews, fragment, fragment.jalvedor_recycler_view)
            }
            // Each change is animated on its own, so one view that throws does not stop the
            // changes after it.
            for (oddsChange in potentialPromotedBookies.await() + potentialStandardBookies.await()) {
                try {
                    oddsChange.viewToAnimate.setNewValueThroughAnimation(
                        oddsChange.referenceView,
                        oddsChange.newText,
                        scrollDirection = oddsChange.scrollDirection
                    ) { }
                } catch (e: Exception) {
                }
            }
        }

        // The adapter only receives the new jalvedor after all animations have been started.
        fragment.adapter?.setPendingJalvedor(jalvedor, true)
        // The empty state shows only when both the update and the adapter's data have no bets. It
        // takes the no-bookies variant when the total count is higher than betCount. For example,
        // total 3 with betCount 0 gives true, and a null update gives 0 > 0, which is false.
        if ((jalvedor?.betCount ?: 0) == 0) {
            if ((fragment.adapter?.jalvedor?.betCount ?: 0) == 0) {
                fragment.showEmptyState((jalvedor?.getTotalBetCount() ?: 0) > (jalvedor?.betCount ?: 0))
            } else {
                fragment.hideEmptyView()
            }
        } else {
            fragment.hideEmptyView()
        }

        // More than one bet selects the plural title resource.
        if (jalvedor != null) {
            // A null jalvedor leaves the toolbar title unchanged.
            if (jalvedor.betCount > 1) {
                (fragment.activity as? BaseActivity)?.toolbar?.updateSingleTitleRes(R.string.jalvedor_stake_jalvedor_plural)
            } else {
                (fragment.activity as? BaseActivity)?.toolbar?.updateSingleTitleRes(R.string.jalvedor_stake_jalvedor)
            }
        }

        fragment.updateStakeSummary()
        fragment.updateViewJalvedorButton()
        // The notice shows when the adapter has a row for the active bookmaker, or on any merge
        // pass.
        fragment.text_jalvedor_notice?.visibility =
            if (fragment.adapter?.getBetByCode(fragment.presenter.getBookmakerCode()) != null || isMerge) View.VISIBLE else View.GONE

        // Bets can only be placed when every bet is free of errors
        val canPlaceBets = isNotNullOrEmpty(jalvedor?.getBets()) && (jalvedor?.getAllBookies()?.all { it.jalvedorErrors.isEmpty() } ?: false)
        // A null update or one with no bets gives false, which blocks the confirm button.
        if (canPlaceBets) {
            fragment.findCachedView(R.id.confirm_button)?.let { fragment.setViewEnabled(it, true) }
        } else {
            fragment.findCachedView(R.id.confirm_button)?.let { fragment.setViewEnabled(it, false) }
        }
    }
}

/**
 * A function object with the same shape as the presenter::removeBet reference passed to the
 * adapter, forwarding each bet id to the presenter it holds.
 */
internal class RemoveBetReference(private val presenter: JalvedorPresenter) : (Long) -> Unit {
    override fun invoke(betId: Long) {
        presenter.removeBet(betId)
    }
}

/**
 * Each call returns a new Handler bound to the looper of the calling thread.
 */
internal class HandlerFactory() : () -> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}
