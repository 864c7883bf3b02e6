/*
 * Drives biometric auto-login from the password manager view model's state: an idle state opens
 * the biometric prompt, success starts auto-login in a hidden WebView, and later states show
 * progress or close the dialog with per-bookmaker statuses. Prompt errors and failures, timeouts,
 * dismissals, the password manager prompt state and the completed state all end in onCompletion.
 * reset asks the view model to re-evaluate, and the answer comes back through the observed state.
 */
package com.tordetor.app.ui.onboarding

import android.webkit.WebView
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.Observer
import com.tordetor.app.R
import com.tordetor.app.common.view.AccountActionLauncher
import com.tordetor.app.common.view.AccountActionType
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerViewModel
import com.tordetor.app.ui.common.AutoLoginState
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.views.dialogs.AutoLoginProgressDialog

class PasswordManagerLoginController(
    private val mainActivity: MainActivity,
    private val passwordManagerViewModel: PasswordManagerViewModel,
    private val onCompletion: () -> Unit
) {

    private var autoLoginDialog = AutoLoginProgressDialog(mainActivity, R.style.AppTheme_AutoLoginDialog)

    init {
        // Observation is bound to the activity's lifecycle and starts on construction; null states
        // are skipped.
        passwordManagerViewModel.state.observe(mainActivity, Observer { it?.let { state -> handleState(state) } })
    }

    fun reset() {
        passwordManagerViewModel.checkIfNeedToStartAutoLogin()
    }

    private fun handleState(state: AutoLoginState) {
        // Update states are ignored.
        when (state) {
            is AutoLoginState.AutoLoginIdle -> startBiometricLogin()
            is AutoLoginState.AutoLoginUpdate -> { }
            is AutoLoginState.ShowPasswordManagerPrompt -> onCompletion()
            is AutoLoginState.AutoLoginStarted -> showMessage(state)
            is AutoLoginState.AutoLoginCompleted -> showError(state)
            is AutoLoginState.AutoLoginTimeoutError -> onCompletion()
            is AutoLoginState.AutoLoginDismissed -> onCompletion()
        }
    }

    private fun showError(state: AutoLoginState.AutoLoginCompleted) {
        // Runs for the completed state: closes the progress dialog with the final statuses and
        // resets the password manager before finishing.
        autoLoginDialog.dismissWithStatuses(state.autoLoginBookmakersStatuses)
        passwordManagerViewModel.resetPasswordManager()
        onCompletion()
    }

    private fun showMessage(state: AutoLoginState.AutoLoginStarted) {
        autoLoginDialog.showProgress(state.autoLoginBookmakersStatuses)
    }

    private fun startBiometricLogin() {
        if (passwordManagerViewModel.canAutoLogin) {

            // Set while the prompt is up and cleared in each callback below.
            passwordManagerViewModel.passwordManagerShown = true
            AccountActionLauncher.launch(mainActivity, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    passwordManagerViewModel.passwordManagerShown = false
                    onCompletion()
                }

                // Ends the flow on the first unrecognized attempt.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    passwordManagerViewModel.passwordManagerShown = false
                    onCompletion()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    passwordManagerViewModel.passwordManagerShown = false
                    val webView = mainActivity.findViewById<WebView>(R.id.hiddenPasswordManagerWebView)
                    // No completion here; the outcome arrives later as Started, Completed, Timeout
                    // or Dismissed states.
                    passwordManagerViewModel.startAutoLogin(webView)
                }
            }, AccountActionType.LOGIN)
        } else {
            // Without auto-login available the flow finishes at once.
            onCompletion()
        }
    }

}
