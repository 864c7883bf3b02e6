/*
 * Links the bets screen to the bet-builder source and the preferences store. addBetToSlip hands
 * the bet and callback to the source first. It then maps the nullable market type id to a
 * MarketType and records an analytics event under the fixed "Football_Coupon" label with the given
 * category. The remaining methods pass straight through to the two injected collaborators.
 */
package com.tordetor.app.ui.football.outrights.bets

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.MarketType
import app.analytics.events.JalvedorEventTracker
import app.model.OddsFormat
import app.domain.contract.BetBuilderSource
import app.domain.contract.PreferencesStore
import javax.inject.Inject

open class OutrightsBetsViewModel @Inject constructor(
	private val betSelectionUseCase: BetBuilderSource,
	private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {
	private val stateLiveData: MutableLiveData<ViewState> = MutableLiveData()

	fun getBetSelectionState(): OddsFormat = betSelectionUseCase.getBetBuilderState()

	fun isPreferredBookmaker(bookmakerCode: String): Boolean = userPreferencesUseCase.isBookiePreferred(bookmakerCode)

	fun addBetToSlip(
		bet: Bet,
		marketTypeId: Long?,
		categoryName: String,
		slipSelectedCallback: (List<Bet>, Boolean) -> Unit
	) {
		// The bet is added before tracking.
		betSelectionUseCase.addBet(bet, slipSelectedCallback)

		// The id comes from the fragment's listener callback and may be null. It is passed on
		// unchanged.
		val marketType = MarketType.getMarketTypeFromTypeId(marketTypeId)

		JalvedorEventTracker.trackBetAdded(
			bet,
			"Football_Coupon",
			categoryName,
			marketType
		)
	}

	fun getSelectedBetIds(): List<Long> = betSelectionUseCase.getSelectedIds()
}
