/*
 * Shows the betting tips for one football subevent in a vertical list and passes the user's bet
 * picks back to the view model. newInstance puts the subevent id in the arguments and onCreate
 * reads it back. onViewCreated then builds the TipsAdapter, subscribes renderState to tipsState
 * and asks the view model to load the subevent. Each emitted ViewState toggles the loading
 * indicator and then either fills the adapter or shows an error. Loading is reported through the
 * parent's LoadingStateController when the parent is a LoadingHost, which onAttach detects, and
 * through BaseFragment's host otherwise.
 */
package com.tordetor.app.ui.football.detail.injection

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.JalvedorEventTracker
import app.bet.model.MenuTitles
import app.model.OddsFormat
import com.tordetor.app.R
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.racing.details.tips.ContentItem as TipContentItem
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.racecard.TipsAdapter
import com.tordetor.app.ui.views.common.ChildSelector
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.common.Refreshable
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.data.error.MaintenanceException
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType
import kotlinx.android.synthetic.main.fragment_generic_list.*

/**
 * A [Fragment] to display betting tips for a football subevent
 */
open class FootballDetailTipsFragment : BaseFragment(), SelectedBetsListener, Refreshable, ChildSelector<TipContentItem>, UpdateSourceListener {

    // Built on first use and scoped to this fragment, so every call here shares one instance that
    // outlives configuration changes.
    private val viewModel: TipsViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(TipsViewModel::class.java)
    }

    // Stays 0 until onCreate reads the argument; newInstance stores 0 for a null id.
    private var subeventId: Long = 0
    open var adapter: ListRecyclerAdapter<TipContentItem>? = null

    override lateinit var recyclerView: RecyclerView
    override var layoutManager: LinearLayoutManager? = null
    override var scrollController: OnItemCheckedListener? = null

    override var childViewHolder: RecyclerView.SmoothScroller? = null

    override val marketTypeIds: List<Long>
        get() = viewModel.getSelectedIds()

    // Does nothing until onViewCreated has created the adapter.
    private fun setItems(itemList: List<TipContentItem>) {
        if (adapter != null) {
            adapter?.setItems(itemList)
        }
    }

    // Set only in onAttach when the parent is a LoadingHost. showLoading and hideLoading check
    // isInitialized first because reading it unset would throw.
    open lateinit var showLoadingListener: LoadingStateController

    override fun hideLoading() {
        // Clears this fragment's CHILD_THREE slot in the parent's loading controller; without a
        // parent controller it calls BaseFragment's goBack instead.
        if (::showLoadingListener.isInitialized) {
            showLoadingListener.clearPosition(
                LoadingStateController.ChildPosition.CHILD_THREE
            )
        } else {
            super.goBack()
        }
    }

    override fun showLoading() {
        // Registers the CHILD_THREE slot with the best-odds loading message. Without a parent
        // controller it resets the host and notifies it with the same message.
        if (::showLoadingListener.isInitialized) {
            showLoadingListener.addPosition(
                LoadingStateController.ChildPosition.CHILD_THREE,
                R.string.app_loading_best_odds
            )
        } else {
            super.resetHost()
            notifyHost(R.string.app_loading_best_odds)
        }
    }

    override val marketSelection: OddsFormat
        get() = viewModel.getBetBuilderState()

    private fun renderState(viewState: ViewState?) {
        // A null state is ignored, as are types other than LOADING, COMPLETED and ERROR. COMPLETED
        // expects its data to be the list of tip items.
        viewState?.let {
            when (it.type) {
                ViewStateType.LOADING -> showLoading()
                ViewStateType.COMPLETED -> {
                    hideLoading()
                    setItems(it.data as List<TipContentItem>)
                }
                ViewStateType.ERROR -> {
                    hideLoading()
                    // Maintenance errors go to the toolbar host, which may be null, instead of to
                    // the generic error.
                    if (it.error is MaintenanceException) {
                        toolbarHost?.showMaintenance()
                    } else {
                        showError(R.string.app_generic_error_reason)
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onUpdateSource(eventType: UpdateSourceListener.UpdateSource) {
        // Resuming only reloads the adapter's current items, while a tab change fetches the
        // subevent again.
        when (eventType) {
            UpdateSourceListener.UpdateSource.FROM_ON_RESUME -> adapter?.reloadItems()
            UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED -> viewModel.loadSubevent(subeventId)
            else -> {
            }
        }
    }

    override fun onBetMarketSelected(bet: Bet, childId: Long?) {
        // The bet goes to the view model with openJalveDor as its callback and the parent's
        // loading is refreshed. The bet is then tracked with the market type looked up from
        // childId, which may be null.
        viewModel.addBet(bet, this::openJalveDor)
        if (parentFragment is LoadingStateController.LoadingHost)
            (parentFragment as LoadingStateController.LoadingHost).refreshLoading()
        val marketType: MarketType? = MarketType.getMarketTypeFromTypeId(childId)
        JalvedorEventTracker.trackBetAdded(
            bet,
            "Football_Subevent",
            MenuTitles(resourceUtils).football,
            marketType
        )
    }

    override fun needsBookmakerUpdate(): Boolean = bookmakerUpdateViewModel.needsUpdate()

    // Scrolls the list back to the first item.
    override fun onRefresh() = genericList.scrollToPosition(0)

    // Shows nothing by default; subclasses override it to present the error.
    open fun showError(resIdError: Int) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is OnItemCheckedListener)
            scrollController = parentFragment as OnItemCheckedListener
        if (parentFragment is LoadingStateController.LoadingHost)
            showLoadingListener =
                (parentFragment as LoadingStateController.LoadingHost).loadingController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = arguments
        if (extras != null)
            // This key must match the one newInstance writes.
            subeventId = extras.getLong("DetailTipsFragment.KEY_DETAIL_SUBEVENT_ID")
        // Smooth scrolls align the target item with the top of the list
        childViewHolder = object : LinearSmoothScroller(requireContext()) {
            override fun getVerticalSnapPreference(): Int = SNAP_TO_START
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_generic_list, container, false)
    }

    // Order matters here. onAttach has already run, so scrollController is set for the adapter if
    // the parent provides one. Observing tipsState with viewLifecycleOwner before calling
    // loadSubevent means the result is delivered, and updates stop when the view is destroyed.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = TipsAdapter(
            this,
            this,
            scrollController,
            resourceUtils,
            imageService,
            viewModel::isBookmakerFavourite
        )

        genericList.layoutManager = layoutManager
        genericList.adapter = adapter
        // Exposed through recyclerView for the ChildSelector contract.
        recyclerView = genericList
        viewModel.tipsState.observe(viewLifecycleOwner, Observer(this::renderState))
        viewModel.loadSubevent(subeventId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Passes the subevent id through the fragment arguments so it survives fragment
         * re-creation.
         */
        fun newInstance(subeventId: Long?): FootballDetailTipsFragment {
            return FootballDetailTipsFragment().apply {
                arguments = Bundle().apply {
                    putLong("DetailTipsFragment.KEY_DETAIL_SUBEVENT_ID", subeventId ?: 0)
                }
            }
        }
    }
}
