/*
 * Asks AccessChecker whether access is available and publishes a completed ViewState only on
 * success; any other result is ignored, so the screen stays as it is until the next call.
 */
package com.tordetor.app.ui.maintenance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.AccessChecker
import app.model.ResultState
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.utils.common.SingleLiveEvent
import javax.inject.Inject
import kotlinx.coroutines.launch

class MaintenanceViewModel @Inject constructor(
    private val useCase: AccessChecker
) : ViewModel() {

    private val mutableState: SingleLiveEvent<ViewState> =
        SingleLiveEvent()

    val state: SingleLiveEvent<ViewState> = mutableState

    fun checkAPIHealth() {
        // viewModelScope cancels a pending check when the view model is cleared.
        viewModelScope.launch {
            when (useCase.hasAccess()) {
                is ResultState.Success -> {
                    mutableState.value = ViewState.completed()
                }
                else -> Unit
            }
        }
    }
}
