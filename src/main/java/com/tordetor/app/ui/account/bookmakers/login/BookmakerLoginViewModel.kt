/*
 * Drives a bookmaker login screen through two LiveData streams, one for a bookmaker's detail and
 * one for the login attempt. loadBookmakerDetail looks up the bookmaker named by bookie and caches
 * the returned bookmaker in bookmakerDetail; bookie must be set first, or nothing is posted. login
 * posts a loading state, links the credentials through the repository, then maps the ResultState
 * to a ViewState. On success it first stores the bookie code as a preferred bookie and clears
 * sport preferences when the session has expired.
 */
package com.tordetor.app.ui.account.bookmakers.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.model.ResultState
import app.domain.contract.BookmakerLookup
import app.domain.contract.BookmakerRepository
import app.domain.contract.PreferencesStore
import app.domain.contract.SessionStore

import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerCredentials
import com.tordetor.domain.model.bookmaker.BookmakerDetail
import com.tordetor.domain.model.bookmaker.LoginResult

import javax.inject.Inject

import kotlinx.coroutines.launch

class BookmakerLoginViewModel @Inject constructor(
    private val bookmakerDetailsUseCase: BookmakerLookup,
    private val bookmakersUseCase: BookmakerRepository,
    private val userStatsUseCase: SessionStore,
    private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {

    private val mutableBookmakerDetail = MutableLiveData<ViewState>()
    val bookmakerDetailState: LiveData<ViewState> = mutableBookmakerDetail

    /**
     * Maps each ResultState to a ViewState: Success carries its data, Error its message, Idle a
     * server error, and any other state a null message.
     */
    private fun postBookmakerDetail(result: ResultState<BookmakerDetail?>) {
        when (result) {
            is ResultState.Success -> {
                // The bookmaker is cached only on success, so an error result leaves the previous
                // value in place.
                bookmakerDetail = result.data?.bookmaker
                mutableBookmakerDetail.value = ViewState.success(result.data)
            }
            is ResultState.Error -> mutableBookmakerDetail.value =
                ViewState.fromMessage(result.errorMsg)
            is ResultState.Idle -> mutableBookmakerDetail.value = ViewState.serverError()
            else -> mutableBookmakerDetail.value = ViewState.fromMessage(null)
        }
    }

    var bookmakerDetail: Bookmaker? = null
        private set

    var bookie: String? = null

    fun loadBookmakerDetail() {
        viewModelScope.launch {
            // With bookie null, the coroutine ends without a lookup or a posted state.
            bookie?.let {
                val bookmakerDetailResult = bookmakerDetailsUseCase.findBookmaker(it)
                postBookmakerDetail(bookmakerDetailResult)
            }
        }
    }

    private val mutableLogin = MutableLiveData<ViewState>()
    val loginState: LiveData<ViewState> = mutableLogin

    private suspend fun addToUserPreferencesIfSuccess(
        loginSuccessResult: ResultState.Success<LoginResult>,
        bookieCode: String?
    ) {
        // Only a SuccessResult payload with a non-empty bookie code is saved, as a one-element
        // list.
        if ((loginSuccessResult.data is LoginResult.SuccessResult) && !bookieCode.isNullOrEmpty()) {
            val bookieList = listOf(bookieCode)
            userPreferencesUseCase.addPreferredBookies(bookieList)
        }
    }

    private suspend fun handleBookmakerLoginResult(loginResult: ResultState<LoginResult>) {
        if (loginResult is ResultState.Success) {
            // This runs in a new coroutine, so the loading state stays until the preference write
            // and the session check finish.
            viewModelScope.launch {
                addToUserPreferencesIfSuccess(loginResult, bookie)
                if (userStatsUseCase.isSessionExpired()) {

                    userPreferencesUseCase.clearSportPreferences()
                }
                mutableLogin.value = ViewState.success(loginResult.data)
            }
        } else if (loginResult is ResultState.Error) {
            mutableLogin.value = ViewState.fromMessage(loginResult.errorMsg)
        } else if (loginResult is ResultState.Idle) {
            mutableLogin.value = ViewState.serverError()

        } else {
            mutableLogin.value = ViewState.fromMessage(null)
        }
    }

    fun login(bookmakerCredentials: BookmakerCredentials) {
        viewModelScope.launch {
            // Set before linkBookmaker so that observers see loading while the call runs.
            mutableLogin.value = ViewState.loading()
            val value = bookmakersUseCase.linkBookmaker(bookmakerCredentials)
            handleBookmakerLoginResult(value)
        }
    }
}
