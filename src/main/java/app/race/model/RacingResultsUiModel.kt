/*
 * Turns one bet's result and runner stats into the display strings for a results row. Every value
 * is fixed in init from bet.betResult and bet.stats; missing parts give empty strings, a null
 * image or a position of -1. Odds appear only when both the decimal and the fractional SP exist,
 * and oddsFormat picks which one is shown.
 */
package app.race.model

import app.model.OddsFormat
import com.tordetor.domain.model.response.tordetor.market.Bet

data class RacingResultsUiModel(
    val bet: Bet,
    val oddsFormat: OddsFormat
) {
    var betPlaced = false
    val image: String?
    var betResultPosition = 0
    val position: String
    val imageName: String
    val title: String
    val jockeyNumber: String
    val jockeyName: String
    val odds: String

    /**
     * Only 1, 2 and 3 get their own suffix; every other number, including 11, 12 and 21, gets
     * "th".
     */
    private fun generateSufixForPosition(number: Int): String {
        var sufix = "th"
        when (number) {
            1 -> sufix = "st"
            2 -> sufix = "nd"
            3 -> sufix = "rd"
        }
        return sufix
    }

    init {
        val betResult = bet.betResult
        val stats = bet.stats
        val resultPosition = betResult?.position
        if (resultPosition != null) {
            position = resultPosition.toString()
            betResultPosition = bet.betResult?.position ?: -1
        } else {
            betResultPosition = -1
            position = ""
        }
        betPlaced = bet.betResult?.isPlaced ?: false
        image = if (stats != null) stats.silksIconUrl else null
        imageName = stats?.trap ?:""
        // With card number 3 and bet name N the title is "(3) N"; either part is left out when it
        // is null.
        val t = StringBuilder()
        if (stats != null && stats.raceCardNumber != null) {
            t.append(String.format("(%s) ", stats.raceCardNumber))
        }

        if (bet.betName != null) {
            t.append(bet.betName)
        }
        title = t.toString()
        // Country and days since the last run are joined with no space, so country X and 14 days
        // give "(X)14".
        val j = StringBuilder()
        if (stats != null && stats.country != null) {
            j.append(String.format("(%s)", stats.country))
        }
        if (stats != null && stats.daysSinceLastRun != null) {
            j.append(stats.daysSinceLastRun)
        }
        jockeyNumber = j.toString()
        jockeyName = if (stats != null && stats.jockey != null) String.format("J: %s", stats.jockey) else ""
        val sp_decimal = betResult?.oddsDecimal
        val sp_fractional = betResult?.oddsFractional
        // Shows "SP " followed by the decimal value when oddsFormat is DECIMAL, and by the
        // fractional value for any other format.
        odds = if (betResult != null && sp_decimal != null && sp_fractional != null)
            "SP " + if (oddsFormat == OddsFormat.DECIMAL) sp_decimal else sp_fractional else ""
    }
}
