/*
 * A bet history tab for one BetSection: a reorderable row of bookmakers on top and that
 * bookmaker's paged bets below. onViewCreated builds both lists and starts the presenter's four
 * observations on the view's lifecycle, and onDestroyView stops them. Loads start from
 * refreshData, showBookmakers, showBookmakerSelection or onBookmakerSelected; each needs a
 * selected bookmaker and a live view, because viewLifecycleOwner cannot be read without one. The
 * presenter answers through the DraveNorView methods: showBets fills the list and asks for a
 * further page, while the error and empty methods clear it.
 */
package com.tordetor.app.ui.dravenor

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.bet.data.model.DraveNorDetailsEntity
import app.bet.model.BetSection
import app.betting.OfferType
import app.dravenor.state.DraveNorState
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.navigation.actions.GlobalNavDirections
import app.text.event.AnalyticsEvent
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.views.adapters.dravenor.BookieAdapterListener
import com.tordetor.app.ui.views.adapters.dravenor.BookieListAdapter
import com.tordetor.app.ui.views.adapters.dravenor.BookieReorderTouchHelper
import com.tordetor.app.ui.views.adapters.dravenor.DraveNorAdapter
import com.tordetor.app.ui.views.common.OnItemCheckedListener
import com.tordetor.app.ui.views.common.ScrollableHost
import com.tordetor.domain.model.bookmaker.DraveNorBookmaker
import com.tordetor.domain.model.bookmaker.DraveNorSelectedBookmaker
import java.util.Date

/**
 * One tab of the bet history screen, open or closed bets: the bookmakers in a row at the top and
 * the selected bookmaker's bets below. DraveNorPresenter fetches the bets and DraveNorAdapter
 * shows them. The pager adapter creates it with newInstance, and the container refreshes the
 * selected tab with refreshData.
 */
