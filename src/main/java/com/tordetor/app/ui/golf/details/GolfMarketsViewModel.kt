package com.tordetor.app.ui.golf.details

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.jalvedor.store.JalveDorRepository
import app.betting.Subevent
import app.domain.contract.BookmakerRepository
import app.domain.contract.LiveEventSource
import app.domain.contract.PreferencesStore
import app.domain.contract.SessionStore
import app.model.Odd
import app.model.OddsFormat
import app.model.ResultState
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.utils.common.MarketMerger
import com.tordetor.domain.model.response.tordetor.market.Bet
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Loads the golf markets for a card into view state and passes bookmaker, odds format and bet
 * selection queries on to its helpers.
 */
open class GolfMarketsViewModel @Inject constructor(
    private val golfUseCase: LiveEventSource,
    private val userStatsUseCase: SessionStore,
    private val bookmakersUseCase: BookmakerRepository,
    private val jalvedorRepository: JalveDorRepository,
    private val betSelector: BetSelectorViewModelHelper,
    private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    private val mutableMarkets = MutableLiveData<EdgeCaseBannerUiModel>()
    val markets: LiveData<EdgeCaseBannerUiModel> = mutableMarkets

    /**
     * Maps every ResultState to a ViewState. Only Success carries data, merged into one market
     * list. Idle becomes a server error and Maintenance becomes a network error.
     */
    private fun dispatchResult(result: ResultState<List<Subevent>>) {
        // Assigns the LiveData value directly, so this must run on the main thread. requestMarkets
        // collects on viewModelScope, whose default dispatcher is the main one.
        mutableState.value = when (result) {
            is ResultState.ApiCallError -> ViewState.fromMessage(result.errorMsg)
            is ResultState.Error -> ViewState.fromMessage(result.errorMsg)
            ResultState.Idle -> ViewState.serverError()
            is ResultState.Maintenance -> ViewState.networkError()
            is ResultState.Success -> {
                ViewState.success(MarketMerger.buildMarketList(result.data))
            }
        }
    }

    /**
     * Query a bookmaker by its code
     * @param bookmakerCode identifier
     * @return Bookmaker
     */
    open fun getBookmaker(bookmakerCode: String?) = bookmakersUseCase.findBookmakerByCode(bookmakerCode)

    /**
     * Get if the bookmaker is enabled from the list of supported bookmakers.
     * @param bookmakerCode
     * @return true if user has selected bookmaker, false otherwise
     */
    fun isBookmakerSupported(bookmakerCode: String) = userPreferencesUseCase.isBookiePreferred(bookmakerCode)

    fun getPreferredBookmakerCodes(): List<String> = userPreferencesUseCase.getPreferredBookieCodes()

    /**
     * Open the jalvedor stake fragment for input user entry
     * @param activity       activity host
     * @param bookieViewModel bookmaker that will be used in the final bet
     * @param odds           odds used in bet
     */
    fun showJalvedorStake(activity: Activity?, bookieViewModel: JalvedorViewModel, odds: List<Odd>) {
        val direction = JalvedorStakeFragment.createDirections(
                jalvedorRepository,
                bookieViewModel,
                odds
        )
        (activity as? BaseActivity)?.navigateTo(
                direction,
                "Jalvedor_Stake"
        )
    }

    open fun requestMarkets(cardId: String) {
        // Loading is published before the request so the screen shows progress until the first
        // result arrives.
        mutableState.value = ViewState.loading()
        viewModelScope.launch {
            // A cardId that is not a number falls back to 0, so "abc" requests markets for id 0.
            // Each emission replaces the state, and later results overwrite earlier ones.
            golfUseCase.getLiveEventMarkets(cardId.toLongOrNull() ?: 0L).collect { dispatchResult(it) }
        }
    }

    open val isStatsAvailable: Boolean
        get() = userStatsUseCase.isSessionActive()

    /**
     * The odds format which will be displayed in the user interface.
     */
    open val betSelection: OddsFormat
        get() = betSelector.oddsFormat()

    /**
     * Fetch the list of selected bet ids
     */
    open fun getSelectedMarketIds(): List<Long> {
        return betSelector.getSelectedBetIds()
    }

    /**
     * Select or unselect a bet through the bet selector
     * @param bet
     */
    open fun selectBet(bet: Bet): Pair<List<Bet>, Boolean> {
        return betSelector.toggleBet(bet)
    }
}
