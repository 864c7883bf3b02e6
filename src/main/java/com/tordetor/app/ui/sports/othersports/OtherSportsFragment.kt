/*
 * Shows a vertical list of event cards for one sport category and sends a tapped card to the
 * screen that fits its markets. onCreate reads the navigation arguments into fields. onViewCreated
 * builds the adapter and observes the view model's card state, while onResume and the retry button
 * ask the view model to load cards for the category. Each loading, completed or error state is
 * drawn into either the list or the no-data panel. A card id passed in the arguments is opened
 * automatically once, after a card list containing it arrives.
 */
package com.tordetor.app.ui.sports.othersports

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.perf.FirebasePerformance
import com.tordetor.app.R
import app.analytics.events.JalvedorEventTracker
import app.bet.model.MenuTitles
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.markets.OutrightsExpandableMarketsFragment
import com.tordetor.app.ui.sports.othersports.card.OtherSportsCardFragment
import com.tordetor.app.ui.sports.othersports.subevents.OtherSportsSubeventsWinnerFragment
import com.tordetor.app.ui.views.markets.CardClickListener
import com.tordetor.app.ui.views.markets.CardListAdapter
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException
import app.model.sport.coupon.card.EventCard
import app.navigation.actions.GlobalNavDirections

class OtherSportsFragment : BaseFragment(), CardClickListener {

    companion object NavigationFactory {
        fun createNavDirections(
                categoryId: Long,
                title: String,
                cardId: Long? = null,
                pagerIndex: Int? = null,
                marketId: Long? = null,
                subeventId: Long? = null,
                categoryName: MenuTitles
        ): NavDirections {
            // hasPriority is true only when the title equals the politics menu title exactly.
            val hasPriority = title == categoryName.politics

            // Null optional values become the sentinels -1 for ids and 0 for the pager index, the
            // same defaults fromBundle uses when a key is absent.
            return GlobalNavDirections.actionGlobalOtherSportsCouponFragment(
                    categoryId = categoryId,
                    title = title,
                    cardId = cardId ?: -1,
                    pagerIndex = pagerIndex ?: 0,
                    marketId = marketId ?: -1,
                    subeventId = subeventId ?: -1,
                    hasPriority = hasPriority
            )
        }
    }

    /**
     * -1 marks an id that was not supplied. A categoryId of -1 makes updateNoDataView show the
     * no-data panel instead of loading, and a cardId of -1 turns off automatic card opening.
     */
    private var categoryId: Long = -1
    private var title: String? = null
    private var cardId: Long = -1
    private var pagerIndex = 0
    private var marketId: Long = -1
    private var subeventId: Long = -1
    private var hasPriority = false

    private var cardsAdapter: CardListAdapter? = null

    /**
     * Created with the fragment, started in onCreate and stopped in onResume.
     */
    private val performanceTrace = FirebasePerformance.getInstance().newTrace("Other sport coupon")

    /**
     * Resolved lazily, so the factory is read on first use rather than when the fragment is
     * constructed; the ViewModel is scoped to this fragment.
     */
    private val viewModel: OtherSportsViewModel by lazy {
        val factory = viewModelFactory
        val viewModel = ViewModelProvider(this, factory).get(OtherSportsViewModel::class.java)
        return@lazy viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Started before super.onCreate so the trace also covers the base class setup.
        performanceTrace.start()
        super.onCreate(savedInstanceState)

        // Without an arguments bundle the fields keep their sentinel defaults. A bundle missing
        // categoryId, title or hasPriority makes fromBundle throw.
        arguments?.let {
            val args = OtherSportsFragmentArgs.fromBundle(it)
            categoryId = args.categoryId
            title = args.title
            cardId = args.cardId
            pagerIndex = args.pagerIndex
            marketId = args.marketId
            subeventId = args.subeventId
            hasPriority = args.hasPriority
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_sports_coupon, container, false)
    }

    override fun onResume() {
        super.onResume()

        val baseActivity = (activity as? BaseActivity)
        // The toolbar title and hamburger icon are reapplied on every resume.
        baseActivity?.toolbar?.let {
            it.updateSingleTitle(title)
            it.setNavIconAsHamburger(activity)
        }
        // Requests a card load on every resume, so the list is reloaded when the user returns to
        // this screen.
        updateNoDataView()

        performanceTrace.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The trailing lambda forwards the bookmaker ids the adapter supplies to
        // showBookmakerDialog.
        cardsAdapter = CardListAdapter(
                TordetorApplication.getInstance().imageService,
                hasPriority,
                this,
                resourceUtils,
                { showBookmakerDialog(it) }
        ).apply {
            // Cards start expanded only for the priority coupon.
            setExpanded(hasPriority)
        }
        requireView().findViewById<RecyclerView>(R.id.cardsRecycleView).apply {
            layoutManager = LinearLayoutManager(this@OtherSportsFragment.context, RecyclerView.VERTICAL, false)
            adapter = cardsAdapter
        }
        // Retry takes the same path as onResume: hide the panel and reload, or show the panel when
        // there is no category id.
        requireView().findViewById<AppMediumButton>(R.id.retry).setOnClickListener {
            updateNoDataView()
        }
        // Observed with viewLifecycleOwner, so updates stop after onDestroyView, when the adapter
        // has already been cleared.
        viewModel.cards.observe(viewLifecycleOwner, this::renderState)
    }

    override fun onDestroyView() {
        // Detaching the adapter and dropping the field releases the destroyed view hierarchy.
        // Because cardsAdapter is nullable, later adapter calls become no-ops.
        view?.findViewById<RecyclerView>(R.id.cardsRecycleView)?.adapter = null
        cardsAdapter = null
        super.onDestroyView()
    }

