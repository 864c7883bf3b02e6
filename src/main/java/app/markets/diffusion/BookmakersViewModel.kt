/*
 * Loads bookmaker data from repository flows and exposes it to the UI through three LiveData
 * streams: uiState for the main load, loginState for sign-up offers, and bookmakersState for
 * one-off Empty events. getBookmakers and getBookmakersWithSignUpOffers each cancel their previous
 * job before launching a new collector, so only the newest collection writes its state. After each
 * successful result, the preferred bookie codes from PreferencesStore are checked against
 * selectedBookmakers. If any code is missing, a flag is stored through setNotificationsEnabled and
 * an Empty event is posted. checkForPreferredBookmakersIntegrityViolation reads that stored flag
 * later and posts Empty again when it is set.
 */
package app.markets.diffusion

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.domain.contract.BookmakerRepository
import app.domain.contract.BookmakersWithOffersSource
import app.domain.contract.PreferencesStore
import app.model.ResultState
import app.text.event.AnalyticsEvent
import com.tordetor.app.ui.account.bookmakers.BookmakerListMapper
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.utils.common.SingleLiveEvent
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.Bookmakers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BookmakersViewModel @Inject constructor(
    private val bookmakersUseCase: BookmakerRepository,
    private val userPreferencesUseCase: PreferencesStore,
    private val getBookmakersUseCase: BookmakersWithOffersSource,
    private val mapBookmakers: BookmakerListMapper
) : ViewModel() {

    private var loadJob: Job? = null
    private var signUpOffersJob: Job? = null
    /**
     * Holds the data from the last successful getBookmakerUpdates result and stays null until one
     * arrives; hasAllPreferredBookmakers treats null as nothing to check.
     */
    private var selectedBookmakers: Bookmakers? = null

    private val mutableUiState = MutableLiveData<ViewState>()
    val uiState: LiveData<ViewState> = mutableUiState

    /**
     * Written with postValue, so the IO coroutines can emit into it as well as the main thread.
     */
    private val mutableBookmakersState = SingleLiveEvent<BookmakersState>()
    val bookmakersState: LiveData<BookmakersState> = mutableBookmakersState

    private val mutableLoginState = MutableLiveData<ViewState>()
    val loginState: LiveData<ViewState> = mutableLoginState

    override fun onCleared() {
        super.onCleared()
        loadJob?.cancel()
    }

    fun getAvailableBookmakers(): List<Bookmaker> = bookmakersUseCase.getInactiveBookmakers()

    fun getAllBookmakers(): List<Bookmaker>? = bookmakersUseCase.getActiveBookmakers()

    fun getSelectedBookmakers(): Bookmakers? = selectedBookmakers

    fun getBookmaker(bookieCode: String): Bookmaker? {
        return bookmakersUseCase.findBookmakerByCode(bookieCode)
    }

    fun getBookmakersWithSignUpOffers() {
        signUpOffersJob?.cancel()
        signUpOffersJob = viewModelScope.launch {
            mutableLoginState.value = ViewState.loading()
            // This job is stored in signUpOffersJob, so a repeated call replaces the previous
            // collector.
            getBookmakersUseCase.getBookmakerStream().collect { result ->
                when (result) {
                    is ResultState.Success -> {
                        // Loading was set on the main thread before collecting; success replaces
                        // it with mapped UI models, and every other result falls to a message
                        // state.
                        mutableLoginState.value =
                            ViewState.Factory.success(mapBookmakers.toUiBookmakers(result.data))
                        // Runs on the main dispatcher, unlike the matching branch in
                        // handleBookmakersResult; only the flag write moves to IO.
                        if (!hasAllPreferredBookmakers()) {
                            setPreferredBookmakersIntegrityViolationStatus(true)
                            emitEmptyBookmakers()
                        }
                    }
                    else -> mutableLoginState.value = ViewState.Factory.fromMessage()
                }
            }
        }
    }

    fun getBookmakers() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Loading is shown until the first emission, and each emission then goes through
            // handleBookmakersResult on the main thread.
            mutableUiState.value = ViewState.loading()
            bookmakersUseCase.getBookmakerUpdates().collect { result ->
                handleBookmakersResult(result)
            }
        }
    }

    private fun handleBookmakersResult(result: ResultState<Bookmakers?>) {
        when (result) {
            is ResultState.Success -> {
                // Stored before the check, so hasAllPreferredBookmakers compares the codes against
                // this result rather than the previous one.
                selectedBookmakers = result.data
                mutableUiState.value = ViewState.completed()
                if (!hasAllPreferredBookmakers()) {
                    // The flag write is launched in its own coroutine, so Empty may reach
                    // observers before the preference has been written.
                    viewModelScope.launch(Dispatchers.IO) {
                        setPreferredBookmakersIntegrityViolationStatus(true)
                        withContext(Dispatchers.Main) {
                            emitEmptyBookmakers()
                        }
                    }
                }
            }
            is ResultState.Error -> mutableUiState.value =
                ViewState.Factory.fromMessage(result.errorMsg)
            is ResultState.Maintenance -> mutableUiState.value = ViewState.networkError()
            is ResultState.Idle -> mutableUiState.value = ViewState.idle()
            else -> mutableUiState.value = ViewState.Factory.fromMessage(null)
        }
    }

    /**
     * Sends one bookie_log_in event per id from getBookmakerIds, using the id as both the event
     * value and the bookieCode dimension; an empty id list sends nothing.
     */
    fun loginAllBookmakers() {
        viewModelScope.launch {
            bookmakersUseCase.getBookmakerIds().forEach {
                with(AnalyticsEvent("bookie_log_in", it)) {
                    addDimension("bookieCode", it)
                    AnalyticsTracker.track(this)
                }
            }
        }
    }

    /**
     * Persists the boolean through setNotificationsEnabled for
     * checkForPreferredBookmakersIntegrityViolation to read back; the call returns before the
     * write finishes.
     */
    fun setPreferredBookmakersIntegrityViolationStatus(status: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            userPreferencesUseCase.setNotificationsEnabled(status)
        }
    }

    fun checkForPreferredBookmakersIntegrityViolation() {
        viewModelScope.launch(Dispatchers.IO) {
            // Emitting from this IO coroutine works because emitEmptyBookmakers uses postValue.
            val isIntegrityViolated = userPreferencesUseCase.isNotificationsEnabled()
            if (isIntegrityViolated) {
                emitEmptyBookmakers()
            }
        }
    }

    fun emitEmptyBookmakers() {
        // postValue hands the value to the main thread, so if several posts land before it runs,
        // only the last is delivered.
        mutableBookmakersState.postValue(BookmakersState.Empty())
    }

    // True when nothing is loaded or no codes are preferred, else when every preferred code is present
    private fun hasAllPreferredBookmakers(): Boolean {
        // Example: with preferred codes [A, B] and only A in selectedBookmakers, the result is
        // false. An empty or null code list returns true through the first clause, and the all()
        // check is reached only when the list is non-null and non-empty.
        val selectedBookieCodes = userPreferencesUseCase.getPreferredBookieCodes()
        return !(selectedBookmakers != null && selectedBookieCodes?.isNotEmpty() == true) ||
                selectedBookieCodes.all { selectedBookmakers?.hasBookmaker(it) == true }
    }
}
