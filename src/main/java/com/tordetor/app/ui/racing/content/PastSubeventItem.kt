/*
 * Builds a display row for a finished race from a RaceSubevent. Names, result and abandoned flags,
 * an HH:mm start label and an optional card name are copied in init. Every market with a winner
 * market kind is passed to assignPlacedOdds. That method fills the first-, second- and third-place
 * odds text in the odds format requested.
 */
package com.tordetor.app.ui.racing.content

import app.bet.model.CountryFlag
import app.model.OddsFormat
import app.race.model.RaceSubevent
import app.text.DateUtils as DateFormatter
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.text.SimpleDateFormat
import java.util.Locale

class PastSubeventItem(raceSubevent: RaceSubevent, oddsFormat: OddsFormat, includeCountry: Boolean, isEnhanced: Boolean) : RacingContent(RacingContentType.SUBEVENT_PAST), Titled {
    val isEnhanced: Boolean
    private val eventName: String
    val subeventId: Long
    private val subeventName: String
    val startTime: String?
    val hasResults: Boolean
    /**
     * Null when the start time exists but parsing throws; "" when there is no start time.
     */
    var startTimeLabel: String? = null
        private set
    val isAbandoned: Boolean
    val cardName: String?
    var winnerOdds: String? = null
        private set
    var secondOdds: String? = null
        private set
    var thirdOdds: String? = null
        private set

    override fun getTitle(): String {
        return subeventName
    }

    override fun getSubtitle(): String {
        return eventName
    }

    override fun getId(): Long {
        return subeventId
    }

    override fun getChildren(): List<RacingItem>? {
        return null
    }

    /**
     * Each bet with a result position becomes "name - odds", e.g. "Red Rum - 5/2" for fractional
     * or "Red Rum - 3.5" for decimal. Only positions 1 to 3 are stored. A later bet with the same
     * position overwrites an earlier one, including one from an earlier market.
     */
    private fun assignPlacedOdds(bets: List<Bet>?, oddsFormat: OddsFormat) {
        if (bets != null) {
            for (bet in bets) {
                if (bet.betResult?.position != null) {
                    val oddsText = StringBuilder().append(bet.betName).append(" - ")
                    oddsText.append(if (oddsFormat == OddsFormat.DECIMAL) bet.betResult?.oddsDecimal else bet.betResult?.oddsFractional)
                    when (bet.betResult?.position) {
                        1 -> {
                            winnerOdds = oddsText.toString()
                        }
                        2 -> {
                            secondOdds = oddsText.toString()
                        }
                        3 -> {
                            thirdOdds = oddsText.toString()
                        }
                    }
                }
            }
        }
    }

    init {
        this.isEnhanced = isEnhanced
        eventName = raceSubevent.eventName ?: ""
        subeventId = raceSubevent.subeventId
        subeventName = raceSubevent.subeventName ?: ""
        startTime = raceSubevent.startTime
        val broadcast = raceSubevent.broadcast
        val inRunning = raceSubevent.inRunning == true
        hasResults = raceSubevent.hasResults == true
        isAbandoned = raceSubevent.abandoned == true
        CountryFlag.fromString(raceSubevent.countryCode)
        if (raceSubevent.startTime != null) {
            try {
                val startDate = DateFormatter.parseDate(raceSubevent.startTime)
                startTimeLabel = SimpleDateFormat("HH:mm", Locale.UK).format(startDate)
            } catch (e: Exception) {
            }
        } else {
            startTimeLabel = ""
        }

        // Set only when includeCountry is true and a card name exists; "Ascot" with code "GB"
        // gives "Ascot (GB)".
        cardName = if (includeCountry && raceSubevent.cardName != null) {
            if (raceSubevent.countryCode != null) {
                raceSubevent.cardName + " (" + raceSubevent.countryCode + ")"
            } else {
                raceSubevent.cardName
            }
        } else {
            null
        }
        // Markets are walked in order, so for each position the last winner market holding that
        // placing decides the odds shown.
        val markets = raceSubevent.markets
        if (markets != null) {
            for (market in markets) {
                if (market.hasWinnerMarketKindID()) {
                    val marketRequest = market.isRequestedBets()
                    assignPlacedOdds(market.bets, oddsFormat)
                }
            }
        }
    }
}
