/*
 * Loads and saves the settings screen's values, publishing screen state through uiState and
 * one-shot signals through event. Only this class writes the private mutable holders behind them.
 * Each public method except isPushNotificationEnabled launches its work in viewModelScope, so the
 * work is cancelled when the ViewModel is cleared. getSettingsConfig merges account info with the
 * verifier's flag into one success state. saveReceiveBetUpdates publishes loading, then completed
 * or serverError.
 */
package com.tordetor.app.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordetor.app.ui.common.ResourceState
import com.tordetor.app.utils.common.SingleLiveEvent
import app.domain.contract.AgeVerifier
import app.domain.contract.AccountSource
import app.model.AppSettings
import app.model.OddsFormat
import app.model.ResultState
import kotlinx.coroutines.launch
import javax.inject.Inject

class SettingsViewModel @Inject constructor(
    private val settingsUseCase: AccountSource,
    private val pushNotificationsUseCase: AgeVerifier
): ViewModel() {

    private val mutableUiState = MutableLiveData<ResourceState>()
    val uiState: LiveData<ResourceState> = mutableUiState

    /**
     * Receives a SettingsEmpty only when verifyAge returns a value other than the one requested.
     */
    private val mutableEvent = SingleLiveEvent<SettingsEmpty>()
    val event: LiveData<SettingsEmpty> = mutableEvent

    fun getSettingsConfig() {
        viewModelScope.launch {
            mutableUiState.value = ResourceState.factory.success(
                data = settingsUseCase.getAccountInfo().copy(isPushNotificationEnabled = pushNotificationsUseCase.isAgeVerified())
            )
        }
    }

    /**
     * Answers at once from settingsUseCase.isAccountLocked(), while getSettingsConfig takes the
     * flag from pushNotificationsUseCase.isAgeVerified().
     */
    fun isPushNotificationEnabled() = settingsUseCase.isAccountLocked()

    fun saveIsPushNotificationEnabled(enable: Boolean) {
        viewModelScope.launch {
            val append = pushNotificationsUseCase.verifyAge(enable)
            // verifyAge returns the value it ended up with. Requesting true and getting false back
            // fires the event, while true and true stays silent.
            if (append != enable) {
                mutableEvent.value = SettingsEmpty()
            }
        }
    }

    fun saveOddsFormat(value: OddsFormat) {
        viewModelScope.launch {
            // No state is published, so observers get no loading or result for this save.
            settingsUseCase.saveAccountInfo(value)
        }
    }

    fun saveReceiveBetUpdates(enable: Boolean) {
        viewModelScope.launch {
            // Loading is set before the suspending update, so the screen shows progress until
            // publishResult replaces it.
            mutableUiState.value = ResourceState.factory.loading()
            publishResult(settingsUseCase.updateAccount(enable))
        }
    }

    /**
     * Success maps to completed, and every other state (Idle is a failed connection) to serverError.
     */
    private fun publishResult(resultState: ResultState<Unit>) {
        mutableUiState.value = when(resultState) {
            is ResultState.Success -> ResourceState.factory.completed()
            else -> ResourceState.factory.serverError()
        }
    }
}
