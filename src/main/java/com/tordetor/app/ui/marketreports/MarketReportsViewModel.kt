/*
 * Loads market report odds for a date, report type and race category, and enriches each report
 * with formatted previous odds and a bookmaker logo. It flags the report with the largest market
 * share swing and publishes the outcome as a ViewState. It also forwards bet selection to
 * BetBuilderSource. Tooltip dismissal state lives in JalveDorStore under keys built from the
 * report type and tooltip type names.
 */
package com.tordetor.app.ui.marketreports

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.OddsFormat
import app.model.ResultState
import app.market.type.CategoryType
import app.betting.report.OddsReport
import app.betting.report.ReportType
import app.domain.contract.BetBuilderSource
import app.domain.contract.JalveDorStore
import app.domain.contract.BookmakerRepository
import app.bets.odds.OddsFormatter
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.utils.common.SingleLiveEvent
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class MarketReportsViewModel @Inject constructor(
    private val marketReportsUseCase: JalveDorStore,
    private val betSelectionUseCase: BetBuilderSource,
    private val bookmakersUseCase: BookmakerRepository,

) : ViewModel() {

    private val mutableUiState = SingleLiveEvent<ViewState>()
    val uiState: LiveData<ViewState> = mutableUiState

    private val mutableToolTipDisabled = SingleLiveEvent<Unit>()
    val toolTipDisabled: LiveData<Unit> = mutableToolTipDisabled

    /**
     * Bet Selection business logic
     */

    fun selectBet(
        bet: Bet,
        deselectOutcome: ((outcomeToRemove: List<Bet>, addNewBet: Boolean) -> Unit)?
    ) =
        betSelectionUseCase.addBet(bet, deselectOutcome ?: { _, _ -> })

    fun getOddsFormat() = betSelectionUseCase.getBetBuilderState()

    fun getSelectedBetIds() = betSelectionUseCase.getSelectedIds()

    fun disableToolTip(marketReportsType: ReportType, toolTipType: ToolTipType) {
        // Runs on the IO dispatcher, so the store call stays off the main thread and the event has
        // to be sent with postValue.
        viewModelScope.launch(Dispatchers.IO) {
            // Removes the entry keyed by report and tooltip name; for example, STEAMER with
            // DESCRIPTION gives the key STEAMER_DESCRIPTION.
            marketReportsUseCase.removeJalveDorEntry(buildToolTipKey(marketReportsType, toolTipType))
            mutableToolTipDisabled.postValue(Unit)
        }
    }

    fun loadMarketReports(
        date: Date,
        reportType: ReportType,
        raceCategoryType: CategoryType,
        showAllMarketReport: Boolean,
    ) {
        viewModelScope.launch {
            // Loading is set before collection starts. Every emitted result then replaces the
            // state, so a flow that emits several times updates the screen several times.
            mutableUiState.value = ViewState.loading()
            marketReportsUseCase.getJalveDorOffers(date, reportType, raceCategoryType, showAllMarketReport)
                .collect { result ->
                    when (result) {
                        is ResultState.Success -> {
                            // Enrichment changes the reports in place before they are published,
                            // so observers see the formatted odds, logos and swing flag together.
                            result.data.applyBookmakerLogos(getOddsFormat())
                            result.data.markBiggestSwing()
                            mutableUiState.value = ViewState.success(result.data)
                        }

                        is ResultState.Error -> {
                            mutableUiState.value = ViewState.fromMessage(result.errorMsg)
                        }

                        is ResultState.Idle -> {
                            // An Idle result is shown as a server error, not as loading.
                            mutableUiState.value = ViewState.serverError()
                        }

                        else -> mutableUiState.value = ViewState.fromMessage(null)
                    }
                }
        }
    }

    /**
     * True when the store has an entry under the key built by buildToolTipKey from the report type
     * and tooltip type names.
     */
    fun isToolTipDisabled(marketReportsType: ReportType, toolTipType: ToolTipType) =
        marketReportsUseCase.isJalveDorEntry(buildToolTipKey(marketReportsType, toolTipType))

    private fun buildToolTipKey(reportType: ReportType, toolTipType: ToolTipType) =
        "${reportType.name}_${toolTipType.name}"

    private fun List<OddsReport>?.applyBookmakerLogos(oddsFormat: OddsFormat?) {
        this?.forEach {
            // A mover shows the odds it moved from; any other report shows its best original odds,
            // both formatted in the given odds format.
            it.previousOdds =
                if (it.isMover()) OddsFormatter.displaySingleString(
                    it.movedFromOddsFractional,
                    it.movedFromOddsDecimal.toString(),
                    oddsFormat
                )
                else OddsFormatter.displaySingleString(
                    it.bestOriginalOddsFractional,
                    it.bestOriginalOddsDecimal.toString(),
                    oddsFormat
                )
            // The logo is overwritten even when there is no code or no matching bookmaker, which
            // leaves it null in that case.
            val bookmaker = it.movedByBookmaker?.bookmakerCode?.let { code -> bookmakersUseCase.findBookmakerByCode(code) }
            it.movedByBookmaker?.logoURL = bookmaker?.logoURL
        }
    }

    private fun List<OddsReport>.markBiggestSwing() {
        if (isEmpty()) return

        var biggestSwingIndex = 0
        var largestSwing = 0.0

        forEachIndexed { index, oddsReport ->
            if (largestSwing < oddsReport.averageMarketShareSwing) {
                largestSwing = oddsReport.averageMarketShareSwing
                biggestSwingIndex = index
            }
        }

        if (biggestSwingIndex < this.size) {
            this[biggestSwingIndex].setHasBiggestSwing(true)
        }
    }
}
