/*
 * Backs a bookmaker details screen. It saves and reads stored credentials for a bookmaker code,
 * and it runs a forget-and-logout flow whose progress the UI observes through state. The logout
 * path posts loading, removes the preferred bookie and then runs a credential check whose result
 * picks the final ViewState. On success it also deletes that bookmaker's stored bets and clears
 * sport preferences. All work runs in viewModelScope, so it is cancelled when the ViewModel is
 * cleared.
 */
package com.tordetor.app.ui.account.bookmakers.manage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.persistence.bets.PersistenceManager
import app.model.ResultState
import app.domain.contract.CredentialSource
import app.domain.contract.PreferencesStore
import com.tordetor.app.ui.common.ViewState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Inject

class BookmakerManageDetailsViewModel @Inject constructor(
    private val bookmakerManageDetailsUseCase: CredentialSource,
    private val userPreferencesUseCase: PreferencesStore,
    private val persistenceManager: PersistenceManager
) : ViewModel() {

    /**
     * Must be assigned before forgetAndLogoutBookmaker runs, or reading it throws.
     * deleteDraveNor reads it too.
     */
    lateinit var bookmakerCode: String

    private val mutableState: MutableLiveData<ViewState> = MutableLiveData()
    val state: LiveData<ViewState> = mutableState

    /**
     * Returns the launched Job so a caller can join it before reading the credentials back.
     */
    fun saveBookmakerCredentials(bookmakerCode: String, username: String, password: String): Job {
        return viewModelScope.launch {
            bookmakerManageDetailsUseCase.storeCredentials(bookmakerCode, username, password)
        }
    }

    fun getCredentials(bookmakerCode: String): Pair<String, String> {
        return bookmakerManageDetailsUseCase.splitCredentials(bookmakerCode)
    }

    fun forgetAndLogoutBookmaker() {
        viewModelScope.launch {
            mutableState.value = ViewState.loading()
            userPreferencesUseCase.removePreferredBookie(bookmakerCode)

            // The preferred bookie has already been removed before this check runs, whatever its
            // outcome.
            val result = bookmakerManageDetailsUseCase.validateCredentials(bookmakerCode)
            handleLogoutResult(result)
        }
    }

    /**
     * A null result falls to the else branch and gives an error state with no message, as does any
     * ResultState subtype not listed here.
     */
    private suspend fun handleLogoutResult(result: ResultState<Boolean>?) {
        when (result) {
            is ResultState.Success -> {
                // Deletion runs in its own IO coroutine and is not awaited, so completed can be
                // posted before the bets are gone.
                deleteDraveNor()
                userPreferencesUseCase.clearSportPreferences()
                mutableState.value = ViewState.completed()
            }
            is ResultState.Error -> {
                mutableState.value = ViewState.fromMessage(result.errorMsg)
            }
            is ResultState.Idle -> {
                mutableState.value = ViewState.serverError()
            }
            else -> {
                mutableState.value = ViewState.fromMessage(null)
            }
        }
    }

    private fun deleteDraveNor() {
        viewModelScope.launch(Dispatchers.IO) {
            persistenceManager.deleteBookmakerBets(bookmakerCode)
        }
    }
}
