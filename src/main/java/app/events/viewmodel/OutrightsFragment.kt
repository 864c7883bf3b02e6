/*
 * Shows outright leagues from InPlayOutrightsViewModel in a vertical list, swapping in an empty
 * view when the adapter holds no items. The view model's state LiveData drives handleState, which
 * toggles a loading indicator and passes loaded Leagues to OutrightsAdapter. The loading indicator
 * goes through the parent's LoadingStateController when the parent is a LoadingHost, otherwise
 * through the base fragment's own progress. Country, card and info clicks build navigation
 * directions and hand them to the hosting BaseActivity. An outright id given in the arguments is
 * kept on the view model and opened once, as soon as a loaded league matches it.
 */
package app.events.viewmodel

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.LoadingStateController
import com.tordetor.app.ui.common.UpdateSourceListener
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.football.outrights.leagues.OutrightsLeaguesFragment
import com.tordetor.app.ui.football.outrights.specials.OutrightsSpecialsFragment
import com.tordetor.app.ui.markets.OutrightsListMarketsFragment
import com.tordetor.app.ui.views.markets.CardClickListener
import com.tordetor.app.ui.views.football.OutrightsAdapter
import com.tordetor.app.ui.views.football.OutrightsCountryListener
import app.league.model.Leagues
import app.model.sport.coupon.card.EventCard

/**
 * Acts as the adapter's country and card click listener and as a source of refresh requests from a
 * containing tab host.
 */
class OutrightsFragment : BaseFragment(), OutrightsCountryListener, CardClickListener, UpdateSourceListener {

    /**
     * Created in onCreate, so it outlives view recreation and keeps its items when onViewCreated
     * reattaches it.
     */
    private lateinit var adapter: OutrightsAdapter
    /**
     * Only assigned in onAttach when the parent is a LoadingHost; loading calls check
     * isInitialized before using it.
     */
    lateinit var showLoadingListener: LoadingStateController
    /**
     * Scoped to this fragment, so it survives configuration changes together with its pending
     * outrightId.
     */
    private lateinit var outrightsViewModel: InPlayOutrightsViewModel

    /**
     * A COMPLETED state with null data only hides loading; an ERROR shows the connection message
     * for server errors, otherwise the error message, or the generic reason when that message is
     * null or blank.
     */
    private fun handleState(state: ViewState) {
        when (state.type) {
            ViewStateType.LOADING -> showLoading()
            ViewStateType.COMPLETED -> {
                hideLoading()
                state.data?.let { showLeagues(it as Leagues) }
            }
            ViewStateType.ERROR -> {
                hideLoading()
                if (state.isServerError) {
                    showError(R.string.no_internet_connection_description)
                } else {
                    state.error?.message.let {
                        if (it.isNullOrBlank()) {
                            showError(R.string.app_generic_error_reason)
                        } else {
                            showMessage(it)
                        }
                    }
                }
            }
        }
    }

    private fun showLeagues(leagues: Leagues) {
        adapter.setOutrightItems(leagues)
        updateVisibility()
    }

