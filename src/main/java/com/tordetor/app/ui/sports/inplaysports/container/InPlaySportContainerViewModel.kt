/*
 * Exposes a live match count for a sport to the UI. getNumberOfLiveMatches formats today's date
 * and asks the report source for rows of kind "match". It pushes each count the returned flow
 * emits into an event LiveData that observers read through liveMatchCount. refresh only clears the
 * report source and starts no new count.
 */
package com.tordetor.app.ui.sports.inplaysports.container

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.utils.common.SingleLiveEvent
import app.domain.contract.ReportSource
import app.model.Sport
import app.text.DateUtils
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class InPlaySportContainerViewModel @Inject constructor(
    private val cardUseCase: ReportSource
) : ViewModel() {

    /**
     * Written only inside this ViewModel; liveMatchCount is its read-only view.
     */
    private val mutableLiveMatchCount: SingleLiveEvent<Int> = SingleLiveEvent()
    val liveMatchCount: LiveData<Int> = mutableLiveMatchCount

    fun getNumberOfLiveMatches(categoryID: Sport) {
        viewModelScope.launch {
            // Today's date in compact form scopes the count to the current day.
            val currentDate = DateUtils.formatCompactDateSafe(Date())

            cardUseCase
                .countReportRows(categoryID, currentDate, "match")
                .collect {
                    // Each emitted count replaces the previous one. viewModelScope runs on the
                    // main dispatcher, so setting value directly is allowed. Each call launches
                    // its own collector, which lasts until the flow ends or the ViewModel is
                    // cleared.
                    mutableLiveMatchCount.value = it
                }
        }
    }

    fun refresh() {
        cardUseCase.clearReport()
    }
}
