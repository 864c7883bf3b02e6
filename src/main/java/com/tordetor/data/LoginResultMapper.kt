/*
 * Turns a successful login response into a LoginResult by comparing the response's LoginInfo error
 * code and error reason with fixed values. mapLoginResult runs the checks in a fixed order, and
 * the first one that matches picks the result. Every outcome is wrapped in ResultState.Success.
 */
package com.tordetor.data

import app.model.ResultState
import com.tordetor.data.account.LoginInfo
import com.tordetor.data.account.LoginResponse
import com.tordetor.domain.model.bookmaker.LoginResult

open class LoginResultMapper {

    fun mapLoginResult(loginResult: ResultState.Success<LoginResponse>): ResultState<LoginResult> {
        // The order settles overlaps: a reason of "Account actions required" paired with code A100
        // gives FailureResult, because that check runs before the retryable one.
        return when {
            hasAccountActionsRequired(loginResult.data.loginInfo) -> {
                ResultState.Success(LoginResult.FailureResult)
            }

            hasRetryableErrorCode(loginResult.data.loginInfo) -> {
                ResultState.Success(LoginResult.LoadingResult)
            }

            isAccountTemporarilyLocked(loginResult.data.loginInfo) -> {
                ResultState.Success(LoginResult.PendingResult)
            }

            else -> {
                // A null loginInfo, or a code and reason that match none of the checks, ends up
                // here as LoadingResult.
                ResultState.Success(LoginResult.LoadingResult)
            }
        }
    }

    private fun hasRetryableErrorCode(loginInfo: LoginInfo?): Boolean {
        return loginInfo?.errorCode == "A100" ||
                loginInfo?.errorCode == "A103" ||
                loginInfo?.errorCode == "B100" ||
                loginInfo?.errorCode == "B102" ||
                loginInfo?.errorCode == "B101" ||
                loginInfo?.errorCode == "B103"
    }

    private fun hasAccountActionsRequired(loginInfo: LoginInfo?): Boolean {
        return loginInfo?.errorCode == "B105" ||
                loginInfo?.errorReason == "Account actions required"
    }

    private fun isAccountTemporarilyLocked(loginInfo: LoginInfo?): Boolean {
        return loginInfo?.errorCode == "B106" ||
                loginInfo?.errorReason == "This account is temporarily locked. To unlock please click \u2018Forgot Password\u2019."
    }
}
