package com.tordetor.app.ui.views.adapters.jalvedor

import android.view.View
import android.widget.EditText
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import java.math.BigDecimal

/**
 * Interface for handling jalvedor-related actions and events.
 * Provides methods to interact with betslips, bets, bookmakers, and stake management.
 */
interface JalvedorListener {

    /** Called when the entire jalvedor is reset. */
    fun onReset() {
        // Optional: Handle jalvedor reset
    }

    /** Called when a specific bookie is reset. */
    fun resetBookie(bookieCode: String) {
        // Optional: Handle bookie-specific reset
    }

    /**
     * Updates the bonus balance used for a bookie.
     *
     * @param ifNeeded Which bet slip state the update goes to.
     * @param bookieCode Unique identifier of the bookie.
     * @param bonusBalance The bonus balance to use, or null to stop using it.
     */
    fun updateBookie(ifNeeded: Boolean, bookieCode: String?, bonusBalance: String?)

    /** Checks if a bookie is open. */
    fun isBookieOpen(bookieCode: String): Boolean

    /** Clears all bets in the jalvedor. */
    fun clearAllBets()

    /** Removes a bet by its ID. */
    fun removeBet(betId: Long)

    /** Retrieves a list of all bet IDs. */
    fun getBetIds(): List<Long>

    /** Sets the bet IDs. */
    fun setBetIds(betIds: List<Long>)

    /** Checks if there are unsaved bets. */
    fun hasUnsavedBets(): Boolean

    /** Refreshes the list of bets in the jalvedor. */
    fun refreshBets()

    /**
     * Finds a bet using its bookie code and identifier.
     *
     * @param bookieCode Identifier of the bookie.
     * @param betIdentifier Identifier of the bet.
     * @param isChecked Indicates if the bet is checked.
     * @return The [BookmakerFreeBet] or null if not found.
     */
    fun findBet(bookieCode: String, betIdentifier: String, isChecked: Boolean): BookmakerFreeBet?

    /** Updates the state of a specific bet. */
    fun updateBetState(bookieCode: String, betIdentifier: String)

    /** Called when a blocking error shows on a bet. */
    fun onBlockingError(bookieCode: String, betIdentifier: String, isChecked: Boolean) {
    }

    /** Checks if a bet has been placed for a specific bookie. */
    fun isBetPlaced(bookieCode: String, betIdentifier: String, isChecked: Boolean): Boolean

    /** Retrieves the name of a bookie by its code. */
    fun getBookieName(bookieCode: String): String

    /** Checks if a bookie is selected in the jalvedor. */
    fun isBookieSelected(bookieCode: String): Boolean

    /** Retrieves the active bookie code. */
    fun getActiveBookieCode(): String?

    /** Adds a new bet to the jalvedor. */
    fun addBet(jalvedor: JalvedorViewModel)

    /** Checks if a bet belongs to a specific bookie. */
    fun hasBet(bookieCode: String, betIdentifier: String, isChecked: Boolean): Boolean {
        // True exactly when findBet finds a match, so implementers only need findBet.
        return findBet(bookieCode, betIdentifier, isChecked) != null
    }

    /** Retrieves the jalvedor view model for a specific bookie. */
    fun getBookieViewModel(bookieCode: String?): JalvedorViewModel?

    /** Sets a bookie as selected or not selected. */
    fun setBookieSelected(bookieCode: String, isSelected: Boolean)

    /** Checks if a bookie or a specific bet exists. */
    fun isBookieOrBetPresent(bookieCode: String, betIdentifier: String, isChecked: Boolean): Boolean {
        // Short-circuits: for an open bookie findBet is never called and the result is true even
        // with no matching bet.
        return isBookieOpen(bookieCode) || findBet(bookieCode, betIdentifier, isChecked) != null
    }

    /** Checks if two bet identifiers are the same. */
    fun isSameBet(betId1: String, betId2: String): Boolean

    /** Retrieves the stake text for a specific bet. */
    fun getStakeText(bookieCode: String, betIdentifier: String, isChecked: Boolean): String

    /** Retrieves the stake amount as a `BigDecimal`. */
    fun getStakeAmount(bookieCode: String, betIdentifier: String, isChecked: Boolean): BigDecimal

    /** Places a bet, each way or not. */
    fun placeBet(bookieCode: String, isEachWay: Boolean, betIdentifier: String, isChecked: Boolean)

    /** Sets stake enabled or disabled. */
    fun setStakeEnabled(isValid: Boolean)

    /** Checks if the stake of a bookie's bet is valid. */
    fun isStakeValid(bookieCode: String, betIdentifier: String, isChecked: Boolean): Boolean

    /** Sets a stake value for a bookie. */
    fun setStakeValue(bookieCode: String, stake: String)

    /** Updates a specific stake for a bookie; a null stake clears it. */
    fun updateStake(bookieCode: String, stake: String?, betIdentifier: String, isChecked: Boolean)

    /** Retrieves the total stake amount. */
    fun getTotalStake(isChecked: Boolean = false, freeOffer: Boolean = false): String

    /** Gets the display text for a stake. */
    fun getStakeDisplay(bookieCode: String, betIdentifier: String, isChecked: Boolean): String

    /** Expand or collapse a bookie. */
    fun setBookieExpanded(bookieCode: String, isSelected: Boolean)

    /** Binds a stake input field. */
    fun bindStakeInput(stakeInput: EditText)

    /** Removes a free bet by ID and bookie code. */
    fun removeFreeBet(freeBetId: String, selectedBookieCode: String, isChecked: Boolean)

    /** Retrieves the stake of a bet. */
    fun getBetStake(
        freeBetId: String?,
        selectedBookie: String?,
        isChecked: Boolean,
        isOpen: Boolean = false
    ): String

    /** Retrieves odds text for a bet. */
    fun getOddsText(
        freeBetId: String?,
        selectedBookie: String?,
        isChecked: Boolean,
        isOpen: Boolean
    ): String

    /** Callback when a bookmaker is selected. */
    fun onBookmakerSelected(bookmaker: Bookmaker?)

    /** Callback when a bookmaker is removed. */
    fun onBookmakerRemoved(bookmaker: Bookmaker?)

    /** Callback when a bookmaker is added. */
    fun onBookmakerAdded(bookmaker: Bookmaker?)

    /** Callback when a bookmaker is updated. */
    fun onBookmakerUpdated(bookmaker: Bookmaker?)

    /** Checks if a bookie is enabled. */
    fun isBookieEnabled(bookieCode: String): Boolean

    /** Sets a bookie as active or inactive. */
    fun setBetActive(bookieCode: String, isSelected: Boolean)

    /** Called when a view in the jalvedor is clicked. */
    fun onViewClicked(view: View)
}
