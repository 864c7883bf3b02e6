/*
 * Sealed set of states an auto-login flow reports to the UI; the started, update and completed
 * states each carry the per-bookmaker status list, and the timeout state may carry no bookmaker.
 */
package com.tordetor.app.ui.common

import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginStatus

sealed class AutoLoginState {
    object AutoLoginIdle : AutoLoginState()
    data class ShowPasswordManagerPrompt(val bookmakerCode: String) : AutoLoginState()
    data class AutoLoginStarted(val autoLoginBookmakersStatuses: List<BookmakerAutoLoginStatus>) : AutoLoginState()
    data class AutoLoginCompleted(val autoLoginBookmakersStatuses: List<BookmakerAutoLoginStatus>) : AutoLoginState()
    data class AutoLoginUpdate(val autoLoginBookmakersStatuses: List<BookmakerAutoLoginStatus>) : AutoLoginState()
    data class AutoLoginTimeoutError(val bookmaker: Bookmaker?) : AutoLoginState()
    object AutoLoginDismissed : AutoLoginState()
}
