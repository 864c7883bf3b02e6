/*
 * Holds the same bookmaker list and optional balances as Bookmakers, plus a list of sign-up
 * offers.
 */
package com.tordetor.domain.model.bookmaker

import app.model.SignUpOffer

data class BookmakersWithSignUpOffers(
    val bookmakers: List<Bookmaker>,
    val signUpOffers: List<SignUpOffer>,
    val totalBalance: TotalBalance?,
    val totalKnownBookmakersBalance: TotalBalance?,
)
