/*
 * Sends two identifiers to analytics, both read through the injected SessionSource. The session
 * token is logged under the "deviceID" action, and the user ID is logged under "userID".
 */
package com.tordetor.app.ui.account.app.auth

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsTracker
import app.domain.contract.SessionSource
import app.text.event.AnalyticsEvent
import javax.inject.Inject

public class AccountIdentityViewModel @Inject constructor(
  private val userAccountUseCase: SessionSource,
) : ViewModel() {
  public fun logDeviceId() {
    AnalyticsTracker.trackEvent(AnalyticsEvent(action = "deviceID", label = getDeviceId()))
  }

  public fun logUserId() {
    val userId = getUserId()
    // The user ID is sent only when it is non-null and non-empty and the source reports a
    // logged-in user; otherwise nothing is tracked.
    if (userId != null && userAccountUseCase.isLoggedIn() && userId.isNotEmpty()) {
      AnalyticsTracker.trackEvent(AnalyticsEvent(action = "userID", label = userId))
    }
  }

  public fun getDeviceId(): String = userAccountUseCase.getSessionToken()

  public fun getUserId(): String? = userAccountUseCase.getUserId()
}
