/*
 * Loads bookmaker offers for either a racing category or a single football event, turns them into
 * content items and publishes loading, success or error states through one LiveData. loadOffers
 * picks the path. Each path sets a loading state, then collects a flow on viewModelScope and
 * converts every emitted ResultState into a ViewState. Mapping reads the bookmaker selection from
 * offerData when each result arrives, not when loading starts. openJalvedorStake builds a stake
 * view model for one bet, stores it in the repository and then opens the stake screen.
 */
package app.offers

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bet.sort.BookmakerOffersMapper
import app.jalvedor.store.JalveDorRepository
import app.betting.Subevent
import app.data.repository.UserSettings
import app.domain.contract.EventDataSource
import app.domain.contract.OfferSource
import app.domain.contract.PreferencesStore
import app.markets.diffusion.BookmakersViewModel
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.model.ResultState
import app.offers.items.ContentItem
import app.race.model.RacingDetailsModel
import com.tordetor.app.ui.jalvedor.JalvedorStakeFragment
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.betselector.BetSelectorViewModelHelper
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class OffersViewModel @Inject constructor(
        private val meetingsUseCase: OfferSource,
        private val footballUseCase: EventDataSource,
        private val jalvedorRepository: JalveDorRepository,
        private val appConfigRepository: UserSettings,
        private val betSelectorViewModel: BetSelectorViewModelHelper,
        private val userPreferencesUseCase: PreferencesStore,
        ) : ViewModel() {
        /**
         * Only this class writes the state. Each load first posts loading, and every later
         * emission from the flow replaces the previous state.
         */
        private val stateLiveData=MutableLiveData<ViewState>()
    val state:LiveData<ViewState> =stateLiveData
    private var raceDate : Date?=null
    var filter: CategoryType? =null
    /**
     * Supplies the selected bookmakers for mapping and the lookup behind getBookmaker. While it is
     * null, getBookmaker returns null and the mappers receive a null bookmaker list.
     */
    var offerData: BookmakersViewModel? =null



    fun isBookmakerHidden(bookmakerCode: String): Boolean {
        return userPreferencesUseCase.isBookiePreferred(bookmakerCode)
    }


     /**
      * A null code returns null without consulting offerData.
      */
     fun getBookmaker(bookmakerCode: String?) = bookmakerCode?.let { offerData?.getBookmaker(it) }
     fun getSelectedOdds() = betSelectorViewModel.oddsFormat()
     fun getSelectedBetIds() = betSelectorViewModel.getSelectedBetIds()
  private fun getConfiguredBookmakerCodes() = appConfigRepository.recentSearches

    // A racing category loads its meetings; without one the id is a football subevent.
    fun loadOffers(urlSegment: RacingCategory?, namedEntity: Long) {
       if (urlSegment != null) {
           loadRacingMeetings(urlSegment,namedEntity,raceDate,filter)
       } else {
           loadFootballSubevent(namedEntity)
       }
    }

    private fun loadFootballSubevent(event: Long) {
        stateLiveData.value = ViewState.UiStateFactory.loading()
        // The collector lives until the flow completes or the view model is cleared, so a flow
        // that keeps emitting keeps refreshing the state.
        viewModelScope.launch {
            footballUseCase.getEventMarkets(event,false).collect {
                applyMeetingsResult(it)
            }
        }
    }


    private fun loadRacingMeetings(category: RacingCategory, entityId: Long, date: Date?, filter: CategoryType?) {
        stateLiveData.value = ViewState.UiStateFactory.loading()
        viewModelScope.launch {
            // With no date the request uses the current moment, and with no filter it uses
            // CategoryType.ALL. The filter field itself stays null.
            meetingsUseCase.getOffers(category, entityId, date ?: Date(), filter ?: CategoryType.ALL).collect {
                applySubeventResult(it)
            }
        }
    }

    private fun applySubeventResult(result: ResultState<RacingDetailsModel>) {
        // The when is exhaustive over ResultState, so adding a subtype fails to compile until it
        // gets a branch here. Error and ApiCallError both show their errorMsg.
        stateLiveData.value = when (result) {
            is ResultState.Success -> ViewState.UiStateFactory.success(mapRaceSubevent(result.data))
            is ResultState.Error -> ViewState.UiStateFactory.fromMessage(result.errorMsg)
            is ResultState.ApiCallError -> ViewState.UiStateFactory.fromMessage(result.errorMsg)
            ResultState.Idle -> ViewState.UiStateFactory.serverError()
            is ResultState.Maintenance -> ViewState.UiStateFactory.networkError()
        }
    }

    private fun applyMeetingsResult(result: ResultState<Subevent>) {
        stateLiveData.value = when (result) {
            is ResultState.Success -> ViewState.UiStateFactory.success(mapRacingMeetings(result.data))
            is ResultState.Error -> ViewState.UiStateFactory.fromMessage(result.errorMsg)
            is ResultState.ApiCallError -> ViewState.UiStateFactory.fromMessage(result.errorMsg)
            ResultState.Idle -> ViewState.UiStateFactory.serverError()
            is ResultState.Maintenance -> ViewState.UiStateFactory.networkError()
        }
    }

    /**
     * filterNotNull drops null offer entries, but a null offers list is passed on as null.
     */
    private fun mapRacingMeetings(subevent: Subevent): List<ContentItem> =
        BookmakerOffersMapper.buildOfferItems(subevent.markets, subevent.offers?.filterNotNull(), offerData?.getSelectedBookmakers()?.bookmakers)

    /**
     * If raceSubevent is null, both markets and offers reach the mapper as null.
     */
    private fun mapRaceSubevent(event: RacingDetailsModel): List<ContentItem> =
        BookmakerOffersMapper.buildOfferItems(event.raceSubevent?.markets, event.raceSubevent?.offers, offerData?.getSelectedBookmakers()?.bookmakers)

    fun openJalvedorStake(context: Context, bet: Bet) {
        // A bet without a bookmaker does nothing.
        bet.bookmaker?.let { bookmaker ->
            val viewModel = JalvedorViewModel(
                bookieCode = bookmaker.bookmakerCode,
                getBookmakerCallback = ::getBookmaker,
                betIds = listOf(bet.betId),
                bets = listOf(bet),
                offers = null,
                extraBets = null,
                odds = bet.odds,
                oddsFormat = getSelectedOdds(),
                betBookmakerList = null,
                betBettingOffers = null,
                listOfBookiesToPromote = getConfiguredBookmakerCodes(),
                jalvedorErrors = null,
            )

            // The stake screen reads the view model from the bet slip store.
            jalvedorRepository.setJalvedorView(viewModel)
            (context as? BaseActivity)?.openFragment(
                JalvedorStakeFragment.createDirections(null, viewModel, bet.odds ?: emptyList()),
                "Jalvedor_Stake",
            )
        }
    }
}
