/*
 * Maps a bet-history section, open or closed, to the string resource for one of three empty
 * states: no bets, none in the date range, or none placed. Each when covers both BetSection cases
 * with no else, so a new section must be added here before it compiles.
 */
package com.tordetor.app.utils.common

import app.bet.model.BetSection
import app.bet.channel.DraveNor
import com.tordetor.app.R

object DraveNorMessages {
    fun getNoBetsMessage(section: BetSection, resourceUtils: AndroidResourceProvider) =
        when(section) {
            BetSection.OPEN_BETS -> {
                resourceUtils.getString(R.string.bet_history_no_bets_open)
            }
            BetSection.CLOSED_BETS -> {
                resourceUtils.getString(R.string.bet_history_no_bets_closed)
            }
        }

    fun getNoBetsInDateRangeMessage(section: BetSection, resourceUtils: AndroidResourceProvider) =
        when(section) {
            BetSection.OPEN_BETS -> {
                resourceUtils.getString(R.string.bet_history_pop_up_no_bets_in_date_range_message_open_placeholder)
            }
            BetSection.CLOSED_BETS -> {
                resourceUtils.getString(R.string.bet_history_pop_up_no_bets_in_date_range_message_close_placeholder)
            }
        }

    fun getNoBetsPlacedMessage(section: BetSection, resourceUtils: AndroidResourceProvider) =
        when(section) {
            BetSection.OPEN_BETS -> {
                resourceUtils.getString(R.string.bet_history_no_bets_open_bets_placed)
            }
            BetSection.CLOSED_BETS -> {
                resourceUtils.getString(R.string.bet_history_no_bets_closed_bets)
            }
        }

    /**
     * True only when the error code equals "A102" exactly; a null response or error body gives
     * false.
     */
    fun isNoBetsError(response: DraveNor?) =
        response?.errorResponse?.errorCode == "A102"
}
