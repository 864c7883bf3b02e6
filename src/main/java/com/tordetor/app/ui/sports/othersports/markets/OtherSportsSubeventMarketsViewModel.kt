/*
 * Loads one subevent from GolfCardSource and turns each emitted ResultState into LiveData view
 * state for the markets screen. A successful result also drives a bookmaker edge-case banner,
 * whose callback pushes bookmaker codes into a separate stream. Nothing is published until
 * loadSubEvent is called. The remaining methods hand off to the injected collaborators: bookmaker
 * lookup, preferred bookies, sync status, odds format and bet selection. openJalvedor navigates to
 * the stake screen through BaseActivity.
 */
package com.tordetor.app.ui.sports.othersports.markets

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper
import com.tordetor.app.ui.common.edgecasebanner.EdgeCaseBannerUiModel
import com.tordetor.app.utils.common.SingleLiveEvent
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet

import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.jalvedor.store.JalveDorRepository
import app.model.EdgeCaseBanner
import app.model.Odd
import app.model.OddsFormat
import app.model.ResultState
import app.betting.Subevent
import app.data.repository.AppPreferencesStore
import app.domain.contract.BookmakerRepository
import app.domain.contract.GolfCardSource
import app.domain.contract.PreferencesStore

import javax.inject.Inject

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

open class OtherSportsSubeventMarketsViewModel @Inject
constructor(
    private val otherSportsUseCase: GolfCardSource,
    private val jalvedorRepository: JalveDorRepository,
    private val bookmakersUseCase: BookmakerRepository,
    private val userStatsRepository: AppPreferencesStore,
    private val userPreferencesUseCase: PreferencesStore,
    private val betSelectorViewModel: BetSelectorViewModelHelper
) : ViewModel() {
    private val mutableViewState = MutableLiveData<ViewState>()
    private val mutableBookmakerBanner = MutableLiveData<EdgeCaseBannerUiModel?>()

    val viewState: LiveData<ViewState> = mutableViewState
    val bookmakerBanner: LiveData<EdgeCaseBannerUiModel?> = mutableBookmakerBanner

    // Filled only by the banner callback set up in updateBookmakerBanner, carrying the code list
    // that callback receives.
    private val mutableBookmakers = SingleLiveEvent<List<String>>()
    val bookmakers: LiveData<List<String>> = mutableBookmakers

    // A non-null payload builds a banner from its available bookmaker codes. A null payload clears
    // the banner, so a banner from an earlier emission is not left showing.
    private fun updateBookmakerBanner(bookmakerBannerPayload: EdgeCaseBanner?) {
        if (bookmakerBannerPayload != null) {
            mutableBookmakerBanner.value = EdgeCaseBannerUiModel(
                background = R.drawable.ic_red_tool_tip_rectangle,
                codes = bookmakerBannerPayload.availableBookMakers,
                textId = R.string.edge_case_bookmakers_event_text
            ) { bookmakers ->
                mutableBookmakers.value = bookmakers
            }
        } else {
            mutableBookmakerBanner.value = null
        }
    }

    // Error and ApiCallError both become an error state with their message, and Maintenance
    // becomes serverError. Only Success touches the banner, and it sets the banner before the
    // success state is published. Other results leave the banner as it was.
    private fun updateViewState(result: ResultState<Subevent>) {
        mutableViewState.value = when (result) {
            is ResultState.Success -> {
                updateBookmakerBanner(result.data.edgeCaseBannerDomainModel)
                ViewState.success(result.data)
            }
            is ResultState.Error -> ViewState.error(result.errorMsg)
            ResultState.Idle -> ViewState.idle()
            is ResultState.ApiCallError -> ViewState.error(result.errorMsg)
            is ResultState.Maintenance -> ViewState.serverError()
        }
    }

    fun findBookmaker(bookmakerCode: String?): Bookmaker? = bookmakersUseCase.findBookmakerByCode(bookmakerCode)

    // Loading is posted at once, before the flow emits. The collection runs in viewModelScope, so
    // it ends when the ViewModel is cleared, and every emission goes through updateViewState.
    fun loadSubEvent(subEventId: Long) {
        mutableViewState.value = ViewState.loading()
        viewModelScope.launch {
            otherSportsUseCase.getGolfPlayers(subEventId)
                .collect { result ->
                    updateViewState(result)
                }
        }
    }

    fun isBookmakerAvailable(bookmakerCode: String) = userPreferencesUseCase.isBookiePreferred(bookmakerCode)

    fun getPreferredBookmakerCodes(): List<String> = userPreferencesUseCase.getPreferredBookieCodes()

    // The directions are built from the repository, the bookie view model and the odds. Navigation
    // happens only when activity is a BaseActivity, so a null or other Activity makes the call do
    // nothing.
    fun openJalvedor(activity: Activity?, bookieViewModel: JalvedorViewModel, odds: List<Odd>) {
        val navDirections = JalvedorStakeFragment.createDirections(
            jalvedorRepository,
            bookieViewModel,
            odds
        )

        (activity as? BaseActivity)?.navigateTo(navDirections, "Jalvedor_Stake")
    }

    fun hasUserStats(): Boolean = userStatsRepository.isSyncEnabled()
    // The event name is the category with a suffix; for example, "Tennis" is tracked as
    // "Tennis_Subevent".
    open fun trackSubeventCategory(categoryName: String) {
        AnalyticsTracker.track(ScreenEvent(categoryName + "_Subevent", null, null))
    }

    open fun getBetSelectorSummary(): OddsFormat {
        return betSelectorViewModel.oddsFormat()
    }

    open fun getSelectedIds(): List<Long> {
        return betSelectorViewModel.getSelectedBetIds()
    }

    // The pair from the helper is returned unchanged: a list of bets and a Boolean.
    open fun selectBet(topBets: Bet): Pair<List<Bet>, Boolean> {
        return this.betSelectorViewModel.toggleBet(topBets)
    }
}
