/*
 * Loads the popular markets for a date key from report storage and writes market selections to two
 * stores. loadMarkets looks up the football category id, builds a store key from that id and the
 * date key, then publishes either the market list or a no-markets event. Every save writes to both
 * the report source and the betting store.
 */
package app.cache.factories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.jalvedor.store.BettingViewModel
import app.domain.contract.ReportSource
import app.domain.contract.StatsSource
import app.model.CategoryGroup
import app.model.SectionTab
import app.model.SelectedMarket
import app.model.TipSortOrder
import com.tordetor.domain.model.response.tordetor.market.Market
import javax.inject.Inject

class AvailableMarketsViewModel @Inject constructor(
    private val categoriesUseCase: StatsSource,
    private val cardUseCase: ReportSource,
    private val oldCardRepository: BettingViewModel
) : ViewModel() {

    private val marketsLiveData = MutableLiveData<List<Market>>()
    val markets: LiveData<List<Market>> = marketsLiveData

    private val noMarketsEvent = MutableLiveData<Unit>()
    val noMarketsEventLive: LiveData<Unit> = noMarketsEvent

    fun loadMarkets(key: String?) {
        // Falls back to 0 when no football stat exists, so the owner lookup still runs.
        val footballId = categoriesUseCase.getStat(CategoryGroup.FOOTBALL.groupId)?.id ?: 0L
        val storeKey = cardUseCase.getReportOwner(key, footballId)
        val card = cardUseCase.getReportStatus(storeKey.toString())
        val markets = card?.availableMarkets?.availablePopularMarkets
        // A null list and an empty list both raise the no-markets event, and markets keeps
        // whatever value it held before.
        if (markets.isNullOrEmpty()) {
            noMarketsEvent.value = Unit
        } else {
            marketsLiveData.value = markets
        }
    }

    fun getSelectionData(): SelectedMarket? = oldCardRepository.getMarketFilter()

    fun saveSelectionType(type: SectionTab) {
        cardUseCase.setReportFilter(type)
        oldCardRepository.setScreenState(type)
    }

    fun saveSelection(markets: List<Long>?, cards: List<Long>?, sortOrder: TipSortOrder?, key: String?) {
        cardUseCase.saveReport(markets, cards, sortOrder, false, key)
        // Passes mutable copies of the lists, and null lists stay null. The same false flag goes
        // to both stores.
        oldCardRepository.applyFilter(markets?.toMutableList(), cards?.toMutableList(), sortOrder, false, key)
    }

}
