/*
 * Lists football outright cards and routes taps on them to further screens. onCreate connects the
 * view model's state to dispatchState, reads the requested card and market ids from the arguments
 * and builds the adapter. It then starts an asynchronous league fetch and loads the specials cards
 * at once. Completed states feed leagues into the adapter, and every adapter change goes through
 * refreshList. refreshList swaps between the empty layout and the list, and opens a card requested
 * through the arguments once the list holds it. Loading goes through a parent's loading controller
 * when onAttach finds one, and a tab change repeats the fetch and load.
 */
package app.cache.state

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.league.model.Leagues
import app.model.sport.coupon.card.EventCard
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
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
import kotlinx.android.synthetic.main.fragment_outrights.*

class OutrightsFragment : BaseFragment(), OutrightsCountryListener, CardClickListener, UpdateSourceListener {

    // Set only in onAttach when the parent fragment is a loading host; otherwise it stays
    // uninitialized, so showLoading and hideLoading test isInitialized before using it.
    lateinit var showLoadingListener: LoadingStateController

    // Id of a card to open automatically, where -1 means none; it and marketId go back to -1 after
    // the card opens, so the auto-open happens once.
    private var cardId = -1L
    // Market passed on when a card's markets screen opens; for example newInstance(12, 34) opens
    // card 12 with market 34 on the first refresh that finds it, and later taps pass -1.
    private var marketId: Long? = -1L

    private lateinit var outrightsViewModel: OutrightsViewModel
    private lateinit var adapter: OutrightsAdapter

