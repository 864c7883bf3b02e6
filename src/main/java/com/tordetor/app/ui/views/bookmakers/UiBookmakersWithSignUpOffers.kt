/*
 * Bundles bookmaker list items with overall and known-bookmakers totals, either of which may be
 * null.
 */
package com.tordetor.app.ui.views.bookmakers

import com.tordetor.domain.model.bookmaker.TotalBalance

data class UiBookmakersWithSignUpOffers(
    val bookmakerContentItems: List<ListItem>,
    val totalBalance: TotalBalance?,
    val totalKnownBookmakersBalance: TotalBalance?
)
