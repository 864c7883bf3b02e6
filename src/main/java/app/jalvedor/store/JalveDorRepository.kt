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

interface JalveDorRepository {
    fun setJalveDorEntry(
        isPrimary: Boolean,
        key: String,
        accepting: Boolean,
        sportId: String?,
        isExchange: Boolean
    )

    fun getBetCount(key: String): Int
    fun getJalveDorCount(): Int
    fun getJalveDorSize(): Int
    fun isJalveDorOpen(): Boolean
    fun isBetAvailable(isPrimary: Boolean, betId: String, key: String, getFromBookmaker: Boolean): Boolean
    fun setBetStake(isPrimary: Boolean, betId: String, stake: String)
    fun getStake(
        isPrimary: Boolean,
        betId: String,
        key: String,
        formatted: Boolean,
        defaultStake: Boolean = false
    ): String

    fun getStakeWithCurrency(
        isPrimary: Boolean,
        betId: String,
        key: String,
        decimalSpace: Boolean,
        formatted: Boolean
    ): String

    /**
     * Here betId is a nullable Long, unlike the String ids taken by the other methods.
     */
    fun getStakeForBet(isPrimary: Boolean, betId: Long?, key: String): String
    fun setBetStakeAll(isPrimary: Boolean, betId: String, stake: String)
    fun updateBetStake(isPrimary: Boolean, key: String, betId: String, stake: String, formatted: Boolean)
    fun clearSelections()
    fun clearJalveDor()
    fun hasBetsInSlip(): Boolean
    fun hasErrors(isPrimary: Boolean): Boolean
    fun isStakeMultiple(successful: Boolean, betId: String): Boolean
    fun isBetEnabled(isPrimary: Boolean, key: String): Boolean
    fun setUseMaxStake(enabled: Boolean)
    fun setEachWayEnabled(isPrimary: Boolean, enabled: Boolean)
    fun setBetIds(ids: List<Long?>)
    fun getBetIds(): List<Long>
    fun getBetPositions(): List<Int>
    fun setBetStakeOverride(isPrimary: Boolean, key: String, error: String, stake: Boolean)
    fun setBetErrors(isPrimary: Boolean, key: String, validate: List<JalvedorError>)
    fun replaceBetErrors(isPrimary: Boolean, key: String, accepting: List<JalvedorError>)
    fun getErrors(priceChange: Boolean, key: String, error: String? = null): List<JalvedorError>
    fun getErrorsByBookmaker(remove: Boolean): Map<String, List<JalvedorError>>
    fun removeErrors(priceChange: Boolean, key: String? = null, error: String? = null, code: ErrorCode? = null)
    fun setBetStakeEnabled(isPrimary: Boolean, betId: String, acceptBet: Boolean)
    fun setBetSelected(isPrimary: Boolean, key: String, selected: Boolean)
    fun setAutoAccept(enabled: Boolean)
    fun getJalveDorState(): JalvedorViewModel?
    fun setJalveDorState(jalveDor: JalvedorViewModel)
    fun setBetStakeBookmaker(isPrimary: Boolean, key: String, acceptBet: Boolean)
    fun setBookmakerSelection(
        isPrimary: Boolean,
        key: String,
        selected: BookmakerFreeBet,
        name: String,
        acceptBet: Boolean
    )

    fun getBookmakerSelection(
        isPrimary: Boolean,
        key: String,
        name: String,
        exchange: Boolean
    ): BookmakerFreeBet?

    fun clearBetStake(isPrimary: Boolean, key: String)
    fun removeBet(isPrimary: Boolean, key: String)
    fun getBetStakeText(isPrimary: Boolean, betId: String, key: String): String
    fun getTotalStakeText(useMaxStake: Boolean): String
    fun getPotentialReturnText(isPrimary: Boolean): String
    fun hasBetStake(isPrimary: Boolean, betId: String): Boolean
    /**
     * The type is MutableLiveData, so callers can write to it directly as well as through
     * postNavigation.
     */
    val navigationEvents: MutableLiveData<Resource<NavDirections?>>
    fun postNavigation(navDirections: Resource<NavDirections?>)
    fun isBookmakerSelected(key: String, name: String): Boolean
    fun isBetInSlip(isPrimary: Boolean, key: String, id: String): Boolean
    fun getBetOdds(key: String, name: String): Odd
    fun setLoadingBets(loading: Boolean)
    fun getAllMultipleBets(fromBookmakers: List<String>? = null): Map<String, List<MultipleBet>>
    fun getTotalStakeForBookmaker(isPrimary: Boolean, key: String, useEachWay: Boolean = false, checkError: Boolean = false): String
    fun setBetMarkets(key: String, markets: List<MultipleBet>)
    fun getBetMarkets(key: String): List<MultipleBet>
    fun getOddsLabel(betId: String, key: String, format: OddsFormat): String
    fun getJalveDorLabel(isPrimary: Boolean, key: String): String
    fun isBetStakeValid(isPrimary: Boolean, key: String): Boolean
    fun setBetStakeMultiple(isPrimary: Boolean, betId: String, stake: String)
    fun resetStakes()
    fun resetBets()
}