    /**
     * Info taps are ignored on this screen.
     */
    override fun onCardInfoClick(card: EventCard) {}

    override fun onCardClick(card: EventCard) {
        // Analytics label sent with every navigation from a card.
        val label = JalvedorEventTracker.joinParts(title, suffix = "Subevent")

        // Branch order matters. A card with both market kinds matches all three conditions but
        // only opens the card screen here. A card with neither kind opens nothing.
        if ((card.hasNonOutrightMarkets && card.hasOutrightMarkets)) {
            val direction = OtherSportsCardFragment.newAction(
                    title,
                    card.cardId,
                    card.cardName,
                    pagerIndex,
                    marketId,
                    subeventId
            )
            (activity as? BaseActivity)?.openNavigation(direction, label)

        } else if (card.hasOutrightMarkets) {
            // Outright-only cards open the expandable outright markets list, forwarding the
            // requested marketId.
            val direction = OutrightsExpandableMarketsFragment.buildDirections(card.cardId, card.cardName, true, marketId = marketId)
            (activity as? BaseActivity)?.openNavigation(direction, label)

        } else if (card.hasNonOutrightMarkets) {
            // Cards with only non-outright markets open the subevent winner screen, forwarding the
            // requested subeventId.
            val direction = OtherSportsSubeventsWinnerFragment.getRoute(title, card.cardId, card.cardName, subeventId = subeventId)
            (activity as? BaseActivity)?.openNavigation(direction, label)
        }
    }

    private fun renderState(state: ViewState?) {
        // A null state or a null type falls into the null branch and changes nothing.
        when (state?.type) {
            ViewStateType.LOADING -> {
                resetHost()
            }
            ViewStateType.COMPLETED -> {
                // COMPLETED and ERROR both call goBack before updating the views, while LOADING
                // only calls resetHost.
                goBack()
                // The cast is unchecked, so only the List type itself is verified here and the
                // element type is assumed to be EventCard.
                @Suppress("UNCHECKED_CAST")
                showCards(state.data as List<EventCard>)
            }
            ViewStateType.ERROR -> {
                // Network errors show the no-internet text, maintenance errors go to the toolbar
                // host, and any other error shows the no-events text.
                goBack()
                when (state.error) {
                    is NetworkException -> showNoInternetMessage()
                    is MaintenanceException -> {
                        toolbarHost?.showMaintenance()
                    }
                    else -> showNoEventsMessage()
                }
            }
            null -> {}
        }
    }

    fun showCards(cards: List<EventCard>) {
        cardsAdapter?.submitCards(cards)

        // An empty list shows the no-data panel and hides the list; a non-empty list does the
        // reverse.
        val noEvents = cards.isEmpty()
        view?.findViewById<ConstraintLayout>(R.id.noDataView)?.apply {
            visibility = if (noEvents) View.VISIBLE else View.GONE
        }
        view?.findViewById<RecyclerView>(R.id.cardsRecycleView)?.apply {
            visibility = if (noEvents) View.GONE else View.VISIBLE
        }

        // Runs only while a requested card id is still pending.
        if (cardId != -1L) {
            selectCardById(cards)
        }
    }

    private fun showNoInternetMessage() {
        showNoEventsMessage()
        // Set after showNoEventsMessage, so these strings replace its texts while its visibility
        // rule still applies.
        requireView().findViewById<AppMediumTextView>(R.id.noDataText).text = getString(R.string.no_internet_connection)
        requireView().findViewById<AppRegularTextView>(R.id.noDataSubText).text = getString(R.string.no_internet_connection_description)
    }

    private fun showNoEventsMessage() {
        requireView().findViewById<AppMediumTextView>(R.id.noDataText).text = getString(R.string.football_no_events_available)
        requireView().findViewById<AppRegularTextView>(R.id.noDataSubText).text = getString(R.string.football_there_are_currently_no_events)

        // The panel shows only when the adapter exists and holds no items. An error after cards
        // were loaded therefore keeps the old list visible.
        val noEvents = cardsAdapter != null && cardsAdapter?.itemCount == 0
        requireView().findViewById<ConstraintLayout>(R.id.noDataView).apply {
            visibility = if (noEvents) View.VISIBLE else View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.cardsRecycleView).apply {
            visibility = if (noEvents) View.GONE else View.VISIBLE
        }
    }

    private fun updateNoDataView() {
        // Without a category id no load is requested and the no-data panel is simply made visible.
        if (categoryId != -1L) {
            requireView().findViewById<ConstraintLayout>(R.id.noDataView).apply {
                visibility = View.GONE
            }
            // The result arrives through the cards LiveData observed in onViewCreated and is drawn
            // by renderState.
            viewModel.getSportCards(categoryId)
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.noDataView).apply {
                visibility = View.VISIBLE
            }
        }
    }

    private fun showBookmakerDialog(bookmakersId: List<String>) {
        // Shown through childFragmentManager, so the dialog is tied to this fragment.
        BookmakersEventSupportDialogFragment.newInstance(bookmakersId).show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    // Opens the card requested through the arguments only once
    private fun selectCardById(cards: List<EventCard>) {
        // If the requested card is not in this list, cardId stays set and the next list that
        // arrives is searched again.
        val selectedCard = cards.find { it.cardId == cardId }
        if (selectedCard != null) {
            // Cleared before navigating, so later lists, such as the reload on returning to this
            // screen, do not reopen the card.
            cardId = -1
            onCardClick(selectedCard)
        }
    }
}
