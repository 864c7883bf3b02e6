/*
 * Loads the data for one bookmaker's payment-details screen: the bookmaker detail and its list of
 * payment methods, each on its own LiveData stream. bookieCode must be set before
 * loadBookmakerDetails or loadPaymentDetails; while it is null they post nothing. Both loaders
 * suspend on injected data sources in viewModelScope. Each hands the ResultState to a private
 * handler that maps Success, Error, Idle and anything else, including null, to a ViewState.
 */
package com.tordetor.app.ui.account.bookmakers.deposit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.domain.contract.BookieRemoteDataSource
import app.domain.contract.BookmakerLookup
import app.model.ResultState
import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.bookmaker.BookmakerDetail
import com.tordetor.domain.model.bookmaker.PaymentDetails
import kotlinx.coroutines.launch
import javax.inject.Inject

open class BookmakerPaymentDetailsViewModel @Inject constructor(
        private val bookmakerDetailsUseCase: BookmakerLookup,
        private val depositWithdrawUseCase: BookieRemoteDataSource) : ViewModel() {

    private val mutableDetails = MutableLiveData<ViewState>()
    private val mutablePaymentDetails = MutableLiveData<ViewState>()
    //public
    val details: LiveData<ViewState> get() = mutableDetails
    val paymentDetails: LiveData<ViewState> get() = mutablePaymentDetails

    private var bookmakerDetails: BookmakerDetail? = null

    fun getBookmakerDetails(): BookmakerDetail? {
        return bookmakerDetails
    }

    var bookieCode: String? = null

    private fun onBookmakerDetails(m: ResultState<BookmakerDetail?>?) {
        if (m is ResultState.Success) {
            bookmakerDetails = m.data
            // Only completion is posted, not the detail itself, so an observer reads the detail
            // through getBookmakerDetails after seeing this state.
            mutableDetails.value = ViewState.UiStateFactory.completed()
        } else if (m is ResultState.Error) {
            mutableDetails.value = ViewState.fromMessage(m.errorMsg)
        } else if (m is ResultState.Idle) {
            mutableDetails.value = ViewState.UiStateFactory.serverError()
        } else {
            mutableDetails.value = ViewState.fromMessage(null)
        }
    }

    private fun onPaymentDetails(m: ResultState<PaymentDetails?>?) {
        if (m is ResultState.Success) {
            // Posts just the paymentMethods list; a Success whose data is null posts success with
            // a null payload rather than an error.
            mutablePaymentDetails.value = ViewState.UiStateFactory.success(m.data?.paymentMethods)
        } else if (m is ResultState.Error) {
            mutablePaymentDetails.value = ViewState.fromMessage(m.errorMsg)
        } else if (m is ResultState.Idle) {
            mutablePaymentDetails.value = ViewState.UiStateFactory.serverError()
        } else {
            mutablePaymentDetails.value = ViewState.fromMessage(null)
        }
    }

    fun loadBookmakerDetails() {
        viewModelScope.launch {
            bookieCode?.let {
                val response = bookmakerDetailsUseCase.findBookmaker(it)
                onBookmakerDetails(response)
            }
        }
    }

    fun loadPaymentDetails() {
        viewModelScope.launch {
            bookieCode?.let {
                mutablePaymentDetails.value = ViewState.UiStateFactory.loading()
                // Payment details come from the data source's getBookmakerDetails, which is
                // separate from the findBookmaker lookup that feeds the details stream.
                val response = depositWithdrawUseCase.getBookmakerDetails(it)
                onPaymentDetails(response)
            }
        }
    }

}
