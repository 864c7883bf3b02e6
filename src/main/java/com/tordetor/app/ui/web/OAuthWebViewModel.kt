/*
 * Backs the bookmaker connection screen. The caller sets bookieCode, then calls fetchOAuthUrl to
 * emit loading followed by the result of getBookmakerLogo. submitBookieConnection later records
 * the connection. Both methods do nothing while bookieCode is null.
 */
package com.tordetor.app.ui.web

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.BookmakerRepository
import app.domain.contract.PreferencesStore
import app.domain.contract.SessionStore
import app.model.ResultState
import com.tordetor.app.ui.common.ViewState
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class OAuthWebViewModel @Inject constructor(
    private val bookmakersUseCase: BookmakerRepository,
    private val userStatsUseCase: SessionStore,
    private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {
    private val mutableState = MutableLiveData<ViewState>()
    val state: LiveData<ViewState> = mutableState

    var oauthUrl: String? = null
    var bookieCode: String? = null
    var bookieNameOrUrlState: String? = null

    /**
     * In addition to mapping the result to a ViewState, a Success with non-null data stores that
     * string in bookieNameOrUrlState. Every other outcome leaves the earlier value in place.
     */
    private fun updateState(state: ResultState<String?>) {
        this.mutableState.value = when (state) {
            is ResultState.Success -> state.data?.let{ bookieNameOrUrlState = it; ViewState.success(it) } ?: ViewState.fromMessage(null)
            is ResultState.Error -> ViewState.fromMessage(state.errorMsg)
            is ResultState.Idle -> ViewState.serverError()
            else -> ViewState.fromMessage(null)
        }
    }

    fun fetchOAuthUrl() {
        if (bookieCode != null) {
            viewModelScope.launch {
                // bookieCode is read again inside the coroutine, so a value cleared after the
                // outer check emits nothing.
                bookieCode?.let{
                    mutableState.value = ViewState.loading()
                    val oauthState = bookmakersUseCase.getBookmakerLogo(it)
                    updateState(oauthState)
                }
            }
        }
    }

    fun submitBookieConnection() {
        bookieCode?.let{
            // These two calls run synchronously on the caller's thread, before any of the
            // background work starts.
            bookmakersUseCase.setBookmakerFlag(true, it)
            userStatsUseCase.clearSession()

            // GlobalScope is not tied to this view model, so the work keeps running after the
            // screen is cleared. Its steps run in order: add the preference, refresh bookmakers,
            // then check session expiry.
            GlobalScope.launch {
                    userPreferencesUseCase.addPreferredBookies(listOf(it))
                    bookmakersUseCase.refreshBookmakers()
                if(userStatsUseCase.isSessionExpired()) userPreferencesUseCase.clearSportPreferences()
            }
        }
    }
}
