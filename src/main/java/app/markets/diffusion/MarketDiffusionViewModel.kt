/*
 * Sets up live best-odds updates for the bets in a list of markets and publishes matching bets as
 * view state. initBestOddsUpdates closes any earlier session and gathers the bets from every
 * market except requested-bet markets. It builds one subscription path from their bet ids, market
 * ids and bookmaker codes, then opens a new session and keeps it in cardState. While the path is
 * built, each bet gets observers that republish it when its best odd comes from diffusion, and
 * that store a normalized bet when a diffusion odd arrives.
 */
package app.markets.diffusion

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.banners.BannerSource
import app.jalvedor.store.BettingViewModel
import app.jalvedor.store.RepositoryProvider
import app.data.repository.OddsCache
import app.diffusion.session.CallType
import app.diffusion.session.SessionHandler
import app.diffusion.session.SessionHandlerManager
import app.domain.contract.BookmakerRepository
import app.domain.contract.FavouritesStore
import app.model.Odd
import app.model.OddsSource
import f.d.b.x0.odds.BetOdds
import app.text.joinWithPipe
import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MarketDiffusionViewModel @Inject constructor(
    private val repositoryFactory: RepositoryProvider,
    private val oldCardRepository: BettingViewModel,
    private val oddsRepository: OddsCache,
    private val liveOddsUpdatesUseCase: FavouritesStore,
    private val bookmakersUseCase: BookmakerRepository
) : ViewModel(), BannerSource {

    /**
     * Holds the current session; it is passed back into closeSession and openSession so each call
     * can act on the previous one.
     */
    private var cardState: SessionHandler? = null
    private val bestOddsLiveData = MutableLiveData<ViewState>()
    val bestOdds: LiveData<ViewState> = bestOddsLiveData

    override val repository: FavouritesStore
        get() = liveOddsUpdatesUseCase


    /**
     * The sets remove duplicates, so two bets on market 7 add only one event entry. Observation
     * starts on the main thread because LiveData observe must be called there.
     */
    private fun buildPath(bets: Set<Bet>, owner: LifecycleOwner): String {
        val events = mutableSetOf<String>()
        val bettingTypes = mutableSetOf<String>()
        bets.forEach { bet ->
            events.add(bet.marketId.toString())
            bettingTypes.add(bet.betId.toString())
            viewModelScope.launch(Dispatchers.Main) {
                observeBestOdds(bet.betId, owner)
            }
        }
        return BetOdds.path(
            bettingTypes,
            events,
            bookmakersUseCase.getBookmakerCodes().joinWithPipe()
        )
    }

    /**
     * Both observers are tied to the owner's lifecycle, so they stop when it is destroyed; only
     * values whose source is DIFFUSION are acted on.
     */
    private fun observeBestOdds(betId: Long, owner: LifecycleOwner) {
        oldCardRepository.getBet(betId).observe(owner) { bet ->
            bet?.let {
                if (bet.bestOdd()?.oddsSource == OddsSource.DIFFUSION) {
                    bestOddsLiveData.value = ViewState.success(bet)
                }
            }
        }
        oddsRepository.observeOdds(betId).observe(owner) { odd ->
            odd?.let {
                if (odd.oddsSource == OddsSource.DIFFUSION) {
                    updateBetWithOdds(odd)
                }
            }
        }
    }

    /**
     * Does nothing if no bet with odd.betId is found; otherwise the normalized bet is handed to
     * putBet.
     */
    private fun updateBetWithOdds(odd: Odd) {
        oldCardRepository.getBetById(odd.betId)?.let { bet ->
            oddsRepository.normalizeBet(bet).also { newBet ->
                oldCardRepository.putBet(newBet)
            }
        }
    }

    /**
     * Keeps whatever closeSession returns as the new state.
     */
    fun refreshCardState() {
        cardState = SessionHandlerManager.closeSession(cardState)
    }

    fun initBestOddsUpdates(
        markets: List<Market>,
        lifecycleOwner: LifecycleOwner,
    ) {
        // Closing first means the earlier session is ended before the replacement is opened.
        viewModelScope.launch(Dispatchers.IO) {
            refreshCardState()
            val bets = markets
                .filter { marketItem ->
                    marketItem.marketTypeId != MarketType.REQUESTED_BETS.typeId
                }
                .flatMap { marketItem -> marketItem.bets }
                .toSet()
            // All bets share a single path, so the session gets a one-element list.
            val socket = listOf(buildPath(bets, lifecycleOwner))
            cardState = SessionHandlerManager.openSession(
                list = socket,
                sessionHandler = cardState,
                repositoryFactory = repositoryFactory,
                callType = CallType.BOOKMAKER_ODDS,
                coroutineScope = viewModelScope,
                tag = MarketDiffusionViewModel::class.simpleName
            )
        }
    }

}
