/*
 * Loads a bookmaker's details, logs out, and cancels a withdrawal. Each action launches a
 * coroutine in viewModelScope and calls one data source with bookieCode. It then maps the returned
 * ResultState onto its own private MutableLiveData, which is exposed read-only. bookieCode must be
 * set before any action is called: with it null, getBookmakerDetail posts nothing, cancelWithdraw
 * posts only loading and logout stays at loading. A successful logout also starts deleting the
 * stored bets for the code and clears sport preferences before posting completed.
 */
package com.tordetor.app.ui.account.bookmakers.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.persistence.bets.PersistenceManager
import app.domain.contract.BookieRemoteDataSource
import app.domain.contract.BookmakerLookup
import app.domain.contract.PreferencesStore
import app.model.ResultState
import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.bookmaker.BookmakerDetail
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Backs the bookmaker detail screen: loading the bookmaker's details and the logout and
 * cancel-withdraw actions. Each of them exposes its own [ViewState] stream.
 */
class BookmakerDetailViewModel @Inject constructor(
    private val bookmakerDetailsUseCase: BookmakerLookup,
    private val depositWithdrawUseCase: BookieRemoteDataSource,
    private val persistenceManager: PersistenceManager,
    private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {

    /** Selected bookmaker code. */
    var bookieCode: String? = null

    private val bookmakerDetailState: MutableLiveData<ViewState> =
        MutableLiveData()
    val bookmakerDetailLiveData: LiveData<ViewState> =
        bookmakerDetailState

    /**
     * Fire-and-forget: the deletion is launched on Dispatchers.IO and this returns at once, so
     * callers never wait for it. bookieCode is read when the coroutine runs, and nothing is
     * deleted if it is null by then.
     */
    private fun deleteDraveNor() {
        viewModelScope.launch(Dispatchers.IO) {
            bookieCode?.let {
                persistenceManager.deleteBookmakerBets(it)
            }
        }
    }

    private val cancelWithdrawState: MutableLiveData<ViewState> =
        MutableLiveData()
    val cancelWithdrawLiveData: LiveData<ViewState> =
        cancelWithdrawState

    /**
     * Success becomes a success state carrying the detail, which may be null. Error becomes a
     * message state and Idle a server error. Any other ResultState subtype becomes a message state
     * with a null message. postValue may be called from any thread, and only the latest value
     * posted before the main thread handles it is delivered.
     */
    private fun publishBookmakerDetail(result: ResultState<BookmakerDetail?>) {
        when (result) {
            is ResultState.Success -> bookmakerDetailState.postValue(
                ViewState.success(result.data)
            )
            is ResultState.Error -> bookmakerDetailState.postValue(
                ViewState.Factory.fromMessage(result.errorMsg)
            )

            is ResultState.Idle -> bookmakerDetailState.postValue(ViewState.serverError())
            else -> bookmakerDetailState.postValue(ViewState.Factory.fromMessage(null))
        }
    }

    /**
     * Mirrors publishBookmakerDetail, except that Success carries no payload: its Boolean is
     * ignored and completed is posted.
     */
    private fun publishCancelWithdraw(result: ResultState<Boolean>) {
        when (result) {
            is ResultState.Success -> cancelWithdrawState.postValue(ViewState.completed())
            is ResultState.Error -> cancelWithdrawState.postValue(
                ViewState.Factory.fromMessage(result.errorMsg)
            )

            is ResultState.Idle -> cancelWithdrawState.postValue(ViewState.serverError())
            else -> cancelWithdrawState.postValue(ViewState.Factory.fromMessage(null))
        }
    }

    private val logoutState: MutableLiveData<ViewState> = MutableLiveData()
    val logoutLiveData: LiveData<ViewState> = logoutState

    /**
     * On Success the bet deletion is launched, then sport preferences are cleared (suspending),
     * then completed is posted. Observers therefore see completed only after the preferences are
     * cleared, while the deletion may still be running. Success's Boolean is not inspected, so
     * Success(false) is also treated as a completed logout.
     */
    internal suspend fun handleLogoutResult(result: ResultState<Boolean>) {
        when (result) {
            is ResultState.Success<Boolean> -> {
                deleteDraveNor()
                userPreferencesUseCase.clearSportPreferences()
                logoutState.postValue(ViewState.completed())
            }

            is ResultState.Error -> logoutState.postValue(
                ViewState.Factory.fromMessage(result.errorMsg)
            )

            is ResultState.Idle -> logoutState.postValue(ViewState.serverError())
            else -> logoutState.postValue(ViewState.Factory.fromMessage(null))
        }
    }

    fun logout() {
        viewModelScope.launch {
            // Loading is posted before bookieCode is checked, so a null code leaves this stream at
            // loading with nothing after it.
            logoutState.postValue(ViewState.loading())
            val bookmakerCode = bookieCode ?: return@launch
            val result = bookmakerDetailsUseCase.isBookmakerEnabled(bookmakerCode)
            handleLogoutResult(result)
        }
    }

    /**
     * id is passed together with bookieCode, and the call is skipped when bookieCode is null,
     * after loading has already been posted.
     */
    fun cancelWithdraw(id: String) {
        viewModelScope.launch {
            cancelWithdrawState.postValue(ViewState.loading())
            bookieCode?.let {
                val result = depositWithdrawUseCase.isBookieFavourite(
                    it,
                    id
                )
                publishCancelWithdraw(result)
            }
        }
    }

    /**
     * Unlike the other two actions, no loading state is posted first, and a null bookieCode posts
     * nothing at all.
     */
    fun getBookmakerDetail() {
        viewModelScope.launch {
            bookieCode?.let {
                val result = bookmakerDetailsUseCase.findBookmaker(it)
                publishBookmakerDetail(result)
            }
        }
    }
}
