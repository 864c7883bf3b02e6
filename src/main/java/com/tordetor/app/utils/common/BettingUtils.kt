/*
 * Stateless helpers that parse and format stake amounts, build selection labels, compute total
 * stake and potential return, rank two bookmakers and gather errors from a jalvedor payload.
 * Amounts are BigDecimal values printed through DecimalFormat, and the rounding mode is passed in.
 * isPreferredBookmaker chains three private comparisons that each yield a BookmakerOrder. A
 * comparison is consulted only when the earlier ones give SAME or UNKNOWN_ORDER. getErrorsForStage
 * checks a payload in a fixed order before asking it for the errors of one JalvedorStage.
 */
package com.tordetor.app.utils.common

import android.content.Context
import app.jalvedor.accumulator.JalvedorError
import app.jalvedor.accumulator.JalvedorPayload
import app.jalvedor.accumulator.ErrorCode
import app.model.CategoryGroup
import app.model.Odd
import app.model.PriceType
import app.text.DateUtils
import com.tordetor.app.R
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.MarketType
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Date
import java.util.Locale

object BettingUtils {
    /**
     * True only when the new list is strictly longer and exactly the extra count of its ids are
     * missing from the old one. With old [1,2], new [1,2,3] gives 1 extra and 1 missing, so true.
     * New [1,3,4] gives 1 extra but 2 missing, so false.
     */
    fun hasNewSelections(oldSelectionIds: List<Long>?, newSelectionIds: List<Long>?): Boolean {
        if (oldSelectionIds.isNullOrEmpty() || newSelectionIds.isNullOrEmpty())
            return false

        if (oldSelectionIds.size >= newSelectionIds.size)
            return false

        val newSelectedCount = newSelectionIds.size - oldSelectionIds.size
        val newSelections = ArrayList<Long>()
        for (selectionId in newSelectionIds) {
            if (!oldSelectionIds.contains(selectionId))
                newSelections.add(selectionId)
        }
        return newSelections.size == newSelectedCount
    }

    /**
     * Matches SP either by priceType or by oddsFractional holding the enum's name; a null list
     * gives false.
     */
    fun hasSpPrice(odds: List<Odd>?) =
        odds?.any { it.priceType == PriceType.SP || it.oddsFractional == PriceType.SP.name } ?: false

    /**
     * With no date, or one DateUtils formats as empty, only the subevent name comes back.
     */
    fun formatSubeventWithDate(subeventName: String, date: Date?): String {
        val dateEventCategory = date?.let {
            DateUtils.formatDayMonthShort(it)
        } ?: ""
        return if (dateEventCategory.isNotEmpty()) "$subeventName, $dateEventCategory" else subeventName
    }

    /**
     * A comma counts as the decimal point and spaces are dropped, so "1 000,50" gives 1000.5.
     * Null, blank or unparsable text gives 0.0; "1,000.50" becomes "1.000.50", which fails.
     */
    fun parseAmount(amountString: String?): Double {
        return try {
            if(!amountString.isNullOrBlank()) {
                amountString.replace(",", ".").replace(" ", "").toDouble()
            } else {
                0.0
            }
        } catch (ignore: Exception) {
            0.0
        }
    }

    /**
     * Zero, two and three have their own strings; every other count, one included, uses the plural
     * resource with the count as its argument.
     */
    fun formatMultipleSelections(selections: Int, context: Context): String {
        return when (selections) {
            0 -> context.getString(R.string.jalvedor_multiple_selections_empty)
            2 -> context.getString(R.string.jalvedor_multiple_selections_double)
            3 -> context.getString(R.string.jalvedor_multiple_selections_triple)
            else -> context.resources.getQuantityString(R.plurals.jalvedor_multiple_selections, selections, selections)
        }
    }

    /**
     * The return inside let leaves the function with the formatted text; null input makes let
     * yield null, and text BigDecimal rejects is caught and also gives null.
     */
    fun formatAmountOrNull(amountString: String?, optionalDecimals: Boolean): String? {
        return try {
            amountString?.let {
                return formatAmount(BigDecimal(it), optionalDecimals)
            }
        } catch (ignore: NumberFormatException) {
            null
        }
    }

    fun formatAmount(amount: BigDecimal?, optionalDecimals: Boolean): String {
        return formatAmountRounded(amount, optionalDecimals, RoundingMode.DOWN)
    }

    fun formatAmountTruncated(amount: BigDecimal?, optionalDecimals: Boolean): String {
        return formatAmountRounded(amount, optionalDecimals, RoundingMode.DOWN)
    }

    /**
     * A null amount gives "". "0.##" drops trailing zeros while "0.00" keeps two places, so 2.5
     * prints as "2.5" or "2.50"; with DOWN, 2.579 prints as "2.57".
     */
    fun formatAmountRounded(amount: BigDecimal?, optionalDecimals: Boolean, roundingMode: RoundingMode): String {
        return amount?.run {
            val numberFormat = if (optionalDecimals) DecimalFormat("0.##") else DecimalFormat("0.00")
            numberFormat.roundingMode = roundingMode
            numberFormat.format(this)
        }.orEmpty()
    }

