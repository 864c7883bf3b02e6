/*
 * Shows a two-tab pager of boost and rab bets, with an odds slider for each tab floating in a
 * bottom popup, and routes the view model's output to screens and dialogs. onViewCreated builds
 * the views first, then observes uiStateLiveData (titles and odds comparisons) and
 * resultEventLiveData (bet selections and filter results), and only then asks the view model to
 * load. Changing page sets viewModel.betType, and showOddsFilter then chooses which slider to
 * show; noBoosts and noRabs, set while binding a comparison, keep a slider with no data hidden. A
 * listener on the activity's content layout hides the sliders when that layout grows and shows the
 * current one when it shrinks, unless paused is set. onDestroyView removes the listener and
 * dismisses both popups.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.viewpager.widget.ViewPager
import app.jalvedor.store.JalveDorRepository
import app.model.BetTypeGroup
import app.model.Odd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.offershub.OffersHubContainerFragmentDirections
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter.BookmakerFilterFragment
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.filter2.FilterSubeventsFragment
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.views.oddsslider.OddsSliderView
import com.tordetor.app.ui.views.common.MainBottomNavigationView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.app.utils.common.view.safeShowAtLocation
import com.tordetor.domain.model.response.tordetor.market.Bet
import kotlinx.android.synthetic.main.fragment_boosts.*

open class BoostsAndRabsFragment : BaseFragment() {

    // Built on first access through viewModelFactory and scoped to this fragment, so the pager's
    // child fragments and this screen see the same state.
    private val viewModel: BoostsAndRabsViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(BoostsAndRabsViewModel::class.java)
    }

    // True from onPause to onResume, and also after openJalveDor opens a single bet without
    // keepOpen; while true the layout listener ignores height changes.
    private var paused = false
    // Set by bindRabsOdds and bindBoostsOdds when the comparison has no data for that group;
    // showOddsFilter then keeps that slider hidden even on its own tab.
    private var noRabs = false
    private var noBoosts = false
    // Set when a subevent id is passed in; updateToolbarTitle then leaves the toolbar title
    // unchanged.
    private var hasPreselectedEvent = false

    // Created in createOddsFilterPopups and left null if the activity is missing or finishing,
    // which is why every use is null-safe.
    private var boostsFilter: OddsSliderView? = null
    private var rabsFilter: OddsSliderView? = null

    private var rabsPopup: PopupWindow? = null
    private var boostsPopup: PopupWindow? = null

    // Kept so onDestroyView can remove this exact listener from the activity's content layout,
    // which outlives this fragment's view.
    private var contentLayoutListener: View.OnLayoutChangeListener? = null

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ////////////////////////////////////////////////////////////////////////////////////////////////

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_boosts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarHost?.run {
            toolbar?.setBackgroundColor(Color.TRANSPARENT)
        }

        // Must run before the observers are added, because dispatchState binds the sliders that
        // setupViews creates.
        setupViews(betTypeValue)

        viewModel.uiStateLiveData.observe(viewLifecycleOwner) { dispatchState(it) }
        viewModel.resultEventLiveData.observe(viewLifecycleOwner) { dispatchEvent(it) }

        viewModel.setCategoryGroupId(route)
        // A subevent id of 0 means none was passed; otherwise the filter is narrowed to that one
        // subevent, e.g. id 42 gives selected ids {42}.
        if (subeventIdValue != 0L) {
            hasPreselectedEvent = true
            viewModel.setSelectedEvents(SelectedEventIds.createEmpty().apply { getSubeventIds().add(subeventIdValue) })

            // With the event fixed, the event filter is hidden and the bookmaker filter takes the
            // full width.
            setupFilterLayout()
        }

        viewModel.reloadBetTypes()
        viewModel.loadOddsFilter()
        viewModel.reloadCurrentBetType()
    }

    override fun openJalveDor(selectedBets: List<Bet>, keepOpen: Boolean) {
        // Setting paused here keeps the layout change caused by opening a single bet from toggling
        // the sliders; onResume clears it again.
        if (selectedBets.size == 1 && !keepOpen) {
            paused = true
        }
        super.openJalveDor(selectedBets, keepOpen)
        // Both sliders show the count of selected bets from the view model, refreshed after the
        // base call.
        rabsFilter?.setBetsCount(viewModel.getSelectedBetIds().size)
        boostsFilter?.setBetsCount(viewModel.getSelectedBetIds().size)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener captures this fragment and its views, so it is taken off the activity's
        // layout when the view goes away.
        contentLayoutListener?.let { activity?.findViewById<View?>(R.id.contentLayout)?.removeOnLayoutChangeListener(it) }
        contentLayoutListener = null
        boostsPopup?.dismiss()
        rabsPopup?.dismiss()
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        paused = false
        super.onResume()
    }

    override fun onStop() {
        // Both sliders are hidden without animation when the fragment stops, so they are not left
        // showing over another screen.
        setOddsFilterVisibility(boostsFilter, false)
        setOddsFilterVisibility(rabsFilter, false)
        super.onStop()
    }

    //endregion

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Private Functions
    ////////////////////////////////////////////////////////////////////////////////////////////////

    //region Views and Bindings

    private fun setupViews(betType: BetTypeGroup) {
        (activity as? BaseActivity)?.toolbar?.applyStyle(activity)

        // odds filter popup windows
        createOddsFilterPopups()

        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        bet_types?.offscreenPageLimit = 2

        bet_types?.adapter = BoostsAndRabsPagerAdapter(childFragmentManager, AndroidResourceProvider(context!!))
        bet_type_tabs?.setupWithViewPager(bet_types)

        bet_types.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Position 0 is boosts and every other position is rabs; showOddsFilter then swaps
                // the visible slider.
                viewModel.betType = if (position == 0) BetTypeGroup.BOOSTS else BetTypeGroup.RABS
                showOddsFilter()
            }
        })

        filter_bookmakers.setOnClickListener { reloadBookmakers() }
        // The boosts slider sets the minimum odds and the rabs slider sets the maximum odds.
        boostsFilter?.onChangeListener = { odds ->
            viewModel.setMinOdds(odds)
            // Any slider change reloads the bet type now shown.
            viewModel.reloadCurrentBetType()
        }
        rabsFilter?.onChangeListener = { odds ->
            viewModel.setMaxOdds(odds)
            viewModel.reloadCurrentBetType()
        }
        filter_events.setOnClickListener { reloadEvents() }

        // detect keyboard show/hide
        val keyboardListener = View.OnLayoutChangeListener { v, _, _, _, _, _, oldTop, _, oldBottom ->
            if (paused) return@OnLayoutChangeListener
            // Compares the old and new heights, e.g. 1800 to 1100 px is a shrink (keyboard shown)
            // and 1100 to 1800 px is a growth (keyboard dismissed).
            val oldHeight = oldBottom - oldTop
            if (v.height > oldHeight) {
                // keyboard dismissed
                setOddsFilterVisibility(rabsFilter, false, animate = true)
                setOddsFilterVisibility(boostsFilter, false, animate = true)

                // The bottom padding is reset once the sliders are hidden.
                boostsRootView.apply { setPadding(paddingLeft, paddingTop, paddingRight, 0) }
            } else if (v.height < oldHeight) {
                // keyboard shown
                showOddsFilter(animate = true) {
                    boostsRootView.apply {
                        // Pads the root by 72 dp so content clears the slider, e.g. 198 px at
                        // density 2.75; this uses the system display density.
                        setPadding(paddingLeft, paddingTop, paddingRight, (72 * Resources.getSystem().displayMetrics.density).toInt())
                    }
                }
            }
        }
        contentLayoutListener = keyboardListener
        // Attached to the activity's content layout rather than this fragment's root, so it sees
        // that whole area resize.
        activity?.findViewById<View?>(R.id.contentLayout)?.addOnLayoutChangeListener(keyboardListener)

        // select the initial tab once the tab layout has been laid out
        bet_type_tabs.post {
            // The tab index is the bet type's ordinal; post defers the selection until the tabs
            // exist.
            bet_type_tabs.getTabAt(betType.ordinal)?.select()
        }
    }

    private fun setupFilterLayout() {
        filter_events.hide()
        top_filters_divider.hide()
        val bookmakerLayoutParams = filter_bookmakers.layoutParams
        bookmakerLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        filter_bookmakers.layoutParams = bookmakerLayoutParams
    }

    // Handles one-off results: stake screen, bet slip, and the bookmaker and event filter dialogs.
    private fun dispatchEvent(event: BoostsAndRabsState) {
        when (event) {
            is BoostsAndRabsState.BookieOdds -> openJalvedorStake(event.bookieViewModel, event.jalvedorRepo, event.odds)
            is BoostsAndRabsState.BetsSelection -> openJalveDor(event.selectedBets, event.isMultiple)
            is BoostsAndRabsState.BookmakerSelection -> {
                dismissLoadingDialog()
                // A null bookmaker list marks a failed load and shows a toast; otherwise the
                // bookmaker dialog opens. The spinner from reloadBookmakers is dismissed in both
                // cases.
                if (event.allBookmakers == null) {
                    Toast.makeText(context, getString(R.string.filter_bookmakers_error_loading), Toast.LENGTH_LONG).show()
                } else {
                    BookmakerFilterFragment().show(childFragmentManager, BookmakerFilterFragment.getTag())
                }
            }
            is BoostsAndRabsState.EventSelection -> {
                dismissLoadingDialog()
                FilterSubeventsFragment().show(childFragmentManager, FilterSubeventsFragment.TAG)
            }
        }
    }

    // Only titles and comparisons are handled; every other state is ignored.
    private fun dispatchState(state: JalvedorEvent) {
        when (state) {
            is JalvedorEvent.ShowTitle -> updateToolbarTitle(state.title)
            is JalvedorEvent.ShowComparison -> {
                bindBoostsOdds(state)
                bindRabsOdds(state)
                // Runs after both binds so it uses the fresh noBoosts and noRabs values.
                showOddsFilter()
            }
            else -> {
            }
        }
    }

    private fun showOddsFilter(
        animate: Boolean = false,
        endAction: (() -> Unit)? = null
    ) {
        // E.g. betType RABS with noRabs false shows the rabs slider and hides the boosts slider.
        val (visible, invisible, canShowVisible) =
            if (viewModel.betType == BetTypeGroup.BOOSTS) {
                Triple(boostsFilter, rabsFilter, !noBoosts)
            } else {
                Triple(rabsFilter, boostsFilter, !noRabs)
            }

        // Only the slider being shown gets the animation and endAction; the other is hidden at
        // once.
        setOddsFilterVisibility(visible, visible = canShowVisible, animate, endAction)
        setOddsFilterVisibility(invisible, visible = false)
    }

    // Acts on the slider's parent when it is a View (the container inside the popup), otherwise on
    // the slider itself.
    private fun setOddsFilterVisibility(odds: OddsSliderView?, visible: Boolean, animate: Boolean = false, endAction: (() -> Unit)? = null) {
        val start = if (visible) 0f else 1f
        val end = if (visible) 1f else 0f

        val parent = odds?.parent as? View
        if (parent != null) {
            // Returns early when visibility already matches, and endAction is then not called.
            if ((parent.visibility == View.VISIBLE) == visible) return
            parent.visibility = if (!visible) View.GONE else View.VISIBLE
            // Alpha is reset to 1 first so a change without animation never leaves a faded view.
            parent.alpha = 1f
            if (animate) {
                // Fades from start to end, e.g. 0 to 1 when showing; when hiding, the view is
                // already GONE, so the fade only settles alpha and runs endAction.
                parent.alpha = start
                parent.animate().alpha(end).withEndAction { endAction?.invoke() }.start()
            }
        } else {
            if (odds != null && (odds.visibility == View.VISIBLE) == visible) return
            odds?.isVisible = visible
            odds?.alpha = 1f
            if (animate) {
                odds?.alpha = start
                odds?.animate()?.alpha(end)?.withEndAction { endAction?.invoke() }?.start()
            }
        }
    }

    //region Bind Odds

    private fun bindBoostsOdds(data: JalvedorEvent.ShowComparison) {
        // The first element of the comparison holds the boosts data; null marks it as absent.
        val boosts = data.first
        if (boosts == null) {
            setOddsFilterVisibility(boostsFilter, visible = false)
            noBoosts = true
            return
        }

        noBoosts = false

        // Missing decimal bounds become 0.0 and missing fractional labels become empty; the
        // selected value comes from the filter's minBoostsOdds, so the slider keeps the earlier
        // choice.
        boostsFilter?.setOddsRange(
            min = boosts.minOddsDecimal ?: 0.0,
            max = boosts.maxOddsDecimal ?: 0.0,
            fromFractional = boosts.minOddsFractional.orEmpty(),
            toFractional = boosts.maxOddsFractional.orEmpty(),
            format = data.isCombined,
            selectedOdds = viewModel.filter.minBoostsOdds,
        )

        boostsFilter?.setBetsCount(viewModel.getSelectedBetIds().size)

        // The slider's own bottom navigation stays on the offers hub item, and taps are passed to
        // the activity's main bottom navigation; returning false leaves the slider's selection
        // unchanged.
        boostsFilter?.findViewById<BottomNavigationView?>(R.id.bottomNavigationView)?.run {
            if (selectedItemId != R.id.offers_hub_container_fragment) {
                selectedItemId = R.id.offers_hub_container_fragment
            }
            setOnNavigationItemSelectedListener {
                activity?.findViewById<MainBottomNavigationView>(R.id.bottomNavigationView)
                    ?.run { selectedItemId = it.itemId }
                return@setOnNavigationItemSelectedListener false
            }
        }
    }

    private fun bindRabsOdds(data: JalvedorEvent.ShowComparison) {
        // The second element of the comparison holds the rabs data; null hides the rabs slider.
        val rabs = data.second
        if (rabs == null) {
            noRabs = true
            setOddsFilterVisibility(rabsFilter, visible = false)
            return
        }

        noRabs = false

        // Bound the same way as the boosts slider, with its selected value taken from the filter's
        // minRabsOdds.
        rabsFilter?.setOddsRange(
            min = rabs.minOddsDecimal ?: 0.0,
            max = rabs.maxOddsDecimal ?: 0.0,
            fromFractional = rabs.minOddsFractional.orEmpty(),
            toFractional = rabs.maxOddsFractional.orEmpty(),
            format = data.isCombined,
            selectedOdds = viewModel.filter.minRabsOdds,
        )

        rabsFilter?.setBetsCount(viewModel.getSelectedBetIds().size)

        // Same navigation handling as in bindBoostsOdds, applied to the rabs slider's bar.
        rabsFilter?.findViewById<BottomNavigationView?>(R.id.bottomNavigationView)?.run {
            if (selectedItemId != R.id.offers_hub_container_fragment) {
                selectedItemId = R.id.offers_hub_container_fragment
            }
            setOnNavigationItemSelectedListener {
                activity?.findViewById<MainBottomNavigationView>(R.id.bottomNavigationView)
                    ?.run { selectedItemId = it.itemId }
                return@setOnNavigationItemSelectedListener false
            }
        }
    }

    //endregion

    //region Filters

    private fun reloadBookmakers() {
        // The spinner stays until dispatchEvent receives the BookmakerSelection result.
        showLoadingSpinner(R.string.app_loading)

        // load all bookmakers to display in filter
        viewModel.loadBookmakersFilter()
    }

    private fun reloadEvents() {
        // Dismissed when the EventSelection result arrives.
        showLoadingSpinner(R.string.app_loading)

        viewModel.loadEventsFilter()
    }

    //endregion

    private fun updateToolbarTitle(title: String) {
        // A preselected event keeps the existing title.
        if (hasPreselectedEvent) return
        // update toolbar title
        (activity as? BaseActivity)?.run {
            toolbar?.updateSingleTitle(title = title)
        }
    }

    private fun openJalvedorStake(
        viewModel: JalvedorViewModel,
        repository: JalveDorRepository,
        odds: List<Odd>
    ) {
        // The stake screen reads the view model from the bet slip store.
        repository.setJalvedorView(viewModel)
        // The stake screen is opened with the view model and odds, and null as the first argument.
        val navigation = JalvedorStakeFragment.createDirections(null, viewModel, odds)
        (activity as? BaseActivity)?.openJalvedorNavigation(navigation)
    }

    private fun createOddsFilterPopups() {
        // Without a live activity no popup is created and both sliders stay null.
        val activity = activity ?: return
        if (activity.isDestroyed || activity.isFinishing) return
        boostsFilter = OddsSliderView(activity)
        boostsPopup = PopupWindow(
            boostsFilter,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            // Window animations are off; fades come only from setOddsFilterVisibility.
            animationStyle = 0
            // Shown at once at the bottom of the fragment view and not focusable; afterwards only
            // the content's visibility is toggled, never the popup itself.
            safeShowAtLocation(view, Gravity.BOTTOM, 0, 0)
        }
        // Hidden straight away until a comparison arrives and the tab allows it.
        setOddsFilterVisibility(boostsFilter, visible = false)

        rabsFilter = OddsSliderView(activity)
        rabsPopup = PopupWindow(
            rabsFilter,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            false
        ).apply {
            animationStyle = 0
            safeShowAtLocation(view, Gravity.BOTTOM, 0, 0)
        }
        setOddsFilterVisibility(rabsFilter, visible = false)
    }

    // Open so a subclass can supply its own values; by default each reads the navigation
    // arguments, with an empty bundle when none are set.
    protected open val route: Long
        get() = BoostsAndRabsFragmentArgs.fromBundle(arguments ?: Bundle()).categoryGroupId

    protected open val betTypeValue: BetTypeGroup
        get() = BetTypeGroup.values()[BoostsAndRabsFragmentArgs.fromBundle(arguments ?: Bundle()).betTypeId]

    protected open val subeventIdValue: Long
        get() = BoostsAndRabsFragmentArgs.fromBundle(arguments ?: Bundle()).subeventId

    companion object {
        val TAG: String = BoostsAndRabsFragment::class.java.name

        fun getRoute(categoryGroupId: Long): NavDirections {
            return OffersHubContainerFragmentDirections.actionToBoostsFragment(categoryGroupId = categoryGroupId)
        }

        /**
         * Stores the bet type as its ordinal, which betTypeValue turns back into a constant
         * through values().
         */
        fun newInstance(categoryGroupId: Long, subeventId: Long, betTypeId: BetTypeGroup): BoostsAndRabsFragment {
            val args = Bundle()
            args.putLong("categoryGroupId", categoryGroupId)
            args.putLong("subeventId", subeventId)
            args.putInt("betTypeId", betTypeId.ordinal)

            val fragment = BoostsAndRabsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
