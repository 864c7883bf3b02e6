/*
 * Shows one page of boosted bets or RABs, picked by a BetTypeGroup ordinal in the arguments, using
 * a view model shared with the parent fragment. It observes that view model's UI state, ignores
 * events for the other bet type, and switches between the list, empty, error and loading views.
 * Scrolling near the end asks for another page; results flagged showAll are appended, while others
 * replace the list and reset paging. Bet taps go back to the view model, and the adapter reads the
 * odds format and selected ids through the listener properties.
 */
package com.tordetor.app.ui.offershub.boosts.boostsandrabs.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.BetTypeGroup
import app.model.OddsFormat
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.JalvedorEvent
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsViewModel
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.util.concurrent.atomic.AtomicBoolean

class BoostsAndRabsContentFragment : BaseFragment(), SelectedBetsListener {

    /**
     * Scoped to the parent fragment, so sibling pages share one instance; with no parent it is
     * null and every call through it is skipped.
     */
    private val boostsAndRabsViewModel: BoostsAndRabsViewModel? by lazy {
        parentFragment?.let {
            ViewModelProvider(it, viewModelFactory)[BoostsAndRabsViewModel::class.java]
        }
    }

    /**
     * Assigned from the arguments in onViewCreated, before setupViews, and null until then.
     */
    private var betType: BetTypeGroup? = null
    private var adapter: BoostsAdapter? = null

