/*
 * Shows the boxing list screen: it asks the view model for matches on each resume and renders the
 * resulting view states into a list, an empty state or a no-connection view. Setup runs in order:
 * onCreate reads an optional sub-event id from the arguments, onViewCreated builds the adapter and
 * starts observing state, and onResume triggers loading. When loaded items first arrive, a pending
 * sub-event id from the arguments opens its details screen once. Taps on sub-events and on the
 * retry button go through the same navigation and reload paths.
 */
package com.tordetor.app.ui.boxing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.racing.cards.cell.ContentItem
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.boxing.detail.BoxingDetailsFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.common.fragment.InboxFragmentAddon
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_boxing.*

open class BoxingFragment : BaseFragment() {

    private val viewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(BoxingViewModel::class.java)
    }

    @Inject
    lateinit var inboxServiceAddon: InboxFragmentAddon

    private var adapter: BoxingAdapter? = null
    // -1 means no sub-event to open; any other value is opened after the next successful load and
    // then cleared.
    private var pendingSubeventId: Long = -1

    private fun renderState(viewState: ViewState?) {
        viewState?.also {
            when (it.type) {
                ViewStateType.LOADING -> showLoading()
                ViewStateType.COMPLETED -> {
                    goBack()
                    // Data that is not a List is treated as an empty list, which brings up the
                    // empty-state view.
                    showItems(it.data as? List<ContentItem> ?: ArrayList())
                }
                ViewStateType.ERROR -> {
                    goBack()
                    when (it.error) {
                        is NetworkException -> {
                            showNoConnection()
                        }
                        is MaintenanceException -> {
                            toolbarHost?.showMaintenance()
                        }
                        else -> {
                            // Errors other than network and maintenance keep whatever the adapter
                            // already holds; with no items the empty state appears.
                            updateEmptyState()
                        }
                    }
                }
            }
        }
    }

    private fun openSubevent(id: Long) {
        // Ids of -1 or below are treated as no selection, matching the -1 default used by the
        // arguments and the companion helper.
        if (id > -1) {
            val directions = BoxingDetailsFragment.actionDetails(id)
            (activity as? BaseActivity)?.navigate(directions, "Boxing_Subevent")
        }
    }

    private fun setupList() {
        adapter = BoxingAdapter(
            imageService,
            edgeCaseRedBannerClicked = {
                showBookmakersDialog(it)
            }
        )
        // Set before the adapter is attached so that every sub-event holder receives this listener
        // when it is created.
        adapter?.setOnSubeventClickListener {
            openSubevent(it)
        }
        itemsList.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
        itemsList.adapter = adapter
        button_retry.setOnClickListener {
            viewModel.getBoxingMatches()
        }
    }

    private fun showBookmakersDialog(bookmakers: List<String>) {
        BookmakersEventSupportDialogFragment.newInstance(bookmakers)
            .show(
                childFragmentManager,
                BookmakersEventSupportDialogFragment.getTag()
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            pendingSubeventId = BoxingFragmentArgs.fromBundle(this).subeventId
        }
        inboxServiceAddon.bindToFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_boxing, container, false)
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.toolbar?.apply {
            updateSingleTitleRes(R.string.boxing_title)
            setNavIconAsHamburger(activity)
        }
        // Reloads on every resume, so returning from the details screen refreshes the list.
        viewModel.getBoxingMatches()
    }

    override fun onStart() {
        super.onStart()
        viewModel.trackPageView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()

        // Bound to the view lifecycle, so observation stops when the view is destroyed and
        // restarts with a fresh adapter when the view is recreated.
        viewModel.state.observe(viewLifecycleOwner, Observer(::renderState))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showNoConnection() {
        noConnectionView.visibility = View.VISIBLE
        itemsList.visibility = View.GONE
        emptyStateView.visibility = View.GONE
    }

    fun hideNoConnection() {
        noConnectionView.visibility = View.GONE
    }

    fun showItems(items: List<ContentItem>) {
        itemsList.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        emptyStateView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE

        hideNoConnection()
        adapter?.setItems(items)

        // Opens the requested sub-event only after items are shown, then resets the id so later
        // reloads, such as on resume, do not open it again.
        if (pendingSubeventId != -1L) {
            openSubevent(pendingSubeventId)
            pendingSubeventId = -1L
        }
    }

    fun updateEmptyState() {
        // A null adapter gives null == 0, which is false, so the list stays visible.
        val isEmpty = adapter?.itemCount == 0
        itemsList.visibility = if (isEmpty) View.GONE else View.VISIBLE
        emptyStateView.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    override fun showLoading() {
        super.resetHost()
        hideNoConnection()
    }


    companion object {
        /**
         * A null id is sent as -1, the no-sub-event value used throughout this screen.
         */
        fun toBoxingDetails(subEventId: Long? = null) = GlobalNavDirections.actionGlobalBoxingDetailsFragment(
            subEventId = subEventId ?: -1L
        )
    }
}
