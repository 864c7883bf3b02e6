/*
 * Exposes per-category boost and rab counts to the UI as a ViewState in LiveData. Construction and
 * any later loadBoostCategories call collect the market flow in viewModelScope, and postResult
 * maps each emission to a ViewState. When the data loads, buildState turns it into category items
 * and also sets hasMore and isTruncated, so those two change only when data arrives.
 */
package com.tordetor.app.ui.offershub.boosts.categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.BetTypeCount
import app.model.BetTypeGroup
import app.model.ResultState
import app.domain.contract.MarketSource
import app.domain.contract.StatsSource
import com.tordetor.app.ui.common.ViewState
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class BoostCategoriesViewModel @Inject constructor(
    private val boostsAndRabsUseCase: MarketSource,
    private val categoriesUseCase: StatsSource
) : ViewModel() {

    /**
     * Assigned directly with value, which works because viewModelScope runs on the main thread and
     * collection stays there.
     */
    private val mutableResult = MutableLiveData<ViewState>()
    val result: LiveData<ViewState> = mutableResult

    private val mutableIsTruncated = MutableLiveData<Boolean>()
    val isTruncated: LiveData<Boolean> = mutableIsTruncated

    private val mutableHasMore = MutableLiveData<Boolean>()
    val hasMore: LiveData<Boolean> = mutableHasMore

    init {
        loadBoostCategories(limit = 0, showLoader = true)
    }

    fun loadBoostCategories(limit: Int, showLoader: Boolean) {
        viewModelScope.launch {
            if (showLoader) {
                mutableResult.value = ViewState.loading()
            }

            // showLoader is passed to the source too, and every emission replaces the current
            // result, so a later error overwrites earlier data.
            val flow = boostsAndRabsUseCase.getMarkets(showLoader)
            flow.collect {
                postResult(it, limit)
            }
        }
    }

    private fun postResult(result: ResultState<List<BetTypeCount>>, limit: Int) {
        val result = when (result) {
            is ResultState.Success -> buildState(result.data, limit)
            is ResultState.Error -> ViewState.fromMessage(result.errorMsg)
            // Idle and Maintenance carry no message, so they map to fixed server and network error
            // states.
            ResultState.Idle -> ViewState.serverError()
            is ResultState.ApiCallError -> ViewState.fromMessage(result.errorMsg)
            is ResultState.Maintenance -> ViewState.networkError()
        }

        mutableResult.value = result
    }

    private fun buildState(
        list: List<BetTypeCount>,
        limit: Int
    ): ViewState {
        var items = toCategoryItems(list)
        // A limit of 0 means every category is rendered
        val renderCount = if (limit == 0) items.size else limit
        // hasMore is checked before the cut and isTruncated after it. Example: limit 0 with five
        // categories gives renderCount 5, so three items remain, hasMore is true and isTruncated
        // is false. With limit 2, all five stay and isTruncated is true.
        mutableHasMore.value = items.size > 3

        if (renderCount > 3) {
            items = items.take(3)
        }

        mutableIsTruncated.value = items.size > 3

        return ViewState.success(items)
    }

    private fun toCategoryItems(list: List<BetTypeCount>): List<BoostAndRabCategoryItem> {
        return list.map { BetTypeCount ->
            val category = categoriesUseCase.getStat(BetTypeCount.categoryGroupId)
            val logo = category?.logo ?: ""
            val name = category?.name ?: ""
            // Boost and rab totals each add numberOfBets over entries whose betTypeId is in that
            // group's ids. For example, boost entries of 2 and 5 give 7, and no matches give 0.
            val boostsSum: Int = BetTypeCount.betTypesToBetCountMapping
                .filter { it.betTypeId in BetTypeGroup.BOOSTS.ids }
                .sumBy { it.numberOfBets }
            val rabsSum: Int = BetTypeCount.betTypesToBetCountMapping
                .filter { it.betTypeId in BetTypeGroup.RABS.ids }
                .sumBy { it.numberOfBets }

            BoostAndRabCategoryItem(BetTypeCount.categoryGroupId, name, logo, boostsSum, rabsSum)
        }
    }
}