    /**
     * Blocks repeat page requests; set true when a request fires and overwritten by each matching
     * event, true only while its state is LOADING.
     */
    private var isLoading: Boolean = false
    /**
     * Becomes true when an appended page comes back empty and false on any replacing result; while
     * true, scrolling requests nothing.
     */
    private var exhausted: Boolean = false
    /**
     * True only while the user drags; a page load that arrives then skips the full-screen spinner.
     */
    private var isDragging: AtomicBoolean = AtomicBoolean(false)
    /**
     * With 20 items, a last visible position of 15 triggers a request, since 20 <= 15 + 5.
     */
    private var loadThreshold: Int = 5

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_boosts_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored int indexes BetTypeGroup.values(), so it depends on enum order; missing
        // arguments give index 0.
        betType = BetTypeGroup.values()[arguments?.getInt(EXTRA_BET_TYPE_IDS) ?: 0]
        setupViews()
        // Observed after setupViews so the adapter and texts exist before the first state is
        // handled.
        boostsAndRabsViewModel?.uiStateLiveData?.observe(viewLifecycleOwner, ::handleViewState)
    }

    override fun onDestroyView() {
        // Detaches the adapter from the RecyclerView; the field keeps it until setupViews builds a
        // new one.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
        super.onDestroyView()
    }

    private fun setupViews(): Unit = with(requireView()) {
        val recycler = findViewById<RecyclerView>(R.id.recyclerView)
        // The bookmaker check falls back to false when there is no view model.
        adapter = BoostsAdapter(
                imageLoader = imageService,
                betActions = this@BoostsAndRabsContentFragment,
                isPreferredBookmakerFunction = {boostsAndRabsViewModel?.isBookmakerFavourite(it) ?: false},
        )
        recycler.adapter = adapter

        // BOOSTS gets the boost strings; any other value, null included, gets the RABs strings.
        findViewById<AppMediumTextView>(R.id.errorTitleView).setText(
                if (betType == BetTypeGroup.BOOSTS) R.string.boost_load_error_title
                else R.string.rabs_load_error_title
        )
        findViewById<AppRegularTextView>(R.id.errorMessageView).setText(
                if (betType == BetTypeGroup.BOOSTS) R.string.boost_load_error_message
                else R.string.rabs_load_error_message
        )
        findViewById<AppMediumTextView>(R.id.noItemsAvailableTitle).setText(
                if (betType == BetTypeGroup.BOOSTS) R.string.no_boosts_available_title
                else R.string.no_rabs_available_title
        )
        findViewById<AppRegularTextView>(R.id.noItemsAvailableMessage).setText(
                if (betType == BetTypeGroup.BOOSTS) R.string.no_boosts_available_message
                else R.string.no_rabs_available_message
        )
        findViewById<AppMediumButton>(R.id.retryButton).setOnClickListener { boostsAndRabsViewModel?.reloadCurrentBetType() }

        (recycler.layoutManager as LinearLayoutManager).apply {
            recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Set on every state change, so SETTLING or IDLE clear it.
                    isDragging.set(newState == RecyclerView.SCROLL_STATE_DRAGGING)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Request the next page once the last visible item is within loadThreshold of the end
                    val shouldLoadMore =
                            itemCount <= (findLastVisibleItemPosition() + loadThreshold)
                    // isLoading and exhausted are only reset by handleViewState and showBets, so
                    // nothing more is requested until a result arrives.
                    if (!isLoading && !exhausted && shouldLoadMore) {
                        isLoading = true
                        // betType was assigned before this listener was added, so the !! holds.
                        boostsAndRabsViewModel?.getBets(betType!!, true)
                    }
                }
            })
        }
    }

    private fun handleViewState(event: JalvedorEvent?) {
        // Only ShowBetsResult for this page's bet type is handled; every other event does nothing.
        when (event) {
            is JalvedorEvent.ShowBetsResult ->
                if (event.betType != this.betType) {
                    return
                } else {
                    event.betsResult.run {
                        // COMPLETED or ERROR clears the flag and reopens paging.
                        isLoading = type == ViewStateType.LOADING
                        when (type) {
                            ViewStateType.LOADING -> {
                                showLoadingState()
                                // The spinner is skipped only for an appended load while the user
                                // is still dragging.
                                if (!(isDragging.get() && event.showAll)) {
                                    showLoadingSpinner(R.string.app_loading)
                                }
                            }
                            ViewStateType.COMPLETED -> {
                                dismissLoadingDialog()
                                // Resets to the list view, hiding empty and error views, before
                                // showBets decides what to show.
                                showLoadingState()
                                // Only Pair data is handled, with unchecked casts; other data
                                // leaves the views unchanged.
                                when (data) {
                                    is Pair<*, *> -> {
                                        showBets(
                                                data.first as List<Bet>,
                                                data.second as List<Bookmaker>,
                                                event.showAll
                                        )
                                    }
                                }
                            }
                            ViewStateType.ERROR -> {
                                dismissLoadingDialog()
                                // A failed page load keeps the current list; only a replacing load
                                // shows the error view.
                                if (!event.showAll) {
                                    showErrorState()
                                }
                            }
                        }
                    }
                }
            else -> {
            }
        }
    }

    private fun showBets(bets: List<Bet>, bookmakers: List<Bookmaker>, showAll: Boolean) {
        // showAll false resets exhausted; showAll with no bets sets it; showAll with bets leaves
        // it unchanged.
        if (!showAll) {
            exhausted = false
        } else if (bets.isEmpty() && showAll) {
            exhausted = true
        }
        if (!showAll) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }
        // An empty appended page falls to the else branch, appends nothing and keeps the list
        // shown.
        if (bets.isEmpty() && !showAll) {
            requireView().findViewById<LinearLayout>(R.id.noItemsAvailableLayout).show()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).gone()
            adapter?.replaceItems(emptyList())
        } else {
            requireView().findViewById<LinearLayout>(R.id.noItemsAvailableLayout).gone()
            requireView().findViewById<RecyclerView>(R.id.recyclerView).show()
            adapter?.let {
                // Bookmakers are set before the items so the new rows bind against them.
                it.bookmakers = bookmakers
                if (showAll) {
                    it.appendItems(bets)
                } else {
                    it.replaceItems(bets)
                }
            }
        }
    }

    private fun showErrorState() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).gone()
        requireView().findViewById<LinearLayout>(R.id.noItemsAvailableLayout).gone()
        requireView().findViewById<ConstraintLayout>(R.id.errorView).show()
    }

    /**
     * Also called after completion: shows the list and hides the empty and error views.
     */
    private fun showLoadingState() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).show()
        requireView().findViewById<LinearLayout>(R.id.noItemsAvailableLayout).gone()
        requireView().findViewById<ConstraintLayout>(R.id.errorView).gone()
    }

    override fun onBetMarketSelected(bet: Bet, putIntoJalvedor: Long?) {
        // Boosts are always added to the jalvedor, while RABs toggle on and off. Any other type
        // does nothing.
        when (betType) {
            BetTypeGroup.BOOSTS -> boostsAndRabsViewModel?.addBetToJalvedor(bet, putIntoJalvedor)
            BetTypeGroup.RABS -> boostsAndRabsViewModel?.toggleBetSelection(bet, putIntoJalvedor)
            else -> {
            }
        }
    }

    /**
     * Falls back to DECIMAL when there is no view model.
     */
    override val marketSelection: OddsFormat
        get() = boostsAndRabsViewModel?.getOddsFormat() ?: OddsFormat.DECIMAL

    /**
     * Empty when there is no view model, so no bet shows as selected.
     */
    override val marketTypeIds: List<Long>
        get() = boostsAndRabsViewModel?.getSelectedBetIds() ?: emptyList()

    companion object {
        private const val EXTRA_BET_TYPE_IDS = "EXTRA_BET_TYPE_IDS"

        // Stores the ordinal that onViewCreated turns back into a BetTypeGroup.
        fun newInstance(betTypeGroup: BetTypeGroup): BoostsAndRabsContentFragment {
            return BoostsAndRabsContentFragment().apply {
                arguments = Bundle().also {
                    it.putInt(EXTRA_BET_TYPE_IDS, betTypeGroup.ordinal)
                }
            }
        }
    }
}
