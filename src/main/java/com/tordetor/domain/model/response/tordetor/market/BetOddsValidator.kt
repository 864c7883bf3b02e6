/*
 * Reports whether a bet has a non-empty odds list whose best odd is flagged neither NA nor
 * suspended.
 */
@file:JvmName("BetOddsValidator")

package com.tordetor.domain.model.response.tordetor.market

fun hasValidOdds(bet: Bet?): Boolean =
    bet != null && bet.odds != null && bet.odds.isNotEmpty() &&
            bet.bestOdd()?.isNAOdds == false &&
            bet.bestOdd()?.isSuspended == false
