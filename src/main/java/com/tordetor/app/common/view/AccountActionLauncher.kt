/*
 * Shows a biometric prompt titled after the account action, with a cancel button. The outcome goes
 * to the caller's callback, which runs on the activity's main executor. The extension function at
 * the end lets an activity call launch on itself.
 */
package com.tordetor.app.common.view

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.tordetor.app.R

/** Asks the user to confirm an account action with a biometric prompt; the callback gets the outcome. */
object AccountActionLauncher {

    fun launch(
        activity: FragmentActivity,
        callback: BiometricPrompt.AuthenticationCallback,
        actionType: AccountActionType
    ) {
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
        // PromptInfo's builder requires a negative button text here, since device-credential
        // fallback is not enabled.
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(actionType.titleRes))
            .setNegativeButtonText(activity.getString(R.string.app_cancel))
            .build()
        prompt.authenticate(info)
    }
}

fun FragmentActivity.launch(
    callback: BiometricPrompt.AuthenticationCallback,
    actionType: AccountActionType
) = AccountActionLauncher.launch(this, callback, actionType)
