/*
 * Backs the bookmaker selection sheet. loadBookmakers narrows the repository's bookmakers to the
 * given codes and publishes them in a BookmakerSelection state. selectBookmaker turns the user's
 * picks into one of two events: exactly one pick emits selectedBookmaker; a null, empty or
 * multi-item list emits closeEvents.
 */
package com.tordetor.app.ui.account.bookmakers.events

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.domain.contract.BookmakerRepository
import com.tordetor.app.ui.offershub.boosts.boostsandrabs.BoostsAndRabsState
import com.tordetor.app.utils.common.SingleLiveEvent
import com.tordetor.domain.model.bookmaker.Bookmaker
import javax.inject.Inject

class BookmakersEventSupportViewModel @Inject constructor(
    private val bookmakersUseCase: BookmakerRepository
) : ViewModel() {

    private val selectedState = MutableLiveData<BoostsAndRabsState.BookmakerSelection>()
    val state: LiveData<BoostsAndRabsState.BookmakerSelection> = selectedState

    private val selectedBookmakerEvent = SingleLiveEvent<Bookmaker>()
    val selectedBookmaker: LiveData<Bookmaker> = selectedBookmakerEvent

    private val closeEvent = SingleLiveEvent<Unit>()
    val closeEvents: LiveData<Unit> = closeEvent

    /**
     * A null bookmaker falls back to the close event.
     */
    private fun publishBookmaker(bookmaker: Bookmaker?) {
        bookmaker?.let {
            selectedBookmakerEvent.value = it
        } ?: run {
            closeEvent.value = Unit
        }
    }

    fun loadBookmakers(bookmakerCodes: List<String>) {
        // Keeps repository order and drops unknown codes: codes [A, C] against [A, B, C] give [A,
        // C]; a null repository result gives an empty list.
        val allBookmakers = bookmakersUseCase.getBookmakerItems()?.filter {
            it.bookmakerCode in bookmakerCodes
        }.orEmpty()
        selectedState.value = BoostsAndRabsState.BookmakerSelection(allBookmakers, allBookmakers)
    }

    /**
     * For example [X] opens the login for X, while [X, Y] or [] closes.
     */
    fun selectBookmaker(list: List<Bookmaker>?) {
        list?.let {
            if (it.size == 1) {
                publishBookmaker(list.first())
            } else {
                closeEvent.value = Unit
            }
        } ?: run {
            closeEvent.value = Unit
        }
    }
}