    private fun showBookmakers(bookmakers: List<String>) {
        BookmakersEventSupportDialogFragment.newInstance(bookmakers)
            .show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    private fun trackTennisOutrights() {
        AnalyticsTracker.trackScreen(ScreenEvent("Tennis_Outrights"))
    }

    /**
     * With itemCount 0 the empty view is shown and the list hidden; with any items the reverse.
     */
    private fun updateVisibility() {
        val empty = adapter.itemCount == 0
        view?.findViewById<ConstraintLayout>(R.id.empty_view)?.let {
            it.visibility = if (empty) View.VISIBLE else View.GONE
        }
        view?.findViewById<RecyclerView>(R.id.recycle_view)?.let {
            it.visibility = if (empty) View.GONE else View.VISIBLE
        }

        // Open the card requested through the arguments once, then clear the request
        if (outrightsViewModel.outrightId != -1L) {
            // The request is cleared only when a matching league is found, so an id absent from
            // this load is tried again after the next load.
            adapter.getBigLeagueById(outrightsViewModel.outrightId)?.let {
                onCardClick(it)
                outrightsViewModel.outrightId = -1L
            }
        }
    }

    override fun onCountryClicked(id: Int?, name: String?) {
        // A null id becomes 0 and a null name an empty string before building the directions.
        val action = OutrightsLeaguesFragment
            .actionOutrightsLeagues(
                id?.toLong() ?: 0L,
                name ?: ""
            )
        (activity as? BaseActivity)?.navigate(
            action,
            "Football_Outright_Leagues"
        )
    }

    override fun onUpdateSource(from: UpdateSourceListener.UpdateSource) {
        // Other update sources are ignored; a tab change both reloads events and records the
        // screen view.
        if (from == UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED) {
            outrightsViewModel.getEvents()
            trackTennisOutrights()
        }
    }

    override fun onCardClick(card: EventCard) {
        // Opens the market list for the card, passing its id and name.
        val action = OutrightsListMarketsFragment
            .createDirections(
                card.cardId,
                title = card.cardName,
                isOtherSports = false
            )
        (activity as? BaseActivity)?.navigate(
            action,
            "Football_Outright_Markets"
        )
    }

    override fun onCardInfoClick(card: EventCard) {
        // Opens the specials screen with the card's name, id and market type ids.
        val action = OutrightsSpecialsFragment
            .toNavDirections(
                card.cardName,
                card.cardId,
                card.marketTypeIds
            )
        (activity as? BaseActivity)?.navigate(
            action,
            "Football_Specials"
        )
    }

    override fun hideLoading() {
        if (::showLoadingListener.isInitialized) {
            // Clears the same CHILD_FOUR slot that showLoading adds, keeping the parent's
            // indicator balanced.
            showLoadingListener.clearPosition(LoadingStateController.ChildPosition.CHILD_FOUR)
        } else {
            super.hideProgress()
        }
    }

    override fun showLoading() {
        // When big leagues are already listed, a reload keeps showing them instead of covering
        // them with a loading indicator.
        if (adapter.hasBigLeagues()) return
        if (::showLoadingListener.isInitialized) {
            showLoadingListener.addPosition(LoadingStateController.ChildPosition.CHILD_FOUR)
        } else {
            super.showProgress()
        }
    }

    /**
     * Reloads events whenever the session resumes.
     */
    override fun onSessionResume() {
        outrightsViewModel.getEvents()
    }

    /**
     * Refreshes list and empty-view visibility.
     */
    fun showError(stringResId: Int) {
        updateVisibility()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreate, so the controller is known before the first state arrives.
        if (parentFragment is LoadingStateController.LoadingHost) {
            showLoadingListener =
                (parentFragment as LoadingStateController.LoadingHost).loadingController
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        outrightsViewModel = ViewModelProviders.of(this, viewModelFactory).get(InPlayOutrightsViewModel::class.java)
        // Observed with this fragment as owner, so states are delivered only once it is started,
        // after adapter is assigned below.
        outrightsViewModel.state.observe(this, Observer { handleState(it) })

        if (arguments != null) {
            // getLong gives 0 when the key is absent; newInstance always sets it.
            val categoryId = arguments!!.getLong(OUTRIGHT_CATEGORY_ID)
            outrightsViewModel.outrightId = categoryId
        }
        adapter =
            OutrightsAdapter(
                TordetorApplication.getInstance().imageService,
                this,
                this,
                this::showBookmakers
            )
        // Starts the first load; its result reaches handleState through the observer above.
        outrightsViewModel.getEvents()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val layout = inflater.inflate(R.layout.fragment_outrights, container, false)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before the adapter on each new view.
        requireView().findViewById<RecyclerView>(R.id.recycle_view)
            .layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycle_view)
            .adapter = adapter
    }

    companion object {
        /**
         * Bundle key shared by newInstance and onCreate.
         */
        private const val OUTRIGHT_CATEGORY_ID = "InPlayOutrightsFragment.EXTRA_CAT_ID"
        /**
         * Stores categoryId in the arguments so onCreate can hand it to the view model as the
         * outright to open.
         */
        fun newInstance(categoryId: Long): OutrightsFragment {
            val f = OutrightsFragment()
            val args = Bundle()
            args.putLong(OUTRIGHT_CATEGORY_ID, categoryId)
            f.arguments = args
            return f
        }
    }
}
