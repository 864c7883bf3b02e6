/*
 * Shows a subevent's stats as a vertical list inside a parent fragment, with a no-data panel when
 * nothing is available. In onCreate the subevent id is read from the arguments. In onViewCreated
 * the fragment builds the layout manager and adapter, observes the view model's state and asks it
 * to load stats. Each state is routed through handleResult to the parent's loading indicator and
 * to showStats. In onAttach the parent fragment, if it implements the matching interfaces,
 * supplies the scroll and loading controllers. Without a loading controller, the base fragment's
 * host methods are used instead.
 */
package com.tordetor.app.ui.football.detail.league

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.football.detail.content.ContentTyped
import com.tordetor.app.ui.views.common.ChildSelector
import com.tordetor.app.ui.views.common.ListRecyclerAdapter
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.ui.views.common.Refreshable
import com.tordetor.app.ui.views.markets.ContentAdapter

class FootballDetailStatsFragment : BaseFragment(), Refreshable, ChildSelector<ContentTyped>, UpdateSourceListener {
    /**
     * Created on first use, which is onViewCreated or onUpdateSource, and scoped to this fragment,
     * so it outlives configuration changes.
     */
    private val viewModel: FootballDetailStatsViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(
            FootballDetailStatsViewModel::class.java
        )
    }
    /**
     * Set in onCreate to a scroller that snaps its target item to the top of the list.
     */
    override var childViewHolder: RecyclerView.SmoothScroller? = null
    override lateinit var recyclerView: RecyclerView
    override var layoutManager: LinearLayoutManager? = null
    var adapter: ListRecyclerAdapter<ContentTyped>? = null
    /**
     * Stays 0 until onCreate reads the arguments, and becomes -1 if the key is missing.
     */
    private var subeventId: Long = 0
    lateinit var showLoadingListener: LoadingStateController
    override var scrollController: OnItemCheckedListener? = null

    private fun showStats(stats: List<ContentTyped>?) {
        // A null list and an empty list both count as no stats, so an error and an empty result
        // both show the no-data panel.
        val hasStats = stats?.isNotEmpty() ?: false
        if (hasStats) {
            requireView().findViewById<RecyclerView>(R.id.statsList).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.statsList).adapter = adapter
            // Items are replaced only for a non-empty list; an empty result leaves the old items
            // in the adapter but hides the list.
            stats?.let { adapter?.setItems(it) }
        }
        requireView().findViewById<ConstraintLayout>(R.id.subevent_form_no_data).visibility =
            if (hasStats) View.GONE else View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.statsList).visibility =
            if (hasStats) View.VISIBLE else View.GONE
    }

    private fun clearStats() {
        showStats(null)
    }

    private fun handleResult(resource: ViewState?) {
        if (resource != null) {
            // Any state type other than these three leaves the screen unchanged.
            when (resource.type) {
                ViewStateType.LOADING -> showLoading()
                ViewStateType.COMPLETED -> {
                    showContent()
                    showStats(resource.data as List<ContentTyped>)
                }
                ViewStateType.ERROR -> {
                    showContent()
                    clearStats()
                }
                else -> {
                }
            }
        }
    }

    override fun onUpdateSource(eventType: UpdateSourceListener.UpdateSource) {
        // Only a tab change reloads; other update sources are ignored.
        if (eventType === UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED) {
            viewModel.loadSubeventStats(subeventId)
        }
    }

    /**
     * Refresh only scrolls the list back to the first item; it does not reload data.
     */
    override fun onRefresh() {
        val recyclerView: RecyclerView =
            requireView().findViewById<RecyclerView>(R.id.statsList)
        recyclerView.scrollToPosition(
            0
        )
    }

    fun showContent() {
        // The loading controller is assigned only in onAttach, and only when the parent is a
        // LoadingHost, so it may be uninitialized here.
        if (this::showLoadingListener.isInitialized) {
            // Clears the loading entry that showLoading registered for the same CHILD_TWO slot.
            showLoadingListener.clearPosition(LoadingStateController.ChildPosition.CHILD_TWO)
        } else {
            super.goBack()
        }
    }

    override fun showLoading() {
        if (this::showLoadingListener.isInitialized) {
            showLoadingListener.addPosition(
                LoadingStateController.ChildPosition.CHILD_TWO,
                R.string.app_loading_results
            )
        } else {
            // Fallback when no parent loading controller exists: resets the host before posting
            // the loading message to it.
            super.resetHost()
            notifyHost(R.string.app_loading_results)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // With no parent fragment, both checks fail, and the scroll and loading controllers stay
        // unset.
        if (parentFragment is OnItemCheckedListener) {
            scrollController = parentFragment as OnItemCheckedListener
        }
        if (parentFragment is LoadingStateController.LoadingHost) {
            showLoadingListener = (parentFragment as LoadingStateController.LoadingHost).loadingController
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always stores the key, so the -1 default applies only when the fragment is
        // built without it.
        arguments?.let { arguments ->
            subeventId = arguments.getLong(
                subeventIdKey,
                -1L
            )
        }
        // requireContext is valid here because onCreate runs after onAttach.
        childViewHolder =
            object : LinearSmoothScroller(requireContext()) {
                // snap the target item to the top of the list
                override fun getVerticalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val root: View = inflater.inflate(R.layout.fragment_stats, container, false)
        return root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        v.setBackgroundColor(resourceUtils.getColor(R.color.white))
        layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL, false
        )
        // Starts with an empty list; showStats fills it once a non-empty result arrives.
        adapter = ContentAdapter(
            ArrayList(),
            TordetorApplication.getInstance().imageService,
            resourceUtils
        )
        recyclerView =
            requireView().findViewById<RecyclerView>(R.id.statsList)
        // Tied to the view lifecycle, so the observer is removed with the view, and a recreated
        // view receives the latest state again.
        viewModel.state.observe(viewLifecycleOwner) { resource -> handleResult(resource) }
        // Runs on every view creation, so returning to this fragment triggers a fresh load.
        viewModel.loadSubeventStats(subeventId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val subeventIdKey =
            "FootballDetailStatsFragment.KEY_SUBEVENT_ID"

        fun newInstance(subeventId: Long?): FootballDetailStatsFragment {
            val footballStatsFragment = FootballDetailStatsFragment()
            val args = Bundle()
            // A null id is stored as 0.
            args.putLong(subeventIdKey, subeventId ?: 0)
            footballStatsFragment.arguments = args
            return footballStatsFragment
        }
    }
}
