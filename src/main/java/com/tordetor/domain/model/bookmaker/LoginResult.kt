/*
 * Login progress as four singleton states: pending, loading, success and failure.
 */
package com.tordetor.domain.model.bookmaker

sealed class LoginResult {
  object PendingResult : LoginResult()
  object LoadingResult : LoginResult()
  object SuccessResult : LoginResult()
  object FailureResult : LoginResult()
}
