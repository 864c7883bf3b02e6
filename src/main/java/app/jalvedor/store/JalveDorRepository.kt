/*
 * Contract for the slip's working state. Nearly every call is scoped by an isPrimary or
 * forPlacement flag and, for per-bet data, by a bookmaker code plus a bet identifier. It holds no
 * logic itself, so every rule about stakes, errors, selections and navigation lives in the
 * implementing class.
 */
package app.jalvedor.store

import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections
import app.jalvedor.accumulator.JalvedorError
import app.jalvedor.accumulator.ErrorCode
import app.betting.model.MultipleBet
import app.betting.model.Resource
import app.model.Odd
import app.model.OddsFormat
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet

/**
 * The bet slip's state: stakes, selections, errors and free bets per bookmaker, for the slip
 * (primary) and the bet being placed. JalvedorStateStore holds it.
 */
interface JalveDorRepository {
    fun clearBetStates(isPrimary: Boolean, betIdentifier: String, isOptimistic: Boolean)
    fun setErrors(isPrimary: Boolean, bookieCode: String, errors: List<JalvedorError>)
    fun isBetSelected(isPrimary: Boolean, bookmakerCode: String?): Boolean
    /**
     * The result is nullable, so no bookmaker may be selected for the given state.
     */
    fun getBookieCodeSelected(isPrimary: Boolean): String?
    fun clearState(isPrimary: Boolean)
    /**
     * filterBookmakers defaults to null, so callers may omit it; how a null filter is treated is
     * left to the implementation.
     */
    fun getAllMultipleBets(filterBookmakers: List<String>? = null): Map<String, List<MultipleBet>>
    fun getAllErrors(isPrimary: Boolean): Map<String, List<JalvedorError>>
    fun deselectFreeBet(isPrimary: Boolean, bookmakerCode: String?, freeBetId: String)
    fun setOffersSectionOpenState(isPrimary: Boolean, isOpen: Boolean)
    fun setAutoAccept(forPlacement: Boolean)
    /**
     * Errors are removed by ErrorCode, narrowed by the nullable bookmaker code and bet identifier.
     */
    fun removeErrors(forPlacement: Boolean, bookmakerCode: String?, betIdentifier: String?, errorCode: ErrorCode)
    fun postNavigation(value: Resource<NavDirections>)
    fun isBetInSlip(forPlacement: Boolean, freeBetId: String, bookmakerCode: String?): Boolean
    fun getBetStakeText(forPlacement: Boolean, freeBetId: String, bookmakerCode: String?): String?
    fun getStakeWithCurrency(isPrimary: Boolean, bookmakerCode: String?, identifier: String, optimisticReturns: Boolean, useOddsLogic: Boolean = false): String?
    fun setBookmakerSelection(forPlacement: Boolean, bookmakerCode: String?, payment: BookmakerFreeBet?, identifier: String, isOptimistic: Boolean)
    fun replaceBlockingErrors(isPrimary: Boolean, bookieCode: String, errors: List<JalvedorError>)
    fun areAllStakesFreeBets(isPrimary: Boolean, bookmakerCode: String?): Boolean
    fun clearErrors(isPrimary: Boolean, bookmakerCode: String?)
    fun getSelectedBetIdentifier(isPrimary: Boolean): String?
    fun setBetMarkets(bookmakerCode: String, bets: MutableList<MultipleBet>?)
    fun setJalvedorView(view: JalvedorViewModel?)
    /**
     * betIdentifier defaults to null, which lets callers ask for errors without naming a bet.
     */
    fun getErrors(isPrimary: Boolean, bookieCode: String, betIdentifier: String? = null): List<JalvedorError>
    fun getJalvedorView(): JalvedorViewModel?
    fun formatBetOdds(bookmakerCode: String, betIdentifier: String, oddsFormat: OddsFormat): String?
    fun isBetAvailable(isPrimary: Boolean, bookmakerCode: String?, identifier: String, isOptimistic: Boolean): Boolean
    fun setBlockedJalvedorMaxViewsHit()
    fun hasHitBlockedJalvedorMaxViews(): Boolean
    fun getBetName(isPrimary: Boolean, betId: Long?, bookieCode: String): String?
    fun getTotalStake(isPrimary: Boolean, bookmakerCode: String?, adjustForEachWay: Boolean, isOptimistic: Boolean): String?
    fun setBetStakeOverride(forPlacement: Boolean, bookmakerCode: String, betIdentifier: String, betStakeAll: Boolean)
    /**
     * Returns the MutableLiveData itself rather than a LiveData, so holders can also write to it;
     * postNavigation is the interface's own way to send a value.
     */
    fun getNavigationEvents(): MutableLiveData<Resource<NavDirections>?>
    fun isBetStakeValid(forPlacement: Boolean, bookieCode: String): Boolean
    fun setLoadingBets(isPrimary: Boolean)
    /**
     * Ids are nullable Longs both when set and when read, so callers must handle null entries.
     */
    fun getBetIds(): List<Long?>
    fun resetBets()
    fun isBookmakerSelected(bookmakerCode: String, betType: String): Boolean
    fun setBetStakeEnabled(forPlacement: Boolean, bookieCode: String, betStake: Boolean)
    fun getBetPositions(): List<Int>
    fun setBetStakeMultiple(isPrimary: Boolean, bookmakerCode: String?, betIdentifier: String?)
    /**
     * Takes a nullable String and returns an Int, so even a null count must map to a number.
     */
    fun getBetCount(betCount: String?): Int
    fun isStakeMultiple(forDisplay: Boolean, bookieCode: String): Boolean
    fun isJalveDorOpen(): Boolean
    fun setStakeOpen(isPrimary: Boolean, bookmakerCode: String)
    /**
     * getStake returns nullable text, so a missing stake reaches callers as null.
     */
    fun getStake(forPlacement: Boolean, bookmakerCode: String?, identifier: String, isOptimistic: Boolean, adjustForEachWay: Boolean): String?
    fun getBetOdds(bookmakerCode: String, betIdentifier: String): Odd?
    fun setBetOdds(isPrimary: Boolean, bookmakerCode: String?, stake: String?, identifier: String, isOptimistic: Boolean)
    /**
     * The nullable result pairs with setBookmakerSelection, whose payment may also be null.
     */
    fun getBookmakerSelection(forPlacement: Boolean, bookmakerCode: String?, identifier: String, isOptimistic: Boolean): BookmakerFreeBet?
    fun isAcceptingBets(isPrimary: Boolean): Boolean
    fun setBetIds(offerIds: MutableList<Long?>)
    fun clearSelections()
    fun getJalveDorSize(): Int
    fun resetStakes()
    fun setBetStakeAll(isPrimary: Boolean, betIdentifier: String?, bookieCode: String)
    fun setBetStakeBookmaker(forPlacement: Boolean, bookieCode: String, betStake: Boolean)
    fun getBetMarkets(bookmakerCode: String): List<MultipleBet>
    fun getJalveDorCount(): Int
    fun setJalveDorEntry(isPrimary: Boolean, bookieCode: String?, isEachWay: Boolean, identifier: String, isOptimistic: Boolean)
    /**
     * Both the bookmaker code and the result are nullable, so a missing bookmaker or label is
     * expected.
     */
    fun getJalveDorLabel(isPrimary: Boolean, bookmakerCode: String?): String?
}
