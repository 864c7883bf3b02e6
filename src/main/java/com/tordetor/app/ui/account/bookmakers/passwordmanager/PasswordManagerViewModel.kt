/*
 * Runs an automatic re-login of stored bookmaker accounts and reports its progress as LiveData of
 * AutoLoginState. The check methods load the stored entries first. startAutoLogin then builds one
 * shared status list, links API-type entries through the repository one after another, and walks
 * OAUTH-type entries in order through a WebView helper whose callback starts the next entry. Each
 * OAUTH attempt arms a 60-second timer that posts a timeout state unless the callback cancels it
 * first. The autoLoginInProgress flag stops entries being reloaded during a run and lets
 * completion be emitted only once.
 */
package com.tordetor.app.ui.account.bookmakers.passwordmanager

import android.webkit.WebView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.domain.contract.BookmakerRepository
import app.domain.contract.BookmakerSource
import app.domain.contract.PreferencesStore
import app.domain.contract.SessionStore
import app.model.ResultState
import app.text.event.AnalyticsEvent
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.ui.common.AutoLoginState
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginDetail
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginStatus
import com.tordetor.domain.model.bookmaker.BookmakerCredentials
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import com.tordetor.domain.model.bookmaker.LoginResult
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PasswordManagerViewModel @Inject constructor(
        private val passwordManagerUserCase: BookmakerSource,
        private val bookmakersUseCase: BookmakerRepository,
        private val userStatsUseCase: SessionStore,
        private val bookmakerAutoLoginManager: BookmakerLoginWebHelper,
        private val userPreferencesUseCase: PreferencesStore
) : ViewModel() {

    /**
     * Nullable so onAutoLoginFinished can reset it to null straight after emitting the completed
     * state.
     */
    private val stateLiveData = MutableLiveData<AutoLoginState?>()
    /**
     * Filled by checkIfNeedToStartAutoLogin or checkIfNeedToRetryAutoLogin and read by
     * startAutoLogin, which returns early while it is null and clears it at the end of its
     * coroutine.
     */
    private var bookmakerEntries: List<BookmakerAutoLoginDetail>? = null
    /**
     * Set only in onAutoLoginStarted and cleared only in onAutoLoginFinished.
     */
    private var autoLoginInProgress = false

    /**
     * Created lazily and set back to null on cancel, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    private var retryTimer: Timer? = null

    val state: LiveData<AutoLoginState?> = stateLiveData

    var selectedBookmakerCode: String? = null
    var passwordManagerShown: Boolean = false

    private fun loginBookmaker(item: BookmakerAutoLoginDetail) {
        logLoginAttempt(item.bookmaker.bookmakerCode)
        bookmakerAutoLoginManager.startLogin(item)
        // The timeout is armed after the helper has been asked to start, so each login attempt has
        // its own pending task.
        scheduleRetryTimer(item.bookmaker)
    }

    private fun scheduleRetryTimer(bookmaker: Bookmaker) {
        retryTimer = retryTimer ?: Timer()
        retryTimer?.schedule(object : TimerTask() {
            override fun run() {
                // postValue is needed because TimerTask.run executes on the Timer's background
                // thread, not the main thread.
                stateLiveData.postValue(
                        AutoLoginState.AutoLoginTimeoutError(
                                bookmaker
                        )
                )
            }
        }, 60000L)
    }

    /**
     * Analytics log for an attempted login
     */
    private fun logLoginAttempt(bookmakerCode: String) {
        AnalyticsTracker.track(AnalyticsEvent("password_manager_attempted_log_in", bookmakerCode))
    }

    private fun updateBookmakerStatus(
            bookmakerCode: String,
            bookmakers: List<BookmakerAutoLoginStatus>,
            state: BookmakerAutoLoginStatus.AutoLoginState
    ) {
        // Matches by bookmaker code and takes the first hit; with no match nothing changes, but an
        // update is still emitted.
        val bookmakerStatus = bookmakers.firstOrNull { item: BookmakerAutoLoginStatus -> item.bookmaker.bookmakerCode == bookmakerCode }
        bookmakerStatus?.state = state

        // Emits the same mutable list instance each time, so observers always see every status
        // changed so far.
        stateLiveData.value = AutoLoginState.AutoLoginUpdate(bookmakers)
    }

    private fun onAutoLoginFinished(bookmakers: List<BookmakerAutoLoginStatus>) {
        // This guard ensures AutoLoginCompleted is emitted at most once per run.
        if (autoLoginInProgress) {
            autoLoginInProgress = false

            stateLiveData.value = AutoLoginState.AutoLoginCompleted(bookmakers)
            // Clearing right away stops LiveData from replaying the completed state to observers
            // that attach later.
            stateLiveData.value = null
        }
    }

    private fun onAutoLoginStarted(bookmakers: List<BookmakerAutoLoginStatus>) {
        autoLoginInProgress = true
        stateLiveData.value = AutoLoginState.AutoLoginStarted(bookmakers)
    }

    private fun cancelRetryTimer() {
        retryTimer?.cancel()
        retryTimer = null
    }

    override fun onCleared() {
        cancelRetryTimer()
        super.onCleared()
    }

    /**
     * Same as checkIfNeedToStartAutoLogin, but emits AutoLoginDismissed instead of AutoLoginIdle.
     */
    fun checkIfNeedToRetryAutoLogin() {
        if (!autoLoginInProgress) {
            viewModelScope.launch {
                bookmakerEntries = passwordManagerUserCase.getBookmakerList()
                stateLiveData.value = AutoLoginState.AutoLoginDismissed
            }
        }
    }

    fun checkIfNeedToShowPasswordManager(bookmakerCode: String) {
        viewModelScope.launch {
            val bookmakerName = passwordManagerUserCase.getBookmakerName(bookmakerCode)

            // No prompt is emitted when no name is found for the code.
            bookmakerName?.let {
                stateLiveData.value = AutoLoginState.ShowPasswordManagerPrompt(bookmakerName)
            }
        }
    }

    fun checkIfNeedToStartAutoLogin() {
        if (!autoLoginInProgress) {
            viewModelScope.launch {
                bookmakerEntries = passwordManagerUserCase.getBookmakerList()
                stateLiveData.value = AutoLoginState.AutoLoginIdle
            }
        }
    }

    fun resetPasswordManager() {
        passwordManagerUserCase.resetBookmakers()
    }

    val selectedBookmaker: Bookmaker?
        get() = bookmakersUseCase.findBookmakerByCode(selectedBookmakerCode)

    val selectedBookmakerStatus: BookmakerCredentials?
        get() = selectedBookmakerCode?.let { bookmakersUseCase.getBookmaker(it) }

    /**
     * True only when entries have been loaded, the list is non-empty and no run is active.
     */
    val canAutoLogin: Boolean
        get() = isNotNullOrEmpty(bookmakerEntries) && !autoLoginInProgress

    /**
     * Saves the credentials for the selected bookmaker
     */
    fun saveBookmakerCredentials(username: String, password: String) {
        // GlobalScope keeps the save from being cancelled when the ViewModel is cleared.
        // selectedBookmakerCode is read when the coroutine runs, not at call time.
        GlobalScope.launch {
            selectedBookmakerCode?.let {
                passwordManagerUserCase.saveBookmakerAccount(
                    it,
                    username,
                    password
                )
            }
        }
    }

    /**
     * Start AutoLogin with the stored bookmaker entries.
     * API bookmakers are linked directly, OAUTH bookmakers through the given webView.
     * @param bookmakerLoginView webView used for the OAUTH logins
     */
    fun startAutoLogin(bookmakerLoginView: WebView) {
        viewModelScope.launch {
            // If no entries are loaded, the coroutine returns without emitting any state.
            val items = bookmakerEntries ?: return@launch
            val bookmakers = arrayListOf<BookmakerAutoLoginStatus>()
            // A null item list adds nothing here.
            bookmakersUseCase.getBookmakerItems()?.forEach { bookmaker ->
                //only adds bookmakers that are already authenticated
                if (bookmaker.isAuth) {
                    bookmakers.add(
                            BookmakerAutoLoginStatus(
                                    bookmaker,
                                    BookmakerAutoLoginStatus.AutoLoginState.LOGGED_IN
                            )
                    )

                }

            }

            //Add bookmakers
            items.forEach {
                bookmakers.add(
                        BookmakerAutoLoginStatus(
                                it.bookmaker,
                                BookmakerAutoLoginStatus.AutoLoginState.LOGGED_OUT
                        )
                )
            }

            //Notify UI
            onAutoLoginStarted(bookmakers)

            //Link all username + password bookmakers using API
            val api = items.filter { it.bookmaker.loginType == BookmakerLinkType.API }
            // Runs in sequence: each linkBookmaker call suspends before the next entry starts.
            api.forEach { item ->
                val code = item.bookmaker.bookmakerCode
                logLoginAttempt(code)

                val credentials = BookmakerCredentials(
                        code,
                        item.username,
                        item.password
                )
                //Depending on result update UI accordingly
                val state = when (val result = bookmakersUseCase.linkBookmaker(credentials)) {
                    is ResultState.Success -> {
                        when (result.data) {
                            is LoginResult.SuccessResult -> {
                                BookmakerAutoLoginStatus.AutoLoginState.LOGGED_IN
                            }
                            else -> {
                                BookmakerAutoLoginStatus.AutoLoginState.ERROR
                            }
                        }
                    }
                    else -> {
                        BookmakerAutoLoginStatus.AutoLoginState.ERROR
                    }
                }

                updateBookmakerStatus(code, bookmakers, state)
            }


            // This check runs after all API links finish and before any OAUTH login starts.
            if (userStatsUseCase.isSessionExpired()) {
                userPreferencesUseCase.clearSportPreferences()
            }

            //Link all OAUTH bookmakers using webView
            val oauth = items.filter { it.bookmaker.loginType == BookmakerLinkType.OAUTH }

            //Inform that autoLogin completed
            if (oauth.isEmpty()) {
                onAutoLoginFinished(bookmakers)
            } else {
                // The callback and the first call share this counter. With two OAUTH entries,
                // oauth[0] starts here. The first callback raises index to 1, which is below 2, so
                // oauth[1] starts. The second callback raises it to 2, which finishes the run.
                var index = 0

                bookmakerAutoLoginManager.attachWebView(bookmakerLoginView, onNext = { bookmakerCode, response, success ->
                    ++index

                    //Update status for current item
                    if (success) {
                        updateBookmakerStatus(bookmakerCode, bookmakers, BookmakerAutoLoginStatus.AutoLoginState.LOGGED_IN)

                        // The session is cleared on each successful OAUTH login.
                        userStatsUseCase.clearSession()
                    } else {
                        updateBookmakerStatus(bookmakerCode, bookmakers, BookmakerAutoLoginStatus.AutoLoginState.ERROR)
                    }

                    //Cancel the pending timeout
                    cancelRetryTimer()

                    //Execute next task or dismiss all
                    if (index < oauth.size) {
                        loginBookmaker(oauth[index])
                    } else {
                        onAutoLoginFinished(bookmakers)
                    }
                })

                // Starts the chain only after the callback is attached, so the first response has
                // a handler.
                loginBookmaker(oauth[index])
            }

            // Runs right after the first OAUTH login starts, not when the chain ends. The chain
            // keeps its local oauth list, and canAutoLogin turns false.
            bookmakerEntries = null
        }
    }
}