    fun calculatePotentialReturn(
        oddPrice: Odd,
        stake: BigDecimal,
        isEachWay: Boolean,
        bonus: BigDecimal?,
        selections: Int,
        includeStake: Boolean,
        bonusEnabled: Boolean
    ): BigDecimal? {

        // An SP price gives null. With the bonus off, isSingleSelection reduces to selections ==
        // 1, so an each-way bet on any other count also gives null.
        if (oddPrice.priceType == PriceType.SP || (isEachWay && !bonusEnabled && !isSingleSelection(selections, bonusEnabled))) return null

        // Each-way doubles the stake per selection; with includeStake false nothing is deducted
        // and the gross product is returned.
        val eachWayStakeMultiplier = if (isEachWay) BigDecimal.valueOf(2) else BigDecimal.ONE
        val stakePerSelection = if (includeStake) stake.multiply(eachWayStakeMultiplier) else BigDecimal.ZERO
        val deductStake = stakePerSelection.multiply(BigDecimal.valueOf(selections.toLong()))
        // With the bonus enabled it applies only when the odd itself is each-way too.
        val withBonus = if (bonusEnabled) isEachWay && oddPrice.isEachway else isEachWay

        // Stake 10, decimal 3.0, one selection, stake included: a plain bet gives 30 - 10 = 20.
        // Each-way with bonus 0.5 gives 10 × 3.5 - 20 = 15. Each-way with a null bonus gives 30 -
        // 20 = 10.
        val multipleSelections = if (withBonus) {
            bonus?.let { stake.multiply(bonus.add(oddPrice.decimal)) }
                    ?: stake.multiply(oddPrice.decimal)
        } else {
            stake.multiply(oddPrice.decimal)
        }

        // A zero product is returned as is, without the stake deduction.
        return if (multipleSelections.compareTo(BigDecimal.ZERO) == 0) multipleSelections else multipleSelections.subtract(deductStake)
    }

    /**
     * Stake 5 on three each-way selections gives 5 × 3 × 2 = 30.
     */
    fun calculateTotalStake(stake: BigDecimal, isEachWay: Boolean, selections: Int): BigDecimal {
        var totalStake = stake.multiply(BigDecimal.valueOf(selections.toLong()))
        if (isEachWay) {
            totalStake = totalStake.multiply(BigDecimal.valueOf(2))
        }
        return totalStake
    }

    fun isSingleSelection(selections: Int, bonus: Boolean): Boolean {
        return selections == 1 && !bonus
    }

    fun isSingleBetType(betType: String?) = betType == "Single"

    fun isSinglesBetType(betType: String?) = betType == "Singles"

    /**
     * Ignoring case, a horse or greyhound selection in a blank or WINNER market and a football
     * Draw show only the selection name. Everything else shows "market, selection".
     */
    fun formatSelectionLabel(categoryId: Long?, marketName: String?, selectionName: String?): String {
        val isRacingWinnerMarket = (CategoryGroup.isHorseRacing(categoryId) || CategoryGroup.isGreyhounds(categoryId))
                && (marketName.isNullOrBlank() || marketName.equals(MarketType.WINNER.name, true))
        val isFootballDrawOutcome = CategoryGroup.isFootball(categoryId) && selectionName.equals("Draw", true)

        return if (isRacingWinnerMarket || isFootballDrawOutcome) {
            selectionName.orEmpty()
        } else {
            "$marketName, $selectionName"
        }
    }

    /**
     * Uses the first bookmaker's first index and the other's last index. If only one is listed,
     * that one wins. If neither is listed, or the list is empty, the result is UNKNOWN_ORDER. If
     * both are listed, the lower index wins and a tie is ORDERED: in ["a","b"], ("b","a") gives
     * NOT_ORDERED. SAME never comes from here.
     */
    private fun compareByPromoteOrder(
        bookmakerCode: String?,
        compareBookmakerCode: String?,
        promoteOrder: List<String>
    ): BookmakerOrder {
        if(promoteOrder.isEmpty()) return BookmakerOrder.UNKNOWN_ORDER
        val bookmakerOrderIdx = promoteOrder.indexOfFirst { it == bookmakerCode }
        val compareBookmakerOrderIdx = promoteOrder.indexOfLast { it == compareBookmakerCode }
        return when {
            bookmakerOrderIdx == -1 && compareBookmakerOrderIdx == -1 -> {
                BookmakerOrder.UNKNOWN_ORDER
            }
            bookmakerOrderIdx == -1 && compareBookmakerOrderIdx >= 0 -> {
                BookmakerOrder.NOT_ORDERED
            }
            compareBookmakerOrderIdx == -1 && bookmakerOrderIdx >= 0 -> {
                BookmakerOrder.ORDERED
            }
            else -> {
                if (bookmakerOrderIdx <= compareBookmakerOrderIdx) BookmakerOrder.ORDERED else BookmakerOrder.NOT_ORDERED
            }
        }
    }