class DraveNorFragment : BaseFragment(), DraveNorView, DraveNorAdapter.BetClickListener,
    DraveNorAdapter.AdapterActionListener, BookieAdapterListener,
    ScrollableHost<DraveNorState, DraveNorDetailsEntity> {

    /**
     * Getters, so each use reads the application singleton again rather than a copy held by the
     * fragment.
     */
    private val application get() = TordetorApplication.instance
    private val draveNorRepository get() = application.repositoryFactory.draveNorRepository

    override val layoutId: Int
        get() = R.layout.fragment_bet_history_list

    /**
     * Built on first use, at the latest by the observe calls in onViewCreated, and kept for the
     * fragment's whole life rather than per view.
     */
    override val presenter: DraveNorPresenter by lazy {
        DraveNorPresenter(
            this, application.eventBus, application.jobManager, application.jobFactory,
            draveNorRepository, bookmakersRepository, application.persistenceManager
        )
    }

    /**
     * Falls back to OPEN_BETS when there are no arguments or the stored value is not a BetSection.
     */
    override val selectedSection: BetSection
        get() = arguments?.getSerializable(ARG_SECTION) as? BetSection ?: BetSection.OPEN_BETS

    private var bookieAdapter: BookieListAdapter? = null
    private var betsAdapter: DraveNorAdapter? = null
    private var betsLayoutManager: LinearLayoutManager? = null
    private var smoothScroller: RecyclerView.SmoothScroller? = null
    /**
     * Holds a request's name only while that request is running and null otherwise;
     * setRequestInProgress is the only code that writes it.
     */
    private var requestInProgress: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bookies = BookieListAdapter(application.imageService, stringProvider, this, MINIMUM_BOOKMAKER_CELLS, bookmakersRepository)
        bookieAdapter = bookies
        view.findViewById<RecyclerView>(R.id.draveNorBookmakersList).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = bookies
            // A missing vibrator service gives null here, and the reorder callback is built with
            // that null.
            val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            BookieReorderTouchHelper(BookieReorderTouchHelper.BookieReorderCallback(vibrator)).attachToRecyclerView(this)
        }
        // Kept in fields because the ScrollableHost getters at the end hand these same instances
        // out.
        betsLayoutManager = LinearLayoutManager(context)
        smoothScroller = LinearSmoothScroller(context)
        view.findViewById<RecyclerView>(R.id.draveNorBetsList).layoutManager = betsLayoutManager

        // Each observation here has a matching stop call in onDestroyView on the same lifecycle
        // owner.
        presenter.observeCurrentCall(viewLifecycleOwner)
        presenter.observeRefreshing(viewLifecycleOwner)
        presenter.observeEmptyState(viewLifecycleOwner)
        presenter.observeBookmakerSelection(viewLifecycleOwner)
    }

    override fun onDestroyView() {
        presenter.stopObservingCall(viewLifecycleOwner)
        presenter.stopObservingRefreshing(viewLifecycleOwner)
        presenter.stopObservingEmptyState(viewLifecycleOwner)
        presenter.stopObservingBookmakerSelection(viewLifecycleOwner)
        // Dropped with the view so that the next showBets builds a new adapter and attaches it to
        // the new bets list.
        betsAdapter = null
        super.onDestroyView()
    }

    /** Fetches the selected bookmaker's bets again, as when the tab is selected. */
    fun refreshData() {
        // Returns without loading when no bookmaker is selected yet or the view is gone.
        val bookmaker = bookieAdapter?.getSelectedBookmaker() ?: return
        if (view == null) return
        presenter.loadDraveNor(viewLifecycleOwner, bookmaker, selectedSection, refresh = true)
    }

    override fun setLoadingIndicator(isLoading: Boolean) {
        view?.findViewById<ProgressBar>(R.id.draveNorProgress)?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun showBets(draveNorList: PagedList<DraveNorState>, selectedBookmaker: Pair<DraveNorBookmaker?, String>?) {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.draveNorBetsList) ?: return
        view?.findViewById<TextView>(R.id.draveNorErrorText)?.visibility = View.GONE
        // The first call builds the adapter from this page and the bookmaker's code and attaches
        // it; later calls reuse it and only pass the new list and bookmaker on.
        val adapter = betsAdapter ?: DraveNorAdapter(
            application.imageService, this, stringProvider, this, this, bookmakersRepository,
            draveNorRepository, application.repositoryFactory.settingsRepository.sessionState,
            selectedBookmaker?.first?.bookieCode, draveNorList, selectedSection
        ).also {
            betsAdapter = it
            recyclerView.adapter = it
        }
        adapter.setBookmaker(selectedBookmaker?.first)
        adapter.submitItems(draveNorList)
        // Records the placedAt of the list's last bet as the date cut-off; an empty list records
        // nothing.
        if (draveNorList.isNotEmpty()) {
            presenter.recordDateCutoff(draveNorList.lastOrNull()?.draveNor?.placedAt, refresh = false)
        }
        // Runs after every list, empty or not; whether another page is really fetched is left to
        // the presenter.
        presenter.requestNextPageIfNeeded(selectedBookmaker?.first, selectedSection, refresh = false)
    }

    override fun showErrorState() {
        view?.findViewById<TextView>(R.id.draveNorErrorText)?.visibility = View.VISIBLE
        // Clears the list as showNoBets does, but shows the error text instead of hiding it.
        betsAdapter?.submitItems(null)
    }

    override fun showErrorWithBets() {
        // Bets already shown stay in place; only a toast reports the failure.
        showToast(stringProvider.getString(R.string.bet_history_error))
    }

    override fun showNoBets() {
        view?.findViewById<TextView>(R.id.draveNorErrorText)?.visibility = View.GONE
        betsAdapter?.submitItems(null)
    }

    override fun showBookmakers(bookmakers: List<DraveNorBookmaker>) {
        // replaceBookmakers gives back the bookmaker to select, and that one is loaded; a null
        // result loads nothing.
        val selected = bookieAdapter?.replaceBookmakers(bookmakers) ?: return
        if (view != null) {
            presenter.loadDraveNor(viewLifecycleOwner, selected, selectedSection, refresh = true)
        }
    }

    override fun showLoadMoreOption(fromDate: Date, toDate: Date, section: BetSection) {
        // The dates and the section are not used; the tab only turns on the adapter's show-more
        // option.
        betsAdapter?.refreshBookmaker(showMore = true)
    }

    override fun navigateTo(directions: NavDirections, analytics: NavOptions?, analyticsTagExtra: String) {
        baseView?.navigateTo(directions, analyticsTagExtra, navOptions = analytics)
    }

    override fun hasBetsDisplayed(): Boolean = view != null

    override fun setRequestInProgress(name: String?, inProgress: Boolean) {
        // With inProgress false the name is dropped whatever was passed in.
        requestInProgress = if (inProgress) name else null
        setLoadingIndicator(inProgress)
    }

    override fun showBookmakerSelection(selectedBookmaker: DraveNorSelectedBookmaker) {
        val bookmaker = selectedBookmaker.bookmaker
        bookieAdapter?.selectBookmaker(bookmaker.bookieCode)
        // The whole row is redrawn so that the old and the new selected cell both change their
        // look.
        bookieAdapter?.notifyDataSetChanged()
        betsAdapter?.setBookmaker(bookmaker)
        if (view != null) {
            presenter.loadDraveNor(viewLifecycleOwner, bookmaker, selectedSection, refresh = true)
        }
    }

    override fun onDeletionComplete() {
        refreshData()
    }

    override fun onBetClicked(id: Long, eventType: OfferType?, subeventName: String, subeventSubType: RacingCategory?, eventSubType: CategoryType?, greyhoundsSubType: Long?, eventCategory: Long?, eventSubTypeName: String?) {
        presenter.openEventDetails(id, eventType, subeventName, subeventSubType, eventSubType, greyhoundsSubType, eventCategory, eventSubTypeName)
    }

    override fun onShowMoreToggled(showMore: Boolean) {
        betsAdapter?.refreshBookmaker(showMore)
    }

    override fun onLoginClicked() {
        navigateTo(GlobalNavDirections.actionGlobalBookmakersFragment(false, false), null, "Bet_History_Login")
    }

    /**
     * Counts the user as logged in when at least one bookmaker is present.
     */
    override fun isLoggedIn(): Boolean = presenter.getBookmakersCount() > 0

    override fun onBets(bookmaker: DraveNorBookmaker, position: Int, date: Date) {
        // Asks for the bets at the given date as a further page, not a refresh.
        presenter.getDraveNor(bookmaker, selectedSection, false, date)
    }

    override fun onBookmakerOpened(bookieName: String) {
        AnalyticsTracker.trackEvent(AnalyticsEvent("Bet_History_Bookmaker", bookieName))
    }

    override fun onBookmakerSelected(bookie: DraveNorBookmaker) {
        bookieAdapter?.selectBookmaker(bookie.bookieCode)
        if (view != null) {
            presenter.loadDraveNor(viewLifecycleOwner, bookie, selectedSection, refresh = true)
        }
    }

    override fun onBookmakerClicked(bookmaker: DraveNorBookmaker, position: Int, pinnedCount: Int, unpinnedCount: Int) {
        // The cell hands over its selected colour and its two unselected greys.
        draveNorRepository.setBookmaker(DraveNorSelectedBookmaker(bookmaker, position, pinnedCount, unpinnedCount))
    }

    override fun onBookmakerListChanged() {
        navigateTo(GlobalNavDirections.actionGlobalBookmakersFragment(false, false), null, "Bet_History_Add_Bookmaker")
    }

    /** A tap on a bet's card opens it (its legs shown) or closes it. */
    private val expandListener: OnItemCheckedListener = object : OnItemCheckedListener {
        override fun onItemChecked(position: Int, isChecked: Boolean) {
            // Stores the card's open state in the adapter, then rebinds that one row so the change
            // shows.
            betsAdapter?.setItemExpanded(position, isChecked)
            betsAdapter?.refresh(position)
        }
    }

    /**
     * These getters hand out the objects built above; the smooth scroller and the layout manager
     * stay null until onViewCreated has run.
     */
    override fun getScrollController(): OnItemCheckedListener? = expandListener

    override fun getViewHolder(): RecyclerView.SmoothScroller? = smoothScroller

    override fun getLayoutManager(): LinearLayoutManager? = betsLayoutManager

    companion object {
        private const val ARG_SECTION = "section"
        private const val MINIMUM_BOOKMAKER_CELLS = 5

        /**
         * The section goes in as a Serializable under ARG_SECTION, which is where selectedSection
         * reads it back.
         */
        fun newInstance(section: BetSection): DraveNorFragment =
            DraveNorFragment().apply { arguments = bundleOf(ARG_SECTION to section) }
    }
}
