/*
 * Plain holder of header texts and optional bet details.
 */
package app.bet.recommended

class TipHeader(
    val title: String,
    val description: String,
    val subtitle: String,
    val betDetails: BetDetail?
)
