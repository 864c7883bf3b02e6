/*
 * Backs the screen that sends a deposit or withdrawal for one bookmaker, through three separate
 * LiveData streams: details, deposit and withdraw. A caller must set bookieCode before calling
 * loadBookmakerDetails, makeDeposit or makeWithdraw. While bookieCode is null, those calls launch
 * a coroutine that does nothing and posts no state. Each call suspends on an injected data source
 * inside viewModelScope, and a private handler maps the returned ResultState onto a ViewState for
 * that call's own stream, so one operation's result never changes another stream.
 */
package com.tordetor.app.ui.account.bookmakers.deposit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.domain.contract.BookieRemoteDataSource
import app.domain.contract.BookmakerLookup
import app.model.ResultState
import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.bookmaker.BookmakerDetail
import com.tordetor.domain.model.bookmaker.PaymentMethod
import kotlinx.coroutines.launch
import javax.inject.Inject

open class BookmakerDepositWithdrawViewModel @Inject constructor(
        private val bookmakerDetailsUseCase: BookmakerLookup,
        private val depositWithdrawUseCase: BookieRemoteDataSource) : ViewModel() {

    /**
     * Private mutable holders; only the read-only LiveData views below are exposed, so observers
     * cannot post state themselves.
     */
    private val mutableDetails = MutableLiveData<ViewState>()
    private val mutableDeposit = MutableLiveData<ViewState>()
    private val mutableWithdraw = MutableLiveData<ViewState>()
    //public
    val details: LiveData<ViewState> get() = mutableDetails

    val deposit: LiveData<ViewState> get() = mutableDeposit
    val withdraw: LiveData<ViewState> get() = mutableWithdraw

    var paymentMethod: PaymentMethod? = null

    /**
     * Holds the detail from the last successful lookup and keeps it after a later lookup fails,
     * since only the Success branch writes it.
     */
    private var bookmakerDetails: BookmakerDetail? = null

    fun getBookmakerDetails(): BookmakerDetail? {
        return bookmakerDetails
    }

    var bookieCode: String? = null

    /**
     * Success caches the detail and posts it, Error posts its message, and Idle is treated as a
     * server error; any other state, or null, posts an error with no message.
     */
    private fun onBookmakerDetails(m: ResultState<BookmakerDetail?>?) {
        if (m is ResultState.Success) {
            bookmakerDetails = m.data
            mutableDetails.value = ViewState.UiStateFactory.success(m.data)
        } else if (m is ResultState.Error) {
            mutableDetails.value = ViewState.fromMessage(m.errorMsg)
        } else if (m is ResultState.Idle) {
            mutableDetails.value = ViewState.UiStateFactory.serverError()
        } else {
            mutableDetails.value = ViewState.fromMessage(null)
        }
    }

    private fun onDepositResult(m: ResultState<Boolean>?) {
        if (m is ResultState.Success) {
            // A Success carrying false is reported like an unknown error with no message, not as
            // completed.
            if (m.data) {
                mutableDeposit.value = ViewState.UiStateFactory.completed()
            } else {
                mutableDeposit.value = ViewState.fromMessage(null)
            }
        } else if (m is ResultState.Error) {
            mutableDeposit.value = ViewState.fromMessage(m.errorMsg)
        } else if (m is ResultState.Idle) {
            mutableDeposit.value = ViewState.UiStateFactory.serverError()
        } else {
            mutableDeposit.value = ViewState.fromMessage(null)
        }
    }

    private fun onWithdrawResult(m: ResultState<Boolean>?) {
        if (m is ResultState.Success) {
            if (m.data) {
                mutableWithdraw.value = ViewState.UiStateFactory.completed()
            } else {
                mutableWithdraw.value = ViewState.fromMessage(null)
            }
        } else if (m is ResultState.Error) {
            mutableWithdraw.value = ViewState.fromMessage(m.errorMsg)
        } else if (m is ResultState.Idle) {
            mutableWithdraw.value = ViewState.UiStateFactory.serverError()
        } else {
            mutableWithdraw.value = ViewState.fromMessage(null)
        }
    }

    fun makeDeposit(promocode: String, amount: String, notifySnackbarText: String, notifyToast: String) {
        viewModelScope.launch {
            bookieCode?.let {
                // Loading is posted before the suspend call, and setting value directly works
                // because viewModelScope runs on the main thread.
                mutableDeposit.value = ViewState.UiStateFactory.loading()
                val response: ResultState<Boolean> = depositWithdrawUseCase.updateBookiePreference(it, promocode, amount, notifySnackbarText, notifyToast)
                onDepositResult(response)
            }
        }
    }

    open fun makeWithdraw(amount: String, notifySnackbarText: String, notifyToastMessage: String) {
        viewModelScope.launch {
            bookieCode?.let {
                mutableWithdraw.value = ViewState.UiStateFactory.loading()
                // Withdrawals go through updateBookieNotification without a promocode, and
                // onWithdrawResult maps the result by the same rules as deposits.
                val response: ResultState<Boolean> = depositWithdrawUseCase.updateBookieNotification(it, amount, notifySnackbarText, notifyToastMessage)
                onWithdrawResult(response)
            }
        }
    }

    fun logWithdrawEvent() {
        AnalyticsTracker.trackScreen(ScreenEvent("Withdraw", null, null))
    }

    fun loadBookmakerDetails() {
        viewModelScope.launch {
            // Unlike deposit and withdraw, no loading state is posted first, so details stays
            // unchanged until the lookup returns.
            bookieCode?.let {
                val response: ResultState<BookmakerDetail?> = bookmakerDetailsUseCase.findBookmaker(it)
                onBookmakerDetails(response)
            }
        }
    }

}
