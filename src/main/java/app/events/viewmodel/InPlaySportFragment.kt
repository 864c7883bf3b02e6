/*
 * Arguments written by create are read once in onCreate, which sets the view model's sport and
 * live-only flag and calls trackSport. onViewCreated builds the list adapter and filter buttons
 * and starts observing the view model's state, and onResume reloads the list each time the page
 * comes back. renderState turns LOADING, COMPLETED and ERROR states into list contents, the empty
 * view and filter-button visibility. The listener callbacks send header taps to the view model and
 * bet picks to the bet builder.
 */
package app.events.viewmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.repository.AppSession
import app.domain.contract.BetBuilderSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.JalveDorSource
import app.domain.contract.PreferencesStore
import app.domain.contract.PromotedOfferSource
import app.events.dialog.EventsFilterDialog
import app.jalvedor.store.JalveDorRepository
import app.markets.dialog.MarketsFilterDialog
import app.model.ApiQueryConstants.FilterEvent
import app.model.OddsFormat
import app.model.SectionTab
import app.model.Sport
import app.text.DateUtils
import com.tordetor.app.R
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.sports.inplaysports.container.InPlayMode
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.banners.CardSubeventItems
import com.tordetor.app.ui.views.banners.SportsAdapterDependencies
import com.tordetor.app.ui.views.banners.SportsItemsBuilder
import com.tordetor.app.ui.views.events.ExpandableSportsAdapter
import com.tordetor.app.ui.views.events.ItemActionListener
import com.tordetor.app.ui.views.events.SportsEventListener
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.util.Date
import javax.inject.Inject

/**
 * One page of the in-play sport container: the sport's matches of the day (ALL) or those in play
 * now (IN_PLAY), listed by card (a tap on a card shows its matches), with the events and markets
 * filters where the mode allows them.
 */
class InPlaySportFragment : BaseFragment(), SportsEventListener, ItemActionListener, SelectedBetsListener {

    /** Which filter buttons the screen shows. */
    enum class FilterState {
        NO_FILTER,
        NO_MARKET,
        ALL_FILTER,
    }

    /**
     * These are lateinit, so reading one before member injection has set it throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appConfigUseCase: JalveDorSource

    @Inject
    lateinit var marketUseCase: PromotedOfferSource

    @Inject
    lateinit var betSelectionUseCase: BetBuilderSource

    @Inject
    lateinit var jalvedorRepository: JalveDorRepository

    @Inject
    lateinit var bookmakersUseCase: BookmakerRepository

    @Inject
    lateinit var eventUseCase: AppSession

    @Inject
    lateinit var userPreferencesUseCase: PreferencesStore

    /**
     * These defaults hold when there is no arguments bundle. onCreate replaces them from the
     * bundle that create writes, where -1 means no id.
     */
    private var mode = InPlayMode.ALL
    private var categoryId: Long = -1
    private var cardId: Long = -1
    private var subeventId: Long = -1
    private var fromLive = false
    /**
     * Null until onViewCreated builds it, so the adapter?. calls in renderState and the callbacks
     * do nothing before then.
     */
    private var adapter: ExpandableSportsAdapter? = null

    /**
     * Both are read from the bet builder on each access, and the fragment stores neither.
     */
    override val marketSelection: OddsFormat get() = betSelectionUseCase.getBetBuilderState()
    override val marketTypeIds: List<Long> get() = betSelectionUseCase.getSelectedIds()

