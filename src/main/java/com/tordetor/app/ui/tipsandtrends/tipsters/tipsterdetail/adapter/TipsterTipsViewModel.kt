/*
 * Turns TipsterTip domain objects into TipsterTipUi rows and relays row actions back to the
 * screen. setTips builds the rows in viewModelScope and posts them to tips. Each row carries the
 * selected bet ids, the account's odds format and two callbacks. Read-more emits the tip on
 * tipsterTips. Placing a bet emits a JalvedorNavigationModel built from the bet selection store.
 * The class also stores non-blank search queries and forwards preferred-bookmaker checks.
 */
package com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.adapter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.TipsterTip
import app.data.repository.BetSelectionStore
import app.domain.contract.AccountSource
import app.domain.contract.PreferencesStore
import app.domain.contract.PriceSource
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.model.JalvedorNavigationModel
import com.tordetor.app.ui.tipsandtrends.tipsters.tipsterdetail.model.TipsterTipUi
import com.tordetor.app.utils.common.SingleLiveEvent
import com.tordetor.domain.model.response.tordetor.market.Bet
import kotlinx.coroutines.launch
import javax.inject.Inject

class TipsterTipsViewModel @Inject constructor(
    private val tipsterUseCase: PriceSource,
    private val settingsUseCase: AccountSource,
    private val selectedBetsRepository: BetSelectionStore,
    private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {
    private val _tips = MutableLiveData<List<TipsterTipUi>>()
    val tips: LiveData<List<TipsterTipUi>> = _tips

    private val _tipsterTips = SingleLiveEvent<TipsterTip>()
    val tipsterTips: LiveData<TipsterTip> = _tipsterTips

    private val _selectedBets = SingleLiveEvent<JalvedorNavigationModel>()
    val selectedBets: LiveData<JalvedorNavigationModel> = _selectedBets

    private val _searchQuery = MutableLiveData<String>()
    val searchQuery: LiveData<String> = _searchQuery

    /**
     * The store is only read here. It reports whether the store contains the bet and lists every
     * stored bet.
     */
    private fun toggleBet(bet: Bet) =
            _selectedBets.setValue(
                JalvedorNavigationModel(
                    betAdded = selectedBetsRepository.containsBet(bet),
                    bets = selectedBetsRepository.getBets()
                )
            )

    private fun updateTip(tipster: TipsterTip) = _tipsterTips.setValue(tipster)

    fun postSearchQuery(query: String?) {
        // Null, empty or whitespace-only queries are ignored, so searchQuery keeps the last
        // non-blank value.
        if (!query.isNullOrBlank()) {
            _searchQuery.value = query
        }
    }

    fun isPreferredBookmaker(bookmakerCode: String) = userPreferencesUseCase.isBookiePreferred(bookmakerCode)

    fun setTips(tips: List<TipsterTip>) {
        viewModelScope.launch {
            // postValue may merge rapid successive updates, so only the latest list can reach
            // observers.
            _tips.postValue(transformToUi(tips))
        }
    }

    internal suspend fun transformToUi(tipsterTips: List<TipsterTip>): List<TipsterTipUi> {
        // The selection is read once per call, and this one list is shared by every row. Bets
        // selected later are not reflected until setTips runs again.
        val selectedBetIds = selectedBetsRepository.getBets().map { it.betId }.toMutableList()
        val oddsFormat = settingsUseCase.getAccountInfo().oddsFormat
        return tipsterTips.map {
            // onBetPlace ignores its second argument and acts only on the bet.
            TipsterTipUi(
                tipsterTip = it,
                selectedBetIds = selectedBetIds,
                oddsFormat = oddsFormat,
                onReadMoreClick = { tipsterTip -> updateTip(tipsterTip) },
                onBetPlace = { bet, _ -> toggleBet(bet) }
            )
        }
    }
}
