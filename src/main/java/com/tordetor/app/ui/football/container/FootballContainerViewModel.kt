/*
 * Publishes to the UI a count of reports for today's date, read from ReportSource, and lets the UI
 * clear report data or ask whether the favourites overlay is still due. The count reaches
 * observers through the matchCount LiveData.
 */
package com.tordetor.app.ui.football.container

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.ReportSource
import app.model.ApiQueryConstants
import app.text.DateUtils
import com.tordetor.data.storage.PreferenceStore
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class FootballContainerViewModel @Inject constructor(
    private val cardUseCase: ReportSource,
    private val storage: PreferenceStore
) : ViewModel() {

    private val _matchCount = MutableLiveData<Int>()
    val matchCount: LiveData<Int> = _matchCount

    /**
     * Each call launches a new coroutine that keeps collecting, so every count the flow emits is
     * written to matchCount; calling again adds another collector rather than replacing the first.
     */
    fun getNumberOfLiveMatches() {
        viewModelScope.launch {
            // The date is fixed when the coroutine starts, so a running collector keeps querying
            // that same day.
            val date = DateUtils.formatCompactDateSafe(Date())
            cardUseCase.getReportCount(date, ApiQueryConstants.FilterEvent.NONE).collect {
                // Setting value directly requires the main thread, which viewModelScope uses by
                // default.
                _matchCount.value = it
            }
        }
    }

    /**
     * Only the report source is cleared; matchCount keeps its last value until the flow emits
     * again.
     */
    fun refresh() {
        cardUseCase.clearReport()
    }

    /**
     * The overlay is shown until storage holds the flag that it was already shown.
     */
    fun shouldShowFavouritesOverlay(): Boolean {
        return !storage.contains("LocalStorageConstants.FAVOURITES_OVERLAY_SHOWN")
    }
}
