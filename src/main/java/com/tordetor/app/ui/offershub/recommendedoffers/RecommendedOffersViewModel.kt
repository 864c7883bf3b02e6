/*
 * Loads the recommended offers config and exposes it to the UI through read-only LiveData, along
 * with loading, empty and error state. It also adds bets to the bet builder and builds a
 * JalvedorViewModel for placing a single bet. getRecommendedOffers runs in viewModelScope and
 * writes to the backing MutableLiveData fields. addBet and placeBetInJalvedor both report through
 * callbacks and attach an OffersHubBetAddedEvent built by buildBetAddedEvent, which uses a
 * one-based position.
 */
package com.tordetor.app.ui.offershub.recommendedoffers

import app.model.OddsFormat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.ui.offershub.OffersHubSection
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.analytics.OffersHubBetAddedEvent
import app.jalvedor.store.JalveDorRepository
import app.model.Odd
import app.model.ResultState
import app.domain.contract.BetBuilderSource
import app.domain.contract.JalveDorSource
import app.domain.contract.BookmakerRepository
import app.domain.contract.ConfigSource
import app.domain.contract.PreferencesStore
import kotlinx.coroutines.launch
import javax.inject.Inject

class RecommendedOffersViewModel @Inject constructor(
    private val getRecommendedOffersUseCase: ConfigSource,
    private val betSelectionUseCase: BetBuilderSource,
    private val userPreferencesUseCase: PreferencesStore,
    private val bookmakersUseCase: BookmakerRepository,
    private val appConfigUseCase: JalveDorSource,
    private val jalvedorRepository: JalveDorRepository
) : ViewModel() {

    /**
     * These mutable backing fields are written only inside this class; observers get them as the
     * read-only LiveData properties below.
     */
    private val _recommendedOffers = MutableLiveData<List<UiRecommendedOffer>>()
    private val _isLoading = MutableLiveData<Boolean>()
    private val _errorSignal = MutableLiveData<Unit>()
    private val _hasOffers = MutableLiveData<Boolean>()
    private val _sectionName = MutableLiveData<String>()

    val recommendedOffers: LiveData<List<UiRecommendedOffer>> = _recommendedOffers
    val errorSignal: LiveData<Unit> = _errorSignal
    val sectionName: LiveData<String> = _sectionName
    val isLoading: LiveData<Boolean> = _isLoading
    val hasOffers: LiveData<Boolean> = _hasOffers

    fun getRecommendedOffers() {
        viewModelScope.launch {
            // hasOffers is set true at the start of each load, so an earlier empty or error state
            // is cleared while loading.
            _hasOffers.value = true
            _isLoading.value = true

            when (val result = getRecommendedOffersUseCase.getConfig()) {
                is ResultState.Success -> {
                    _sectionName.value = result.data.sectionName
                    // An empty offers list sets hasOffers to false but still publishes the empty
                    // list and the section name.
                    _hasOffers.value = result.data.recommendedOffers.isNotEmpty()
                    _recommendedOffers.value = result.data.recommendedOffers.toUiRecommendedOffers()
                }
                is ResultState.Error -> {
                    _hasOffers.value = false
                    // An error publishes only a Unit signal; recommendedOffers and sectionName
                    // keep their previous values.
                    _errorSignal.value = Unit
                }
                else -> {
                }
            }

            // This runs after whichever when branch matched, including the empty else branch for
            // other ResultState types, so loading always ends when getConfig returns.
            _isLoading.value = false
        }
    }

    /**
     * A null betIds list is treated as empty, and containsAll on an empty list is true, so null
     * returns true.
     */
    fun areBetsSelected(betIds: List<Long>?) =
        betSelectionUseCase.getSelectedIds().containsAll(betIds ?: emptyList())

    fun getSelectionState() = betSelectionUseCase.getBetBuilderState()

    fun addBet(
        bet: Bet,
        addErrorSnackBar: (
            betList: List<Bet>,
            isChecked: Boolean
        ) -> Unit,
        index: Int,
        recommendedOffer: UiRecommendedOffer,
        betAddedAnalyticsCallback: (OffersHubBetAddedEvent) -> Unit
    ) {
        val betAdded = betSelectionUseCase.addBet(
            bet = bet,
            callback = addErrorSnackBar
        )

        // The analytics callback fires only when the bet builder reports that the bet was added;
        // addErrorSnackBar is handed to addBet as its callback.
        if (betAdded) {
            betAddedAnalyticsCallback.invoke(
                buildBetAddedEvent(
                    index,
                    bet,
                    recommendedOffer
                )
            )
        }
    }

    fun placeBetInJalvedor(
        bet: Bet,
        callback: (
            jalvedorViewModel: JalvedorViewModel,
            jalvedorRepository: JalveDorRepository,
            odds: List<Odd>,
            analyticsEvent: OffersHubBetAddedEvent
        ) -> Unit,
        index: Int,
        recommendedOffer: UiRecommendedOffer
    ) {
        // When the bet has no bookmaker code, nothing is built and the callback is never invoked.
        bet.bookmakerCode?.let { bookie ->
            val analyticsEvent = buildBetAddedEvent(
                index,
                bet,
                recommendedOffer
            )
            // Runs before bet.odds is read below, so the jalvedor view model and the callback both
            // see odds after this call. The analytics event is built before it.
            bet.updateOddsWithBetID()
            val jalvedorViewModel = JalvedorViewModel(
                bookieCode = bookie,
                getBookmakerCallback = bookmakersUseCase::findBookmakerByCode,
                betIds = listOf(bet.betId),
                bets = listOf(bet),
                offers = null,
                extraBets = null,
                odds = bet.odds,
                oddsFormat = betSelectionUseCase.getBetBuilderState() ?: OddsFormat.DECIMAL,
                betBookmakerList = null,
                betBettingOffers = null,
                listOfBookiesToPromote = appConfigUseCase.getSelections(),
                jalvedorErrors = null
            )

            callback.invoke(
                jalvedorViewModel,
                jalvedorRepository,
                bet.odds.orEmpty(),
                analyticsEvent
            )
        }
    }

    fun isBookmakerAvailable(bookmakerCode: String) =
        userPreferencesUseCase.isBookiePreferred(bookmakerCode)

    /**
     * index is zero-based and stored as a one-based string, so index 0 becomes "1".
     */
    private fun buildBetAddedEvent(
        index: Int,
        bet: Bet,
        recommendedOffer: UiRecommendedOffer
    ) = OffersHubBetAddedEvent(
        index = (index + 1).toString(),
        categoryName = bet.categoryName,
        bannerType = recommendedOffer.bannerType.name,
        title = recommendedOffer.title,
        subtitle1 = recommendedOffer.subtitleOne,
        subtitle2 = recommendedOffer.subtitleTwo,
        section = OffersHubSection.RECOMMENDED_OFFERS
    )
}
