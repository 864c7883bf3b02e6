package com.tordetor.app.ui.views.adapters.jalvedor

import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet

/**
 * Interface for managing bookmaker-specific jalvedor interactions.
 *
 * Extends [JalvedorListener] to provide functionality specific to bookmakers.
 * Includes methods for managing bets, odds, and bookie states.
 */
interface BookmakerJalvedorListener : JalvedorListener {

    /**
     * Checks if there are pending bets.
     *
     * @return True if there are pending bets, false otherwise.
     */
    fun hasPendingBets(): Boolean

    /** Clears all bets for all bookies. */
    fun clearBookieBets()

    /**
     * Retrieves the odds for a specific bet.
     *
     * @param bookieCode Identifier of the bookie.
     * @param eventId Identifier of the event.
     * @return The odds as a string or null if not available.
     */
    fun getBookieOdds(bookieCode: String, eventId: String): String?

    /**
     * Checks if a bet is selected.
     *
     * @param bookieCode Identifier of the bookie.
     * @param eventId Identifier of the event.
     * @return True if the bet is selected, false otherwise.
     */
    fun isBetSelected(bookieCode: String, eventId: String): Boolean

    /**
     * Checks if a bookie is active.
     *
     * @param bookieCode Identifier of the bookie.
     * @return True if the bookie is active, false otherwise.
     */
    fun isBookieActive(bookieCode: String): Boolean

    /**
     * Adds a free bet to a bookie.
     *
     * @param freeBet The free bet to add.
     */
    fun addBookieBet(freeBet: BookmakerFreeBet)

    /**
     * Retrieves the count of bets for a bookie.
     *
     * @param bookieCode Identifier of the bookie.
     * @return The total number of bets.
     */
    fun getBetCount(bookieCode: String): Int

    /** The stake entered for the selected bookie's bets. */
    fun getStake(isChecked: Boolean): String?

    /** Asks the user to log in to the bookmaker before placing the bet. */
    fun showBookmakerLogin(bookmaker: Bookmaker?)
}
