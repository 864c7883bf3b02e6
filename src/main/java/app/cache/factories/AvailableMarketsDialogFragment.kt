package app.cache.factories

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.model.SectionTab
import app.model.SelectedMarket
import app.model.TipSortOrder
import app.viewmodel.ViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.views.common.DividerItemDecoration
import com.tordetor.app.ui.views.football.AvailableMarketsAdapter
import com.tordetor.app.ui.views.football.MarketsFilterView
import com.tordetor.app.utils.common.AndroidResourceProvider
import com.tordetor.domain.model.response.tordetor.market.Market
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_available_markets.*

open class AvailableMarketsDialogFragment : BottomSheetDialogFragment(), MarketsFilterView {
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    // This is lazy because viewModelFactory is only set by injection in onAttach. First access
    // must come after that.
    private val viewModel: AvailableMarketsViewModel? by lazy {
        ViewModelProviders.of(this, viewModelFactory)[AvailableMarketsViewModel::class.java]
    }

    private var adapter: AvailableMarketsAdapter? = null

    private var dateKey: String? = null

    private val resourceUtils: AndroidResourceProvider by lazy {
        AndroidResourceProvider(TordetorApplication.get().applicationContext)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs before onCreate, so the factory is ready before any view-model access.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key may be null, and it is passed unchanged to loadMarkets.
            dateKey = it.getString(KEY_DATE)
        }
    }

    companion object {
        private val tag = AvailableMarketsDialogFragment::class.java.canonicalName
        fun getTag(): String? = tag

        fun newInstance(key: String?): AvailableMarketsDialogFragment {
            val fragment = AvailableMarketsDialogFragment()
            val args = Bundle()
            args.putString(KEY_DATE, key)
            fragment.arguments = args
            return fragment
        }

        private const val KEY_DATE = "AvailableMarketsDialogFragment.KEY_DATE"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_available_markets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.setTheme(R.style.AppBottomSheetDialogTheme)
        super.onViewCreated(view, savedInstanceState)
        adapter = AvailableMarketsAdapter(this)
        market_list?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        market_list?.adapter = adapter

        val bottomDecor = resourceUtils.getDrawable(R.drawable.list_divider)

        bottomDecor?.let { market_list?.addItemDecoration(DividerItemDecoration(it)) }

        // Observers are bound to the view lifecycle, so they detach in onDestroyView and are added
        // again with the next view.
        viewModel?.markets?.observe(viewLifecycleOwner, Observer {
            showMarkets(it)
        })
        viewModel?.noMarketsEventLive?.observe(viewLifecycleOwner, Observer {
            showNoData()
        })
        // A load runs each time a view is created. Both observers are registered first, so neither
        // outcome is missed.
        viewModel?.loadMarkets(dateKey)

        close_markets?.setOnClickListener { dismissAllowingStateLoss() }
    }

    // Showing the list also hides no_data, which undoes an earlier no-markets event.
    private fun showMarkets(markets: List<Market>) {
        adapter?.submitList(markets)
        no_data.gone()
        market_list?.show()
    }

    private fun showNoData() {
        no_data.show()
        market_list?.gone()
    }

    override fun onMarketsSelected(ids: List<Long>?, cardIds: List<Long>?, tipSort: TipSortOrder?, type: SectionTab?, key: String?) {
        // The selection is saved before the tab type, and then the sheet closes, even if state has
        // already been saved.
        viewModel?.saveSelection(ids, cardIds, tipSort, key)
        type?.let { viewModel?.saveSelectionType(it) }
        dismissAllowingStateLoss()
    }

    override val betFilter: SelectedMarket?
        get() = viewModel?.getSelectionData()

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
