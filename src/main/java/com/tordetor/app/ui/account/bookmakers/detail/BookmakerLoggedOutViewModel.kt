/*
 * Forgets a bookmaker account, posting loading and then completed on a single ViewState stream.
 * The steps run in sequence: remove the preferred bookie, call isBookmakerActive with the same
 * code, then clear sport preferences.
 */
package com.tordetor.app.ui.account.bookmakers.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.BookmakerSource
import app.domain.contract.PreferencesStore
import com.tordetor.app.ui.common.ViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

class BookmakerLoggedOutViewModel @Inject constructor(
    private val passwordManagerUserCase: BookmakerSource,
    private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {

    private val mutableState: MutableLiveData<ViewState> = MutableLiveData()
    val stateLiveData: LiveData<ViewState> = mutableState

    fun forgetAccount(bookmakerCode: String) {
        viewModelScope.launch {
            mutableState.postValue(ViewState.loading())
            userPreferencesUseCase.removePreferredBookie(bookmakerCode)
            // The returned value is discarded, so completed follows whatever this call reports, as
            // long as no step throws.
            passwordManagerUserCase.isBookmakerActive(bookmakerCode)
            userPreferencesUseCase.clearSportPreferences()
            mutableState.postValue(ViewState.completed())
        }
    }
}
