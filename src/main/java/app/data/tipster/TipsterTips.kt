/*
 * Holds one tipster's tips with id, name, update text and optional tip headers.
 */
package app.data.tipster

import app.bet.recommended.TipHeader

class TipsterTips(
    val tipId: Long,
    val tipsterName: String,
    val lastUpdated: String,
    val tips: List<TipHeader>?
)
