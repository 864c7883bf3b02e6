/*
 * Holds one tipster's profile as immutable values; profit and loss stays text, and the tips list
 * may be null.
 */
package com.tordetor.data.tipster.model

data class TipsterData(
    val id: Long,
    val name: String,
    val specialitySport: String,
    val specialitySportGroupId: Long,
    val biography: String,
    val profitAndLoss: String,
    val numOfActiveTips: Int,
    val verified: Boolean,
    val imgUrl: String,
    val tips: List<TipsterTipData>?
)
