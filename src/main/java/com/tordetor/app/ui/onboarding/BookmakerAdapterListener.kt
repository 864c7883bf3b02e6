/*
 * Callbacks that bookmaker rows fire when their login or sign-up action is tapped.
 */
package com.tordetor.app.ui.onboarding

import com.tordetor.domain.model.bookmaker.Bookmaker

interface BookmakerAdapterListener {
  fun onLoginClick(bookmaker: Bookmaker)
  fun onSignupClick(bookmaker: Bookmaker)
}
