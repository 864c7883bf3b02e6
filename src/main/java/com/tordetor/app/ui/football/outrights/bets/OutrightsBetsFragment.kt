/*
 * Shows the bets of one outright market in a vertical list and passes a tapped bet to the view
 * model, which adds it to the slip. The market travels as a JSON string in the navigation
 * arguments. buildDirections serializes it with Gson, and onCreate parses it back and keeps its
 * bets and title. The adapter is built in onAttach, so it exists before setupViews attaches it to
 * the RecyclerView and loads the stored bets in onViewCreated. When the adapter holds no items,
 * onNoContent shows the empty view instead of the list.
 */
package com.tordetor.app.ui.football.outrights.bets

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.tordetor.app.R
import com.tordetor.app.common.TordetorApplication
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.BaseFragment
import com.tordetor.app.ui.common.BasePresenter
import com.tordetor.app.ui.common.BaseView
import com.tordetor.app.ui.markets.OutrightsListMarketsFragmentDirections
import com.tordetor.app.ui.views.markets.BetAdapter
import com.tordetor.app.ui.views.adapters.base.SelectedBetsListener
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import app.model.OddsFormat
class OutrightsBetsFragment :
	BaseFragment(),
	BaseView,
	SelectedBetsListener {
	private var adapter: BetAdapter? = null
	private var bets: List<Bet> = ArrayList()
	private var title: String? = null

	/**
	 * Resolved through the base class's factory on first access. The bound reference in onAttach
	 * is that first access.
	 */
	private val outrightsBetsViewModel: OutrightsBetsViewModel by lazy {
		ViewModelProvider(this, viewModelFactory)[OutrightsBetsViewModel::class.java]
	}

	companion object {
		fun buildDirections(
			market: Market,
			cardId: Long,
			title: String?
		): NavDirections {
			// The whole market is sent as a string argument, so onCreate must parse it with the
			// same Gson mapping.
			val marketJson = Gson().toJson(market)

			return OutrightsListMarketsFragmentDirections.actionToOutrightsBets(cardId, title, marketJson)
		}
	}

	private fun setupViews() {
		(activity as? BaseActivity)?.toolbar?.run {
			setNavIconAsHamburger(activity)
			updateSingleTitle(this@OutrightsBetsFragment.title)
		}

		(requireView().findViewById<RecyclerView>(R.id.outrightBetsRecycleView)).adapter = adapter

		(requireView().findViewById<RecyclerView>(R.id.outrightBetsRecycleView)).layoutManager =
			LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

		updateBets(bets)
	}

	override fun onNoContent() {
		// With no adapter, null == 0 is false, so the list stays visible and the empty view stays
		// hidden.
		val isEmpty = adapter?.itemCount == 0

		requireView().findViewById<ConstraintLayout>(R.id.outrightBetsNoDataView).visibility =
			if (isEmpty) View.VISIBLE else View.GONE

		requireView().findViewById<RecyclerView>(R.id.outrightBetsRecycleView).visibility =
			if (isEmpty) View.GONE else View.VISIBLE
	}

	override fun onBetMarketSelected(
		bet: Bet,
		marketTypeId: Long?
	) {
		// The view model adds the bet and then tracks it. The callback relays the resulting
		// selected bets and flag to addBetsToSlip.
		outrightsBetsViewModel.addBetToSlip(bet, marketTypeId, categoryName.football) { selectedBets, selected ->
			addBetsToSlip(selectedBets, selected)
		}
	}

	override val marketSelection: OddsFormat
		get() = outrightsBetsViewModel.getBetSelectionState()

	fun updateBets(bets: List<Bet>) {
		adapter?.setBets(bets)

		// Visibility is only recomputed here when the list comes out empty.
		if (adapter?.itemCount == 0) {
			onNoContent()
		}
	}

	override val marketTypeIds: List<Long>
		get() = outrightsBetsViewModel.getSelectedBetIds()

	override fun onAttach(context: Context) {
		super.onAttach(context)

		// Starts with an empty list, and setupViews fills it later. Evaluating the bound reference
		// creates the lazy view model at attach time.
		adapter = BetAdapter(
			ArrayList(),
			this,
			isExpanded = TordetorApplication.getInstance().repositoryFactory.userStatsRepository.isSyncEnabled(),
			resourceUtils = stringProvider,
			isPreferredBookmakerFunction = outrightsBetsViewModel::isPreferredBookmaker
		)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let { args ->
			val fragmentArgs = OutrightsBetsFragmentArgs.fromBundle(args)
			val marketJson = fragmentArgs.market
			// Parses the JSON produced by buildDirections back into a Market. Only its bets are
			// kept.
			val market = Gson().fromJson(marketJson, Market::class.java)
			val marketTypeId = market.marketTypeId
			val marketKey = market.marketName

			bets = market.bets
			val cardId = fragmentArgs.cardId
			title = fragmentArgs.title
		}
	}

	override val layoutId = R.layout.fragment_outrights_bets

	override val presenter: BasePresenter<*>? = null

	override fun onResume() {
		super.onResume()
		// Every row is rebound on each resume, and the expanded flag is re-read from the current
		// sync setting.
		adapter?.notifyDataSetChanged()

		adapter?.setExpanded(TordetorApplication.getInstance().repositoryFactory.userStatsRepository.isSyncEnabled())
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?
	) {
		super.onViewCreated(view, savedInstanceState)
		setupViews()
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