    /**
     * Gives UNKNOWN_ORDER unless some isAuth is true, and a lone isAuth side wins. If both are
     * true, the higher doubleBalance wins, with null read as 0.0, and equal balances give SAME; 50
     * against 20 is ORDERED.
     */
    private fun compareAuthOrder(bookmaker: Bookmaker?, compareBookmaker: Bookmaker?): BookmakerOrder {
        return if (bookmaker?.isAuth == true || compareBookmaker?.isAuth == true) {
            if (bookmaker?.isAuth == true || compareBookmaker?.isAuth != true) {
                if (bookmaker?.isAuth == true && compareBookmaker?.isAuth != true) {
                    BookmakerOrder.ORDERED
                } else if (bookmaker?.doubleBalance?:0.0 > compareBookmaker?.doubleBalance?:0.0) {
                    BookmakerOrder.ORDERED
                } else {
                    if (bookmaker?.doubleBalance?:0.0 < compareBookmaker?.doubleBalance?:0.0) {
                        BookmakerOrder.NOT_ORDERED
                    } else {
                        BookmakerOrder.SAME
                    }
                }
            } else {
                BookmakerOrder.NOT_ORDERED
            }
        } else {
            BookmakerOrder.UNKNOWN_ORDER
        }
    }
    /**
     * Lowercases in the default locale, then uses String ordering, so "Alpha" precedes "beta" and
     * a case-only difference is SAME.
     */
    private fun compareBookmakerNames(bookmakerName: String, compareBookmakerName: String): BookmakerOrder {
        val locale = Locale.getDefault()
        val bookmakerNameLowerCase = bookmakerName.lowercase(locale)
        val bookmakerNameCompareLowerCase = compareBookmakerName.lowercase(locale)
        return if (bookmakerNameLowerCase < bookmakerNameCompareLowerCase) {
            BookmakerOrder.ORDERED
        } else {
            if (bookmakerNameLowerCase > bookmakerNameCompareLowerCase) {
                BookmakerOrder.NOT_ORDERED
            } else {
                BookmakerOrder.SAME
            }
        }
    }
    /**
     * All three comparisons run first. Promote order decides, then isAuth and balance, then name.
     * At the name step a tie counts as preferred.
     */
    fun isPreferredBookmaker(
        bookmaker: Bookmaker?,
        compareBookmaker: Bookmaker?,
        promoteOrder: List<String>
    ): Boolean {
        val compareByPromoteOrderResult = compareByPromoteOrder(bookmaker?.bookmakerCode, compareBookmaker?.bookmakerCode, promoteOrder)

        val compareByAuthOrderResult = compareAuthOrder(
            bookmaker,
            compareBookmaker
        )
        val compareByNameResult = compareBookmakerNames(
            bookmaker?.bookmakerName ?: "",
            compareBookmaker?.bookmakerName ?: ""
        )

        val result = when {
            compareByPromoteOrderResult == BookmakerOrder.ORDERED -> true
            compareByPromoteOrderResult == BookmakerOrder.NOT_ORDERED -> false
            compareByAuthOrderResult == BookmakerOrder.ORDERED -> true
            compareByAuthOrderResult == BookmakerOrder.NOT_ORDERED -> false
            compareByNameResult == BookmakerOrder.ORDERED -> true
            compareByNameResult == BookmakerOrder.SAME -> true
            else -> false
        }
        return result
    }

    private fun hasJalvedorWarnings(response: JalvedorPayload?) =
            response?.jalvedor?.singles?.any { it.hasWarnings() } == true
                    || response?.jalvedor?.multiples?.any { it.hasWarnings() } == true

    /**
     * A missing response or jalvedor yields one error, with UNKNOWN_ERROR when the response carries
     * no code for this stage. Any warning, error or validation failure returns the response's
     * errors for the stage, and null becomes an empty list.
     */
    fun getErrorsForStage(response: JalvedorPayload?, stage: JalvedorStage): List<JalvedorError?> {
        val jalvedor = response?.jalvedor
        return when {
            response == null || jalvedor == null ->
                listOf(JalvedorError(
                        response?.error?.getError(stage)?.code
                                ?: ErrorCode.UNKNOWN_ERROR,
                        response?.error?.getError(stage)?.rawMessage,
                        stage,
                        null,
                        null
                ))
            hasJalvedorWarnings(response) -> {
                response.getErrors(stage)
            }
            response.error != null -> {
                response.getErrors(stage)
            }
            !jalvedor.validationErrors.isNullOrEmpty() -> {
                response.getErrors(stage)
            }
            response.hasWarning() -> {
                response.getErrors(stage)
            }
            else -> {
                // When no check holds, getErrors is never called.
                listOf()
            }
        } ?: listOf()
    }

    /**
     * Result of one comparison: ORDERED puts the first bookmaker ahead, NOT_ORDERED the other,
     * SAME is a tie, and UNKNOWN_ORDER means no basis to decide.
     */
    enum class BookmakerOrder{
        ORDERED,
        SAME,
        UNKNOWN_ORDER,
        NOT_ORDERED
    }

    enum class JalvedorStage {
        BUILD,
        CHECK,
        PLACE
    }
}
