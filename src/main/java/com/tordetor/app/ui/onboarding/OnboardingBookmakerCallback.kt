/*
 * Contract for choosing bookmakers, checking whether one is chosen, and whether the user may
 * continue.
 */
package com.tordetor.app.ui.onboarding

import com.tordetor.domain.model.bookmaker.Bookmaker

interface OnboardingBookmakerCallback {
    fun selectBookmaker(bookmaker: Bookmaker)
    fun isBookmakerSelected(bookmaker: Bookmaker): Boolean
    fun canContinue(): Boolean
}