    /**
     * Created on first access, which is in onCreate, using the base class's viewModelFactory.
     * Because ViewModelProvider is scoped to this fragment, it returns the same instance for as
     * long as the fragment's ViewModelStore lives.
     */
    private val viewModel: InPlaySportViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(InPlaySportViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The mode is stored as an enum ordinal, so reordering InPlayMode changes what saved
            // arguments mean, and a stored value outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            mode = InPlayMode.values()[it.getInt(EXTRA_MODE, 0)]
            categoryId = it.getLong(EXTRA_CATEGORY_ID, -1)
            cardId = it.getLong(EXTRA_CARD_ID, -1)
            subeventId = it.getLong(EXTRA_SUBEVENT_ID, -1)
            fromLive = it.getBoolean(EXTRA_FROM_LIVE)
        }
        // When Sport.fromId returns null for the id, TENNIS is used. liveOnly is true only in
        // IN_PLAY mode.
        viewModel.categoryId = Sport.fromId(categoryId) ?: Sport.TENNIS
        viewModel.liveOnly = mode == InPlayMode.IN_PLAY
        viewModel.trackSport()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_in_play_sport, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new adapter is built for each view, so a recreated view starts with an empty list
        // until a state arrives. The last lambda asks the preferences store isBookiePreferred with
        // each value the adapter passes.
        adapter = ExpandableSportsAdapter(
            SportsAdapterDependencies(imageService, this, this, null, null), true, resourceUtils,
            null, null, null, "InPlay_Sport", {}, { userPreferencesUseCase.isBookiePreferred(it) }
        )
        view.findViewById<RecyclerView>(R.id.sportsList).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@InPlaySportFragment.adapter
        }
        view.findViewById<View>(R.id.eventsFilterButton).setOnClickListener { showEventsFilter() }
        view.findViewById<View>(R.id.marketsFilterButton).setOnClickListener { showMarketsFilter() }
        // IN_PLAY starts with both buttons hidden, and renderState never changes that in this
        // mode. ALL starts with both buttons shown.
        setFilterState(if (mode == InPlayMode.IN_PLAY) FilterState.NO_FILTER else FilterState.ALL_FILTER)
        // Observing with viewLifecycleOwner ends the observation when the view is destroyed.
        // LiveData hands the latest state to the observer that a recreated view registers.
        viewModel.state.observe(viewLifecycleOwner, this::renderState)
    }

    override fun onResume() {
        super.onResume()
        // The list reloads on every resume, not only the first one.
        load(FilterEvent.NONE)
    }

    /**
     * The date is read from the clock on every call, so a load after midnight asks for the new
     * day's cards. onHeaderClicked does the same for a single card.
     */
    private fun load(requestType: FilterEvent) {
        if (mode == InPlayMode.IN_PLAY) {
            viewModel.getInPlayCards(requestType)
        } else {
            viewModel.getCards(DateUtils.formatCompactDate(Date()), requestType)
        }
    }

    /**
     * NO_FILTER hides both buttons, ALL_FILTER shows both, and NO_MARKET shows only the events
     * button. The method does nothing when there is no view.
     */
    private fun setFilterState(state: FilterState) {
        val view = view ?: return
        view.findViewById<View>(R.id.eventsFilterButton).visibility =
            if (state == FilterState.NO_FILTER) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.marketsFilterButton).visibility =
            if (state == FilterState.ALL_FILTER) View.VISIBLE else View.GONE
    }

    private fun renderState(state: ViewState?) {
        when (state?.type) {
            ViewStateType.LOADING -> resetHost()
            ViewStateType.COMPLETED -> {
                goBack()
                // A tapped card's matches come as CardSubeventItems and open under its header.
                (state.data as? CardSubeventItems)?.let { adapter?.applySelection(it, -1); return }
                // A COMPLETED state whose data is neither type is handled as an empty list, so the
                // no-data view shows.
                val items = (state.data as? SportsItemsBuilder)?.items.orEmpty()
                adapter?.setHeaders(items, true)
                showNoData(items.isEmpty())
                // Without any cards there is nothing to filter.
                if (mode == InPlayMode.ALL) {
                    // Both conditions must hold for NO_FILTER: an empty list while
                    // hasAvailableCards() is true still gets ALL_FILTER.
                    setFilterState(
                        if (items.isEmpty() && !viewModel.hasAvailableCards()) FilterState.NO_FILTER
                        else FilterState.ALL_FILTER
                    )
                }
            }
            ViewStateType.ERROR -> {
                goBack()
                // An error leaves the current list in place and shows the no-data view only when
                // the adapter holds no items.
                showNoData(adapter?.itemCount == 0)
            }
            // A null state, or a state whose type is null, is ignored.
            null -> {}
        }
    }

    private fun showNoData(empty: Boolean) {
        view?.findViewById<View>(R.id.noDataView)?.visibility = if (empty) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.sportsList)?.visibility = if (empty) View.GONE else View.VISIBLE
    }

    private fun showEventsFilter() {
        EventsFilterDialog.newInstance(0).apply {
            // The dialog gets the view model's cards view data and the current filter. On confirm,
            // the league replaces the filter, is tracked, and the list reloads with
            // FILTERS_SPECIAL.
            setFilterArguments(viewModel.getCardsViewData(), viewModel.filter) { _, league ->
                viewModel.filter = league
                viewModel.trackFilters(league)
                load(FilterEvent.FILTERS_SPECIAL)
            }
        }.show(childFragmentManager, EventsFilterDialog.TAG)
    }

    private fun showMarketsFilter() {
        MarketsFilterDialog.newInstance().apply {
            // findPopularMarket receives the localised match-outcome string. Choosing the RESET
            // tab sets the market filter to null whatever market comes back, and in either case
            // the list reloads.
            setFilterArguments(
                viewModel.findPopularMarket(getString(R.string.in_play_match_outcome)),
                viewModel.marketFilter
            ) { tab, market ->
                viewModel.marketFilter = if (tab == SectionTab.RESET) null else market
                viewModel.trackMarketChange()
                load(FilterEvent.FILTERS_SPECIAL)
            }
        }.show(childFragmentManager, MarketsFilterDialog.TAG)
    }

    /**
     * Follows the same mode split as load: IN_PLAY asks for the in-play card, and ALL asks for the
     * card on today's date.
     */
    override fun onHeaderClicked(cardId: Long) {
        if (mode == InPlayMode.IN_PLAY) viewModel.getInPlayCard(cardId)
        else viewModel.getCard(DateUtils.formatCompactDate(Date()), cardId)
    }

    override fun onPageChanged(position: Int?) {}

    override fun onItemToggled(id: Long?, position: Int) {
        id?.let { onHeaderClicked(it) }
    }

    override fun onItemRemoved(id: Long?) {
        id?.let { adapter?.refreshChildrenOf(it) }
    }

    /**
     * addBet receives this fragment's openJalveDor as a callback.
     */
    override fun onBetMarketSelected(bet: Bet, marketTypeId: Long?) {
        betSelectionUseCase.addBet(bet, ::openJalveDor)
    }

    companion object {
        private const val EXTRA_MODE = "InPlaySportFragment.EXTRA_MODE"
        private const val EXTRA_CATEGORY_ID = "InPlaySportFragment.EXTRA_CATEGORY_ID"
        private const val EXTRA_CARD_ID = "InPlaySportFragment.EXTRA_CARD_ID"
        private const val EXTRA_SUBEVENT_ID = "InPlaySportFragment.EXTRA_SUBEVENT_ID"
        private const val EXTRA_FROM_LIVE = "InPlaySportFragment.EXTRA_FROM_LIVE"

        /**
         * A null card or match id is stored as -1, the same value onCreate uses when a key is
         * missing, so null and absent read alike. For example, create(IN_PLAY, 5, null, 7, false)
         * stores IN_PLAY's ordinal, 5, -1, 7 and false.
         */
        fun create(
            mode: InPlayMode,
            categoryId: Long,
            cardId: Long?,
            subeventId: Long?,
            fromLive: Boolean
        ): InPlaySportFragment = InPlaySportFragment().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_MODE, mode.ordinal)
                putLong(EXTRA_CATEGORY_ID, categoryId)
                putLong(EXTRA_CARD_ID, cardId ?: -1)
                putLong(EXTRA_SUBEVENT_ID, subeventId ?: -1)
                putBoolean(EXTRA_FROM_LIVE, fromLive)
            }
        }
    }
}
