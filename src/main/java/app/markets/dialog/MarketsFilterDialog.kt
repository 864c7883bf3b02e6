/*
 * Lists the available markets in a bottom sheet and hands the user's market filter back to the
 * host. The host calls setFilterArguments before showing it. onViewCreated then builds
 * MarketsAdapter with this dialog as its MarketsFilterView, fills it from filterSource and sets
 * the empty view. The adapter reads the starting filter from betFilter and reports a choice
 * through onMarketsSelected. That method wraps the choice in a SelectedMarket for the callback and
 * dismisses the dialog.
 */
package app.markets.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.SectionTab
import app.model.SelectedMarket
import app.model.TipSortOrder
import app.coupons.AvailableMarkets
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.R
import com.tordetor.app.ui.views.common.DividerItemDecoration
import com.tordetor.app.ui.views.football.MarketsAdapter
import com.tordetor.app.ui.views.football.MarketsFilterView
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.domain.model.response.tordetor.market.MarketType

/**
 * Bottom sheet dialog that lists the available markets and reports
 * the market filter the user chooses.
 */
class MarketsFilterDialog : BottomSheetDialogFragment(), MarketsFilterView {

    /**
     * Markets adapter
     */
    private var adapter: MarketsAdapter? = null

    /**
     * Callback reporting the selected filter
     */
    private var onFilterSelected: ((SectionTab, SelectedMarket) -> Unit)? = null

    /**
     * Available markets, set by setFilterArguments.
     */
    private var filterSource: AvailableMarkets? = null

    /**
     * Current selection, set by setFilterArguments.
     */
    private var selection: SelectedMarket? = null

    companion object {

        val TAG: String = MarketsFilterDialog::class.java.canonicalName

        fun newInstance() = MarketsFilterDialog()
    }

    private fun updateEmptyState() {
        // A null adapter makes this comparison false, so the list stays shown. requireView throws
        // if there is no view.
        val empty = adapter?.itemCount == 0

        requireView().findViewById<View>(R.id.no_data)
                .setVisibility(if (empty) View.VISIBLE else View.GONE)
        requireView().findViewById<RecyclerView>(R.id.market_list)
                ?.also {
                    it.isVisible = empty.not()
                }
    }

    /**
     * Must run before onViewCreated, which reads filterSource only once.
     */
    fun setFilterArguments(source: AvailableMarkets?, selected: SelectedMarket?, onMarketFilterSelected: (SectionTab, SelectedMarket) -> Unit) {
        filterSource = source
        onFilterSelected = onMarketFilterSelected
        selection = selected
    }

    /**
     * A null sectionTab falls back to SectionTab.MARKET. The fourth and sixth SelectedMarket
     * values are fixed here at false and 1L, whatever the adapter sends.
     */
    override fun onMarketsSelected(sortByFilter: List<Long>?, categoriesFilter: List<Long>?, tipSortOrder: TipSortOrder?, sectionTab: SectionTab?, sortByPeriod: String?) {
        onFilterSelected
                ?.invoke(sectionTab ?: SectionTab.MARKET,
                        SelectedMarket(sortByFilter, categoriesFilter, tipSortOrder, false, sortByPeriod, 1L))
        dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Use custom view layout
        return inflater.inflate(R.layout.fragment_available_markets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Applies AppBottomSheetDialogTheme to the host activity, not just to this dialog, before
        // super.onViewCreated runs.
        activity?.also {
            it.setTheme(R.style.AppBottomSheetDialogTheme)
        }

        super.onViewCreated(view, savedInstanceState)

        adapter = MarketsAdapter(this)
        view.findViewById<RecyclerView>(R.id.market_list)
                ?.also {
                    it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                }?.also {
                    it.adapter = this.adapter
                }

        // The divider is added only if the drawable resolves.
        ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)?.also { dvr ->
            view.findViewById<RecyclerView>(R.id.market_list)?.also {
                it.addItemDecoration(DividerItemDecoration(dvr))
            }
        }

        // Closing dismisses without invoking the callback.
        view.findViewById<View>(R.id.close_markets)
                ?.setOnClickListener {
                    dismissAllowingStateLoss()
                }

        filterSource?.also {
            adapter?.setMarketsData(it)
            updateEmptyState()
        }
    }

    /**
     * When no selection was passed, falls back to the WINNER market type, no categories, popular
     * order and the in-play match outcome label. getString needs the fragment to be attached to a
     * context.
     */
    override val betFilter: SelectedMarket
        get() = selection ?: SelectedMarket(listOf<Long>(MarketType.WINNER.typeId),
                listOf<Long>(), TipSortOrder.POPULAR, false, getString(R.string.in_play_match_outcome), 1L)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
