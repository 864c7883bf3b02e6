/*
 * Shows the bets of one special outright market. The navigation arguments supply a title and a
 * market id, onResume asks the view model to load that market, and the completed state fills the
 * header text and the bet list adapter. The view model is created in onCreate before the observer
 * and the adapter, so onResume, onViewCreated and the two overridden properties all rely on
 * onCreate having run first. Bet taps come back through SelectedBetsListener and pass through the
 * view model's toggle into openJalveDor.
 */
package com.tordetor.app.ui.football.outrights.specials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.app.ui.views.football.MarketBetsAdapter
import com.tordetor.app.ui.views.football.items.FootballBetViewItem
import com.tordetor.app.ui.views.common.RecyclerWithDiffusion
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.domain.model.response.tordetor.market.Bet

/**
 * The fragment is its own SelectedBetsListener, so the adapter reports taps back to
 * onBetMarketSelected.
 */
open class OutrightsSpecialMarketFragment : BaseFragment(), SelectedBetsListener {
    /**
     * Both stay null when no arguments bundle is set. In that case onResume loads nothing and the
     * toolbar receives a null title.
     */
    private var marketTitle: String? = null
    private var marketId: Long? = null

    lateinit var viewModel: OutrightsSpecialMarketViewModel
    private lateinit var adapter: MarketBetsAdapter
    /**
     * Both overrides read through to the view model on every access. Because viewModel is
     * lateinit, reading them before onCreate throws.
     */
    override val marketSelection get() = viewModel.jalveDorGroup
    override val marketTypeIds: List<Long> get() = viewModel.marketTypeIds

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(OutrightsSpecialMarketViewModel::class.java)

        // The fragment itself is the lifecycle owner, so states are delivered only while it is
        // started. States other than COMPLETED are ignored.
        viewModel.state.observe(this, Observer { state ->
            when (state.type) {
                ViewStateType.COMPLETED -> handleBetsLoaded(state.data as List<FootballBetViewItem>)
                else -> { }
            }
        })

        arguments?.let {
            val args = OutrightsSpecialMarketFragmentArgs.fromBundle(it)
            marketTitle= args.title
            marketId = args.marketId
        }

        // isPreferredBookmaker is passed as a bound function reference, so the view model must
        // already be assigned when this line runs.
        adapter = MarketBetsAdapter(this, viewModel::isPreferredBookmaker)
    }

    private fun handleBetsLoaded(list: List<FootballBetViewItem>) {
        // The header takes the first item's headerTitle, and an empty list sets null text.
        // requireView needs the view to exist whenever a state is delivered.
        requireView().findViewById<AppMediumTextView>(R.id.headerTextView).text = list.firstOrNull()?.headerTitle
        adapter.setItems(list)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_outrights_special_market, container, false)
    }

    override fun onResume() {
        super.onResume()
        (activity as? BaseActivity)?.toolbar?.apply {
            setToolbarReceipt(activity, marketTitle)
            setNavIconAsHamburger(activity)
        }
        // The market is loaded on every resume, so coming back to this screen fetches it again.
        marketId?.let {
            viewModel.loadSpecialMarket(it)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call skips setup when the layout has no content_list. The qualified this picks
        // the fragment's adapter rather than the RecyclerView's own adapter property.
        requireView().findViewById<RecyclerWithDiffusion>(R.id.content_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@OutrightsSpecialMarketFragment.adapter
        }
    }

    override fun onBetMarketSelected(bet: Bet, marketId: Long?) {
        viewModel.getBetSelection(bet).apply {
            // The second value of the selection pair is passed to openJalveDor inverted, while the
            // first is passed unchanged.
            openJalveDor(first, !second)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * OutrightsSpecialsFragment.onSpecialClicked uses this to open the screen with a market's
         * name as title and its id.
         */
        fun toNavDirections(title: String, marketId: Long): NavDirections {
            return GlobalNavDirections.actionGlobalOutrightsSpecialMarketFragment(title, marketId)
        }
    }
}
