/*
 * Shows a list of golf event cards and reloads it on every resume and on each retry tap. When the
 * screen is launched with a card id, it opens that card's markets directly. The adapter is built
 * in onAttach, the ids are read from the arguments in onCreate, and onViewCreated binds the list
 * and observes viewModel.coupons. handleState sends each ViewState to the loading, list or error
 * views. After a completed load, showCards opens the requested card once and then resets cardId to
 * -1, so later reloads stay on the list.
 */
package com.tordetor.app.ui.golf

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.sport.coupon.card.EventCard
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.ui.account.bookmakers.events.BookmakersEventSupportDialogFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.golf.details.GolfMarketsFragment
import com.tordetor.app.ui.views.markets.GolfCardListAdapter
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.data.error.MaintenanceException
import com.tordetor.data.error.NetworkException

open class GolfFragment : BaseFragment(), GolfCardListAdapter.OnCardClickListener {

    /**
     * Lazy, so the ViewModel is first fetched when onViewCreated or onResume touches it.
     */
    private val viewModel: GolfViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[GolfViewModel::class.java]
    }

    private var adapter: GolfCardListAdapter? = null

    /**
     * -1 means no card should be opened automatically. selectCard sets it back to -1 once the card
     * is opened.
     */
    private var cardId: Long = -1L
    /**
     * Passed on to the markets screen together with the auto-opened card.
     */
    private var marketId: Long = -1L

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created in onAttach, so it already exists when onViewCreated hands it to the list. The
        // lambda sends a card's bookmaker names to the dialog.
        adapter = GolfCardListAdapter(imageService, this) { bookmakers ->
            showBookmakers(bookmakers)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments is null, return@let skips the parsing and both ids stay -1.
        arguments.let {
            val fragArgs = GolfFragmentArgs.fromBundle(it ?: return@let)
            cardId = fragArgs.cardId
            marketId = fragArgs.marketId
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.golf_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Refetches each time the screen returns to the foreground, for example back from the
        // markets screen. Since cardId was already reset, the card is not opened again.
        viewModel.fetchGolfCoupons()
    }

    @Suppress("RedundantSamConstructor")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as? BaseActivity)?.toolbar?.updateSingleTitleRes(titleRes = R.string.golf_title)
        view.findViewById<RecyclerView>(R.id.golfRecyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // The same adapter instance is reused if the view is recreated, because it is created in
        // onAttach.
        view.findViewById<RecyclerView>(R.id.golfRecyclerView).adapter = adapter

        requireView().findViewById<AppMediumButton>(R.id.retryButton).setOnClickListener {
            viewModel.fetchGolfCoupons()
        }

        // Tied to viewLifecycleOwner, so states are delivered only while the view is active and
        // handleState can safely call requireView.
        viewModel.coupons.observe(viewLifecycleOwner, Observer {
            handleState(it)
        })
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCardSelected(
        cardId: Long,
        cardName: String,
        logoUrl: String?,
        countryFlag: String?,
        marketId: Long?
    ) {
        // The markets screen takes cardId as a String, and a null marketId is sent as -1.
        val action = GolfMarketsFragment.createDirections(
            cardId.toString(), cardName, logoUrl, countryFlag, marketId ?: -1
        )
        (activity as? BaseActivity)?.openNavigation(action, "Golf_Subevent")
    }

    private fun showBookmakers(bookmakers: List<String>) {
        val dialog = BookmakersEventSupportDialogFragment.newInstance(bookmakers)
        dialog.show(childFragmentManager, BookmakersEventSupportDialogFragment.getTag())
    }

    // Opens the card requested through the arguments, then clears it so it opens only once.
    private fun selectCard(cards: List<EventCard>) {
        // Example: with cardId 42 and no card carrying id 42, nothing opens and cardId stays 42,
        // so the next completed load tries again.
        val card = cards.firstOrNull { it.cardId == cardId }
        card?.let {
            onCardSelected(it.cardId, it.cardName, it.logoURL, it.country?.flag, marketId)
            this.cardId = -1L
        }
    }

    private fun handleState(state: ViewState?) {
        if (state == null) return
        when (state.type) {
            ViewStateType.LOADING -> showLoading()
            // goBack runs before the cards are shown. Data that is not a list becomes an empty
            // list, which shows noDataView.
            ViewStateType.COMPLETED -> {
                goBack()
                showCards(state.data as? List<EventCard> ?: ArrayList())
            }
            ViewStateType.ERROR -> {
                goBack()
                // On an error other than network or maintenance, showEmptyState keeps the earlier
                // cards visible if the adapter still holds any.
                when (state.error) {
                    is NetworkException -> showNoConnection()
                    is MaintenanceException -> (toolbarHost)?.showMaintenance()
                    else -> showEmptyState()
                }
            }
            else -> { }
        }
    }

    fun showNoConnection() {
        requireView().findViewById<View>(R.id.no_connection_available_layout).visibility = View.VISIBLE
    }
    fun hideNoConnection() {
        requireView().findViewById<View>(R.id.no_connection_available_layout).visibility = View.GONE
    }

    fun showCards(cards: List<EventCard>) {
        hideNoConnection()
        adapter?.setCards(cards)
        val isEmpty = cards.isEmpty()
        requireView().findViewById<LinearLayout>(R.id.noDataView).visibility = if (isEmpty) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.golfRecyclerView).visibility = if (isEmpty) View.GONE else View.VISIBLE
        // Checked only here, after the adapter has the fresh cards, so the lookup sees the current
        // list.
        if (cardId != -1L) {
            selectCard(cards)
        }
    }

    fun showEmptyState() {
        // Judged by the adapter's current contents, not by new data. A null adapter compares
        // unequal to 0, which leaves the list visible.
        val isEmpty = (adapter?.itemCount == 0)
        requireView().findViewById<LinearLayout>(R.id.noDataView).visibility = if (isEmpty) View.VISIBLE else View.GONE
        requireView().findViewById<RecyclerView>(R.id.golfRecyclerView).visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    override fun showLoading() {
        super.resetHost()

        hideNoConnection()
    }

    companion object {
        /**
         * A null for either id is sent as -1.
         */
        fun toGolfMarkets(
            cardId: Long? = null,
            marketId: Long? = null
        ) = GlobalNavDirections.actionGlobalGolfFragment(cardId = cardId ?: -1, marketId = marketId ?: -1)
    }

}