    companion object Factory {
        /**
         * Null ids are stored as -1, the same value the fields use for no request.
         */
        fun newInstance(cardId: Long?, marketId: Long?): OutrightsFragment {
            val frag = OutrightsFragment()

            frag.arguments = Bundle().apply {
                putLong("OutrightsFragment.EXTRA_CARD_ID", cardId ?: -1L)
                putLong("OutrightsFragment.EXTRA_MARKET_ID", marketId ?: -1L)
            }

            return frag
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (parentFragment is LoadingStateController.LoadingHost) {
            showLoadingListener = (parentFragment as LoadingStateController.LoadingHost).loadingController
        }
    }

    private fun submitLeagues(leagues: Leagues) {
        adapter.setOutrightItems(leagues)
        refreshList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment is the observer's lifecycle owner, so states posted by fetchLeagues reach
        // dispatchState only while the fragment is active.
        outrightsViewModel = ViewModelProviders.of(this, viewModelFactory).get(OutrightsViewModel::class.java)
        outrightsViewModel.state.observe(this, Observer { dispatchState(it) })

        // getLong returns 0 for a missing key, so arguments not built by newInstance give 0 rather
        // than -1.
        arguments?.apply {
            cardId = getLong("OutrightsFragment.EXTRA_CARD_ID")
            marketId = getLong("OutrightsFragment.EXTRA_MARKET_ID")
        }

        // The adapter is created before any view exists and is attached to the list in
        // onViewCreated.
        adapter = OutrightsAdapter(TordetorApplication.getInstance().imageService, this, this)

        // fetchLeagues delivers leagues later through the state observer, while loadLeagues reads
        // the specials cards synchronously and may call refreshList before the layout is inflated.
        outrightsViewModel.fetchLeagues()
        loadLeagues()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_outrights, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycle_view.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recycle_view.adapter = adapter
    }

    // Loading shows the indicator, completed data, when present, is cast to Leagues and shown, and
    // idle or other types change nothing.
    private fun dispatchState(state: ViewState) {
        when (state.type) {
            ViewStateType.LOADING -> showLoading()
            ViewStateType.COMPLETED -> {
                hideLoading()
                state.data?.let { submitLeagues(it as Leagues) }
            }
            ViewStateType.ERROR -> {
                hideLoading()
                // Checked in order: a server error gets the connectivity text even when a message
                // exists, a null or blank message gets the generic reason, and otherwise the raw
                // message is shown.
                when {
                    state.isServerError -> showError(R.string.no_internet_connection_description)
                    state.error?.message.isNullOrBlank() -> showError(R.string.app_generic_error_reason)
                    else -> showMessage(state.error?.message)
                }
            }
            else -> Unit
        }
    }

    private fun trackScreen() {
        AnalyticsTracker.track(ScreenEvent("Football_Outrights"))
    }

    private fun refreshList() {
        // The views are reached with ?. because this can run from onCreate, before the layout
        // exists; an empty adapter shows the empty layout and hides the list.
        val isEmpty = adapter.itemCount == 0

        layoutEmpty?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        recycle_view?.visibility = if (isEmpty) View.GONE else View.VISIBLE

        // Opens the card requested through the arguments once the list contains it
        if (cardId != -1L) {
            // If the card is not in the adapter yet, the ids stay set and a later refresh tries
            // again; specials cards open the specials screen, the rest the markets screen.
            adapter.getBigLeagueById(cardId)?.let {
                if (it.isSpecialsCard()) {
                    onCardInfoClick(it)
                } else {
                    onCardClick(it)
                }
                cardId = -1L
                marketId = -1L
            }
        }
    }

    private fun loadLeagues() {
        // Null when any step of the card lookup finds nothing, in which case the adapter and the
        // list stay unchanged.
        outrightsViewModel.getOutrightsCards()?.let {
            adapter.setSpecials(it)
            refreshList()
        }
    }

    // A null country id becomes 0 and a null name an empty string before the navigation action is
    // built.
    override fun onCountryClicked(countryId: Int?, countryName: String?) {
        val action = OutrightsLeaguesFragment.actionOutrightsLeagues(
            countryId?.toLong() ?: 0L,
            countryName ?: ""
        )

        (activity as? BaseActivity)?.openNavigation(action, "Football_Outright_Leagues")
    }

    override fun onUpdateSource(eventType: UpdateSourceListener.UpdateSource) {
        // Only a tab change refreshes: it records the screen view, refetches leagues and reloads
        // specials, while other sources are ignored.
        if (eventType == UpdateSourceListener.UpdateSource.FROM_TAB_CHANGED) {
            trackScreen()
            outrightsViewModel.fetchLeagues()
            loadLeagues()
        }
    }

    // marketId is still the requested market when refreshList opens a pending card, because it is
    // cleared only after this call returns; user taps pass -1.
    override fun onCardClick(card: EventCard) {
        val action = OutrightsListMarketsFragment.createDirections(
            card.cardId,
            marketId,
            card.cardName,
            false
        )

        (activity as? BaseActivity)?.openNavigation(action, "Football_Outright_Markets")
    }

    override fun onCardInfoClick(card: EventCard) {
        val action = OutrightsSpecialsFragment.toNavDirections(
            card.cardName,
            card.cardId,
            card.marketTypeIds
        )

        (activity as? BaseActivity)?.openNavigation(action, "Football_Specials")
    }

    // Clears the CHILD_FOUR slot that showLoading adds, so both must use the same position.
    override fun hideLoading() {
        if (this::showLoadingListener.isInitialized) {
            showLoadingListener.clearPosition(LoadingStateController.ChildPosition.CHILD_FOUR)
        } else {
            super.goBack()
        }
    }

    override fun showLoading() {
        // Skips the indicator once big leagues are shown, so a refetch after a tab change does not
        // cover a filled list.
        if (adapter.hasBigLeagues()) {
            return
        }

        if (this::showLoadingListener.isInitialized) {
            showLoadingListener.addPosition(LoadingStateController.ChildPosition.CHILD_FOUR)
        } else {
            super.resetHost()
        }
    }

    // Refreshes the list so that the empty layout or the items already loaded show after an error.
    fun showError(@StringRes messageResId: Int) {
        refreshList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
