/*
 * Describes a single tip as immutable values, with odds kept as text in both fractional and
 * decimal forms, and related bet, market and category group ids as lists.
 */
package com.tordetor.data.tipster.model

import app.model.BetType

/**
 * As a data class, equals, hashCode and copy cover every field listed.
 */
data class TipsterTipData(
    val id: Long,
    val tipArticleId: Long,
    val tipType: BetType,
    val title: String,
    val subtitle: String?,
    val points: String,
    val oddsFractional: String,
    val oddsDecimal: String,
    val expired: Boolean,
    val betIds: List<Long>,
    val categoryGroupIds: List<Int>,
    val marketIds: List<Long>,
    val nap: Boolean,
    val silks: String?,
    val trap: String?,
    val nonRunner: Boolean?,
    val abandoned: Boolean?,
    val country: String?,
    val raceCardNumber: String?,
    val hasOddsForUserBookmakers: Boolean?,
    val availableBookmakers: List<String>?
)
