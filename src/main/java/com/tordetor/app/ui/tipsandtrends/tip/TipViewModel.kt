/*
 * Loads one tip's details and publishes them as ViewState LiveData, beside pass-through reads of
 * bet selections, odds format and bookmaker preference, and analytics logging. loadTip stores the
 * id, posts loading, cancels any earlier collection and collects the result flow into
 * publishState, which maps each ResultState to a ViewState. Calling loadTip() with no argument
 * reloads the last stored id, and it throws IllegalStateException if no id was ever given.
 */
package com.tordetor.app.ui.tipsandtrends.tip

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.model.CategoryGroup
import app.model.OddsFormat
import app.model.ResultState
import app.bet.recommended.RecommendedTipDetails
import app.data.repository.BetSelectionStore
import app.text.event.AnalyticsEvent
import app.domain.contract.AccountSource
import app.domain.contract.PreferencesStore
import app.domain.contract.ResultSource
import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class TipViewModel @Inject constructor(
    private val tipsUseCases: ResultSource,
    private val selectedBetsRepository: BetSelectionStore,
    private val settingsUseCase: AccountSource,
    private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {

    /**
     * Holds the last id given to loadTip and serves as its default argument for reloads.
     */
    private var tipId: Long? = null

    /**
     * Only the latest load may write state, so a new load cancels this job before a stale flow can
     * overwrite newer results.
     */
    private var loadJob: Job? = null

    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    // Blocks the caller until the settings have been read
    val oddsFormat: OddsFormat
        get() = runBlocking {
            // Account info is fetched on every read, with nothing cached here.
            val accountInfo = settingsUseCase.getAccountInfo()
            return@runBlocking accountInfo.oddsFormat
        }

    /**
     * Each access queries the store again, so the list reflects the current selection.
     */
    val selectedBets: List<Bet>
        get() = selectedBetsRepository.getBets()

    val selectedBetIds: List<Long>
        get() = selectedBetsRepository.getPendingIds()

    fun isBookmakerPreferred(bookmakerCode: String): Boolean =
        userPreferencesUseCase.isBookiePreferred(bookmakerCode)

    fun loadTip(tipId: Long? = this.tipId) {
        // The id is stored before the null check, so a call with null also clears the remembered
        // id.
        this.tipId = tipId

        checkNotNull(tipId) { "Tip ID cannot be null!!!" }
        // Loading is posted synchronously before the coroutine starts, so observers see it before
        // any result.
        mutableState.value = ViewState.factory.loading()

        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            tipsUseCases.getResult(tipId).collect { publishState(it) }
        }
    }

    fun isBetSelected(bet: Bet): Boolean = selectedBetsRepository.containsBet(bet)

    private fun publishState(s: ResultState<RecommendedTipDetails>) {
        // Maintenance maps to networkError and Idle to serverError, while Error and ApiCallError
        // both show their message.
        mutableState.value = when (s) {
            is ResultState.Success -> ViewState.factory.success(s.data)
            is ResultState.Error -> ViewState.factory.fromMessage(s.errorMsg)
            is ResultState.Maintenance -> ViewState.factory.networkError()
            is ResultState.ApiCallError -> ViewState.factory.fromMessage(s.errorMsg)
            is ResultState.Idle -> ViewState.factory.serverError()
        }
    }

    fun trackArticleOpened(tip: RecommendedTipDetails, position: Int) {
        // Position is zero-based, so position 0 is logged as "1" in both events.
        val one = (position.inc()).toString()
        AnalyticsTracker.logInteraction(AnalyticsEvent("tip_article_opened", one).apply {
            addDimension("articleName", tip.title)
            addDimension("tipPosition", one)
        })

        // The second event is logged only when the first tip has a category group id that maps to
        // a name; otherwise it is skipped.
        tip.tips?.firstOrNull()?.categoryGroupIds?.firstOrNull()?.let {
            CategoryGroup.getCategoryGroupNameFromCategoryGroupId(it)?.let { catGroupName ->
                AnalyticsTracker.logInteraction(AnalyticsEvent("Tip_Article_Click", one).apply {
                    addDimension("tipPosition", one)
                    addDimension("categoryGroupName", catGroupName)
                })
            }
        }
    }

    fun trackArticleView(articleName: String?) {
        val params: MutableMap<String, String> = HashMap()
        // A null article name is logged as an empty string.
        params["articleName"] = articleName ?: ""

        val screenEvent = ScreenEvent("Tips_And_Trends_Article", null, params)
        AnalyticsTracker.logScreenView(screenEvent)
    }

}
