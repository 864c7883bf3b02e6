/*
 * Models a deserialized jalvedor response, mapped field by field through Gson SerializedName
 * annotations into nested classes for singles, multiples, warnings, receipts and errors. The
 * top-level payload answers queries on that tree, such as errors, success, each-way and
 * suspension, and converts singles into BetSummary and multiples into MultipleBet. Errors are
 * resolved in order: a top-level error first, then validation errors, then warnings on the
 * jalvedor and on each multiple and single, with UNKNOWN_ERROR when nothing more specific exists.
 * All fields are read-only vals, so companion factories build new instances that replace the
 * singles or multiples (stake, each-way, free bet, price type, handicap) and carry everything else
 * over.
 */
package app.jalvedor.accumulator

import app.betting.model.MultipleBet
import app.model.BetSummary
import app.model.Odd
import app.model.OddsSource
import app.model.PriceType
import app.text.DecimalParser
import com.google.gson.annotations.SerializedName
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import com.tordetor.domain.model.bookmaker.Currency
import java.math.BigInteger

/**
 * One deserialized response. error, jalvedor and customerWallet are public. serverResponse,
 * bookmakerStatus and draveNor are private: only isSuccessful reads serverResponse, and the
 * companion factories copy all three forward unchanged.
 */
class JalvedorPayload(
    @SerializedName("errorResponse") val error: BetError?,
    @SerializedName("ocJalvedor") val jalvedor: Jalvedor?,
    @SerializedName("ocCustomerWallet") val customerWallet: CustomerWallet?,
    @SerializedName("serverResponse") private val serverResponse: ServerResponse?,
    @SerializedName("bookmakerStatus") private val bookmakerStatus: String?,
    @SerializedName("ocDraveNor") private val draveNor: String?
) {

    /**
     * The sources are checked in priority order: top-level error, then validation errors, then
     * jalvedor warnings. Null is returned only when there is neither an error nor a jalvedor.
     */
    fun getErrors(jalvedorStage: BettingUtils.JalvedorStage): List<JalvedorError>? {

        // A top-level error wins outright. The result then has exactly one entry, and any
        // validation errors or warnings on the jalvedor are ignored even if present.
        error?.let {
            return listOf(it.getError(jalvedorStage))
        }

        // An empty validation list falls through to the jalvedor's own errors instead of returning
        // an empty list.
        jalvedor?.validationErrors?.takeIf { it.isNotEmpty() }?.let {
            // Each validation error maps to its own entry in the server's order. BetError.getError
            // decides how the code and message are picked.
            return it.map { betError -> betError.getError(jalvedorStage) }
        }

        // Jalvedor.getErrors never returns an empty list, so whenever a jalvedor is present the
        // result is non-null and non-empty.
        jalvedor?.let {
            return it.getErrors(jalvedorStage)
        }

        // Reached only when both error and jalvedor are null, so callers can tell "no data" (null)
        // from "errors found" (a non-empty list).
        return null
    }

    /**
     * Reads only the jalvedor-level warning. A missing warning, or a null suspension flag, counts
     * as not suspended.
     */
    private val isSuspended: Boolean
        get() = jalvedor?.warning?.isSuspended == true

    fun getQuickAccumulator(): Multiple? {
        // A quick multiple is one with numberOfLines equal to 1; when several exist, the first in
        // response order is returned. The result is null when there is no jalvedor, no multiples
        // list, or no quick multiple.
        return jalvedor?.multiples?.firstOrNull { it.isQuick }
    }

    /**
     * Singles without betInformation are skipped. Every single is marked suspended when the
     * jalvedor-level warning is a suspension, even if its own warnings are not.
     */
    fun getSingleOddsToUpdate(): List<BetSummary> {
        // Example: singles [A with betInformation, B without] yield one BetSummary for A, in
        // response order.
        val singleBets: MutableList<BetSummary> = mutableListOf()
        // Suspension combines the single's own warnings with the jalvedor-level warning, so one
        // suspended jalvedor marks every summary suspended.
        jalvedor?.singles?.forEach {
            it.betInformation?.let { betInformation ->
                singleBets.add(
                    BetSummary(
                        betInformation.betId,
                        null,
                        null,
                        DecimalParser.parseDecimal(it.currentDecimalPrice),
                        it.currentTraditionalPrice,
                        it.priceType,
                        it.isSuspended || isSuspended,
                        true,
                    )
                )
            }
        }
        // An absent jalvedor or singles list gives an empty list, never null.
        return singleBets
    }

    fun hasMultiple(): Boolean {
        return jalvedor?.multiples?.isNotEmpty() ?: false
    }

    fun hasOnlyOneSingle(): Boolean {
        // True only when there is exactly one single; hasSingle also rules out a null jalvedor or
        // null list.
        return hasSingle() && jalvedor?.singles?.size == 1
    }

    fun hasQuickAccumulator(): Boolean {
        // Gives the same answer as getQuickAccumulator() != null; the early return only skips the
        // scan when no multiples exist.
        if (!hasMultiple()) return false
        jalvedor?.multiples?.forEach { multiple ->
            if (multiple.isQuick) return true
        }
        return false
    }

    fun hasSingle(): Boolean {
        return jalvedor?.singles?.isNotEmpty() ?: false
    }

    fun hasWarning(): Boolean {
        // Only the jalvedor-level warning counts here; warnings on individual singles or multiples
        // do not make this true.
        return jalvedor?.warning != null
    }

    fun isBetPlacedSuccessfully(): Boolean {
        // All three must hold: a receipt, a customer wallet, and a receipt status equal to
        // "Success" ignoring case, so "SUCCESS" also passes. Any other status, or a missing
        // wallet, counts as not placed.
        return jalvedor?.betReceipt != null && customerWallet != null && BET_RECEIPT_SUCCESS.equals(jalvedor.betReceipt.status, true)
    }

    /**
     * With a quick multiple present, that multiple's each-way flag decides. Otherwise only the
     * first single is checked, so later each-way singles do not make this true. Null flags count
     * as false.
     */
    val isEachWay: Boolean
        get() = if (hasQuickAccumulator()) getQuickAccumulator()?.eachWay == true else jalvedor?.singles?.firstOrNull()?.isEachWay == true

    /**
     * A null serverResponse is not equal to OK, so a response without that field is never
     * successful.
     */
    val isSuccessful: Boolean
        get() = ServerResponse.OK == serverResponse

    /**
     * Only bookieCode and the parsed decimal price come from each multiple. Every other Odd field
     * is fixed (zero ids, empty text, UNKNOWN price type, false flags, BUILD_JALVEDOR source), and
     * a missing betNumber becomes an empty string.
     */
    fun multipleBetsToUpdate(bookieCode: String): List<MultipleBet> {
        // Multiples with a null or blank betType are dropped, so the orEmpty on betType below only
        // narrows the type. Example: betTypes ["A", null, " "] give one MultipleBet. No jalvedor
        // or multiples gives an empty list.
        return jalvedor?.multiples?.filter { it.betType.isNullOrBlank().not() }?.map { multipleBet ->
            MultipleBet(
                betNumber = multipleBet.betNumber.orEmpty(),
                numberOfLines = multipleBet.numberOfLines,
                betType = multipleBet.betType.orEmpty(),
                odds = Odd(
                    bookieCode,
                    0L,
                    "",
                    DecimalParser.parseDecimal(multipleBet.currentDecimalPrice),
                    PriceType.UNKNOWN,
                    false,
                    BigInteger.ZERO,
                    0,
                    OddsSource.BUILD_JALVEDOR,
                    null,
                    null,
                    false,
                    emptyList(),
                )
            )
        }.orEmpty()
    }

    /**
     * Carried on each Single and copied unchanged by every Single factory below; no logic in this
     * class reads it.
     */
    class SelectionDetails(
        @SerializedName("sportName") val sportName: String?,
        @SerializedName("selectionIdString") val selectionIdString: String?,
        @SerializedName("marketIdString") val marketIdString: String?,
        @SerializedName("marketId") val marketId: Long?,
        @SerializedName("eventId") val eventId: Long?,
        @SerializedName("coeffId") val coeffId: Long?,
        @SerializedName("uid") val uid: String?,
        @SerializedName("betName") val betName: String?,
        @SerializedName("legSortCode") val legSortCode: String?,
        @SerializedName("handicap") val handicap: String?
    )

    /**
     * Built by Gson from the response, or by the companion by copying another Jalvedor with new
     * singles or multiples. Unlike the other fields, validationErrors has no SerializedName.
     * useBonusBalance is non-nullable, and the copy factories take it from the caller instead of
     * copying it.
     */
    class Jalvedor(
        @SerializedName("currencyCode") val currencyCode: Currency?,
        @SerializedName("betUuid") private val betUuid: String?,
        @SerializedName("multiples") val multiples: List<Multiple>?,
        @SerializedName("singles") val singles: List<Single>?,
        @SerializedName("freeBets") val freeBets: List<BookmakerFreeBet>?,
        @SerializedName("ocExchangeBets") private val exchangeBets: String?,
        @SerializedName("isJalvedorValid") private val jalvedorValid: Boolean?,
        @SerializedName("betReceipt") val betReceipt: BetReceipt?,
        @SerializedName("warning") val warning: Warning?,
        val validationErrors: List<BetError>?,
        @SerializedName("useBonusBalance") val useBonusBalance: Boolean
    ) {

        /**
         * Errors are collected in order: jalvedor warning, then multiples, then singles. An
         * UNKNOWN_ERROR is added when none is found, so the list is never empty.
         */
        internal fun getErrors(jalvedorStage: BettingUtils.JalvedorStage): List<JalvedorError> {
            val jalvedorErrors: MutableList<JalvedorError> = ArrayList()
            // The jalvedor-level warning becomes the first entry, with no bet identifier or single
            // flag, since it belongs to no particular bet.
            warning?.let {
                val betError = JalvedorError(
                    ErrorCode.from(it.code),
                    it.description,
                    jalvedorStage,
                    null,
                    null
                )
                jalvedorErrors.add(betError)
            }
            // Only bets with at least one warning contribute, so per-bet UNKNOWN_ERROR fallbacks
            // are never reached from this path. Example: no jalvedor warning, one multiple with
            // two warnings and one clean single give two entries.
            multiples?.forEach { multiple ->
                if (multiple.hasWarnings()) {
                    jalvedorErrors.addAll(multiple.getErrors(jalvedorStage))
                }
            }
            singles?.forEach {
                if (it.hasWarnings()) {
                    jalvedorErrors.addAll(it.getErrors(jalvedorStage))
                }
            }
            // The fallback keeps the result non-empty, which getErrors on the payload relies on
            // when it returns this list directly.
            if (jalvedorErrors.isEmpty()) {
                val betError = JalvedorError(
                    ErrorCode.UNKNOWN_ERROR,
                    null,
                    jalvedorStage,
                    null,
                    null
                )
                jalvedorErrors.add(betError)
            }
            return jalvedorErrors
        }

        /**
         * True as soon as any single or multiple has freeBet exactly true; a null flag counts as
         * false.
         */
        val isFreeBetUsed: Boolean
            get() {
                singles?.forEach {
                    if (it.freeBet == true) return true
                }
                multiples?.forEach {
                    if (it.freeBet == true) return true
                }
                // Null singles and multiples lists are both skipped, so a jalvedor with neither
                // reports no free bet.
                return false
            }

        /**
         * Each factory builds a new Jalvedor that passes the source's lists and objects by
         * reference; only the named parts and useBonusBalance change.
         */
        companion object {
            /**
             * Replaces both singles and multiples. The receipt, warning and validation errors are
             * carried over from the source jalvedor.
             */
            fun from(
                otherJalvedorResponse: Jalvedor,
                newSingles: List<Single>,
                newMultiples: List<Multiple>,
                useBonusBalance: Boolean,
            ): Jalvedor {
                return Jalvedor(
                    currencyCode = otherJalvedorResponse.currencyCode,
                    betUuid = otherJalvedorResponse.betUuid,
                    multiples = newMultiples,
                    singles = newSingles,
                    freeBets = otherJalvedorResponse.freeBets,
                    exchangeBets = otherJalvedorResponse.exchangeBets,
                    jalvedorValid = otherJalvedorResponse.jalvedorValid,
                    betReceipt = otherJalvedorResponse.betReceipt,
                    warning = otherJalvedorResponse.warning,
                    validationErrors = otherJalvedorResponse.validationErrors,
                    useBonusBalance = useBonusBalance,
                )
            }

            /**
             * Replaces only the singles. The multiples are taken from the source jalvedor.
             */
            fun from(
                otherJalvedorResponse: Jalvedor,
                newSingles: List<Single>,
                useBonusBalance: Boolean,
            ): Jalvedor {
                return Jalvedor(
                    currencyCode = otherJalvedorResponse.currencyCode,
                    betUuid = otherJalvedorResponse.betUuid,
                    multiples = otherJalvedorResponse.multiples,
                    singles = newSingles,
                    freeBets = otherJalvedorResponse.freeBets,
                    exchangeBets = otherJalvedorResponse.exchangeBets,
                    jalvedorValid = otherJalvedorResponse.jalvedorValid,
                    betReceipt = otherJalvedorResponse.betReceipt,
                    warning = otherJalvedorResponse.warning,
                    validationErrors = otherJalvedorResponse.validationErrors,
                    useBonusBalance = useBonusBalance
                )
            }

            /**
             * Replaces only the multiples. The singles are taken from the source jalvedor.
             */
            fun withMultiples(
                otherJalvedorResponse: Jalvedor,
                newMultiples: List<Multiple>,
                useBonusBalance: Boolean,
            ): Jalvedor {
                return Jalvedor(
                    currencyCode = otherJalvedorResponse.currencyCode,
                    betUuid = otherJalvedorResponse.betUuid,
                    multiples = newMultiples,
                    singles = otherJalvedorResponse.singles,
                    freeBets = otherJalvedorResponse.freeBets,
                    exchangeBets = otherJalvedorResponse.exchangeBets,
                    jalvedorValid = otherJalvedorResponse.jalvedorValid,
                    betReceipt = otherJalvedorResponse.betReceipt,
                    warning = otherJalvedorResponse.warning,
                    validationErrors = otherJalvedorResponse.validationErrors,
                    useBonusBalance = useBonusBalance
                )
            }

            /**
             * Accepts a null source and then builds a jalvedor with every copied field null and
             * useBonusBalance false. It never actually returns null.
             */
            internal fun withSingles(otherJalvedorResponse: Jalvedor?, newSingles: List<Single>): Jalvedor? {
                return Jalvedor(
                    currencyCode = otherJalvedorResponse?.currencyCode,
                    betUuid = otherJalvedorResponse?.betUuid,
                    multiples = otherJalvedorResponse?.multiples,
                    singles = newSingles,
                    freeBets = otherJalvedorResponse?.freeBets,
                    exchangeBets = otherJalvedorResponse?.exchangeBets,
                    jalvedorValid = otherJalvedorResponse?.jalvedorValid,
                    betReceipt = otherJalvedorResponse?.betReceipt,
                    warning = otherJalvedorResponse?.warning,
                    validationErrors = otherJalvedorResponse?.validationErrors,
                    useBonusBalance = otherJalvedorResponse?.useBonusBalance ?: false
                )
            }
        }
    }

    /**
     * balance and bonusBalance arrive as strings and are not parsed here. Whether a wallet is
     * present is all that isBetPlacedSuccessfully checks.
     */
    class CustomerWallet(
        @SerializedName("balance") val balance: String?,
        @SerializedName("currency") val currency: Currency,
        @SerializedName("username") val username: String?,
        @SerializedName("bonusBalance") val bonusBalance: String?
    )

    /**
     * Used at three levels: on the jalvedor, on each Multiple and on each Single. It is declared
     * inner, so each instance belongs to an enclosing JalvedorPayload. code and description are
     * non-null and go straight into JalvedorError entries.
     */
    inner class Warning(
        @SerializedName("warningCode") val code: String,
        @SerializedName("warningDesc") val description: String
    ) {
        /**
         * The result is typed nullable, so callers compare it with == true and treat null as not
         * suspended.
         */
        val isSuspended: Boolean?
            get() = ErrorCode.from(code).isSuspended()
    }

    /**
     * One multiple bet from the response. currentDecimalPrice is non-nullable and is parsed when
     * building a MultipleBet. freeBet has no SerializedName and is set by Multiple.from.
     */
    class Multiple(
        @SerializedName("numberOfLines") val numberOfLines: Int,
        @SerializedName("stakePerLine") val stakePerLine: String?,
        @SerializedName("isEachWay") val eachWay: Boolean?,
        @SerializedName("betType") val betType: String?,
        @SerializedName("maxStake") val maxStake: String?,
        @SerializedName("minStake") val minStake: String?,
        @SerializedName("currentDecPrice") val currentDecimalPrice: String,
        @SerializedName("betReceipt") val betReceipt: BetReceipt?,
        @SerializedName("betNo") val betNumber: String?,
        @SerializedName("warnings") val warnings: List<Warning>?,
        @SerializedName("freeBetId") val freeBetId: String?,
        val freeBet: Boolean?,
    ) {

        /**
         * Each warning becomes one entry tagged with this multiple's betType, with isSingle taken
         * from BettingUtils.isSingleBetType on that type. With no warnings, the list holds a
         * single UNKNOWN_ERROR, so it is never empty.
         */
        fun getErrors(jalvedorStage: BettingUtils.JalvedorStage): List<JalvedorError> {
            val jalvedorErrors: MutableList<JalvedorError> = mutableListOf()
            warnings?.forEach {
                val betError = JalvedorError(
                    ErrorCode.from(it.code),
                    it.description,
                    jalvedorStage,
                    betType,
                    BettingUtils.isSingleBetType(betType)
                )
                jalvedorErrors.add(betError)
            }
            if (jalvedorErrors.isEmpty()) {
                val betError = JalvedorError(
                    ErrorCode.UNKNOWN_ERROR,
                    null,
                    stage = jalvedorStage,
                    betIdentifier = betType,
                    isSingle = BettingUtils.isSingleBetType(betType)
                )
                jalvedorErrors.add(betError)
            }
            return jalvedorErrors
        }

        fun hasWarnings(): Boolean {
            return !warnings.isNullOrEmpty()
        }

        /**
         * Example: numberOfLines 2 with eachWay true qualifies; 2 lines with eachWay null or false
         * does not. simpleAccaMultiple uses this as its fallback match.
         */
        val isEachWayMultiplesWithTwoLines: Boolean
            get() = numberOfLines == 2 && eachWay == true

        /**
         * Exactly one line is required; a multiple with 0 or 3 lines is not quick.
         */
        val isQuick: Boolean
            get() = numberOfLines == 1

        companion object {
            /**
             * Copies a multiple with a new stake per line. eachWay true forces the flag on, but
             * false keeps the old value, so this cannot turn each-way off. A given free bet
             * replaces freeBetId; passing null keeps the old id, and an earlier freeBet true stays
             * true.
             */
            fun from(
                multiple: Multiple,
                stakePerLine: String?,
                eachWay: Boolean,
                freeBet: BookmakerFreeBet?,
            ): Multiple {
                return Multiple(
                    numberOfLines = multiple.numberOfLines,
                    stakePerLine = stakePerLine,
                    eachWay = if (eachWay) true else multiple.eachWay,
                    betType = multiple.betType,
                    maxStake = multiple.maxStake,
                    minStake = multiple.minStake,
                    currentDecimalPrice = multiple.currentDecimalPrice,
                    betReceipt = multiple.betReceipt,
                    betNumber = multiple.betNumber,
                    warnings = multiple.warnings,
                    freeBetId = freeBet?.freeBetId ?: multiple.freeBetId,
                    freeBet = freeBet != null || multiple.freeBet == true
                )
            }

            /**
             * Returns the first quick multiple, or null for a null or empty list.
             */
            fun hasQuick(multiples: List<Multiple>?): Multiple? {
                multiples?.forEach {
                    if (it.isQuick) return it
                }
                return null
            }
        }
    }

    /**
     * One single bet from the response. priceType, both current prices, eachWayTerm and
     * eachWayPlaces are non-nullable. freeBet has no SerializedName and is set by Single.from.
     * betInformation.betId is the key used to pick singles for update.
     */
    class Single(
        @SerializedName("warnings") val warnings: List<Warning>?,
        @SerializedName("isInRunning") val isInRunning: Boolean?,
        @SerializedName("priceType") val priceType: PriceType,
        @SerializedName("numberOfLines") val numberOfLines: Int?,
        @SerializedName("stakePerLine") val stakePerLine: String?,
        @SerializedName("isEachWay") val isEachWay: Boolean?,
        @SerializedName("betType") val betType: String?,
        @SerializedName("currentDecPrice") val currentDecimalPrice: String,
        @SerializedName("currentTradPrice") val currentTraditionalPrice: String,
        @SerializedName("maxStake") val maxStake: String?,
        @SerializedName("minStake") val minStake: String?,
        @SerializedName("selectionId") val selectionId: Long?,
        @SerializedName("betReceipt") val betReceipt: BetReceipt?,
        @SerializedName("betInformation") val betInformation: BetInformation?,
        @SerializedName("handicap") val handicap: String?,
        @SerializedName("eachWayTerm") val eachWayTerm: Double,
        @SerializedName("eachWayDenominator") val eachWayDenominator: String?,
        @SerializedName("eachWayPlaces") val eachWayPlaces: Int,
        @SerializedName("priceId") val priceId: Long?,
        @SerializedName("betNo") val betNumber: String?,
        @SerializedName("uiOdds") val uiOdds: String?,
        @SerializedName("uiHandicap") val uiHandicap: String?,
        @SerializedName("freeBetId") val freeBetId: String?,
        @SerializedName("oddsType") val oddsType: String?,
        @SerializedName("selectionDetails") val selectionDetails: SelectionDetails?,
        @SerializedName("isSPAvailable") val isSpAvailable: Boolean?,
        val freeBet: Boolean?
    ) {

        // Works like Multiple.getErrors, but every entry is marked single and identified by
        // betInformation's betId as text. When betInformation is null, the safe call plus toString
        // gives the text "null" as the identifier.
        fun getErrors(jalvedorStage: BettingUtils.JalvedorStage): List<JalvedorError> {
            val jalvedorErrors: MutableList<JalvedorError> = mutableListOf()
            warnings?.forEach {
                val betError = JalvedorError(
                    ErrorCode.from(it.code),
                    it.description,
                    jalvedorStage,
                    betIdentifier = betInformation?.betId.toString(),
                    isSingle = true
                )
                jalvedorErrors.add(betError)
            }
            if (jalvedorErrors.isEmpty()) {
                val betError = JalvedorError(
                    ErrorCode.UNKNOWN_ERROR,
                    null,
                    stage = jalvedorStage,
                    betIdentifier = betInformation?.betId.toString(),
                    isSingle = true
                )
                jalvedorErrors.add(betError)
            }
            return jalvedorErrors
        }

        fun hasWarnings(): Boolean {
            return !warnings.isNullOrEmpty()
        }

        // True when any of this single's warnings is a suspension. A null list returns false
        // early, and a null suspension result counts as false.
        val isSuspended: Boolean
            get() {
                this.warnings ?: run { return false }
                warnings.forEach {
                    if (it.isSuspended == true) return true
                }
                return false
            }

        companion object {
            /**
             * Written as the status of the receipt that from synthesises. It has the same text as
             * BET_RECEIPT_SUCCESS, which isBetPlacedSuccessfully compares against ignoring case.
             */
            private const val BET_RECEIPT_SUCCESS_RESPONSE_STATUS = "Success"

            /**
             * Like Multiple.from, this sets a new stake per line, only forces each-way on, and
             * lets a given free bet's id replace freeBetId. Unlike Multiple.from, the freeBet flag
             * becomes true only when the given free bet has a non-null freeBetId, not merely when
             * one is passed. The receipt check below reads the old freeBet flag, not this
             * argument.
             */
            fun from(
                otherResponse: Single,
                stakePerLine: String?,
                eachWay: Boolean,
                freeBet: BookmakerFreeBet?,
            ): Single {
                return Single(
                    warnings = otherResponse.warnings,
                    isInRunning = otherResponse.isInRunning,
                    priceType = otherResponse.priceType,
                    numberOfLines = otherResponse.numberOfLines,
                    stakePerLine = stakePerLine,
                    isEachWay = if (eachWay) true else otherResponse.isEachWay,
                    betType = otherResponse.betType,
                    currentDecimalPrice = otherResponse.currentDecimalPrice,
                    currentTraditionalPrice = otherResponse.currentTraditionalPrice,
                    maxStake = otherResponse.maxStake,
                    minStake = otherResponse.minStake,
                    selectionId = otherResponse.selectionId,
                    // A free bet without a receipt gets a successful zero-stake receipt
                    betReceipt = if (otherResponse.freeBet == true && otherResponse.betReceipt == null) BetReceipt(
                        status = BET_RECEIPT_SUCCESS_RESPONSE_STATUS,
                        betReceiptNumber = null,
                        totalBetStake = 0.0,
                        potentialWinnings = 0.0
                    ) else otherResponse.betReceipt,
                    betInformation = otherResponse.betInformation,
                    handicap = otherResponse.handicap,
                    eachWayTerm = otherResponse.eachWayTerm,
                    eachWayDenominator = otherResponse.eachWayDenominator,
                    eachWayPlaces = otherResponse.eachWayPlaces,
                    priceId = otherResponse.priceId,
                    betNumber = otherResponse.betNumber,
                    uiOdds = otherResponse.uiOdds,
                    uiHandicap = otherResponse.uiHandicap,
                    freeBetId = freeBet?.freeBetId ?: otherResponse.freeBetId,
                    oddsType = otherResponse.oddsType,
                    selectionDetails = otherResponse.selectionDetails,
                    isSpAvailable = otherResponse.isSpAvailable,
                    freeBet = freeBet?.freeBetId != null || otherResponse.freeBet == true
                )
            }

            /**
             * True when at least one single has isEachWay exactly false. Null flags are skipped,
             * and an empty list gives false. Example: flags [true, null] give false; [true, false]
             * give true.
             */
            internal fun noEachWay(singleBetResponses: List<Single>): Boolean {
                singleBetResponses.forEach {
                    if (it.isEachWay == false) {
                        return true
                    }
                }
                return false
            }

            /**
             * Only BOG overwrites the price type; any other value keeps the single's own type, so
             * passing UNKNOWN changes nothing. Every other field is copied as is.
             */
            internal fun updateBOGPriceType(otherResponse: Single, priceType: PriceType): Single {
                return Single(
                    warnings = otherResponse.warnings,
                    isInRunning = otherResponse.isInRunning,
                    priceType = if (priceType == PriceType.BOG) priceType else otherResponse.priceType,
                    numberOfLines = otherResponse.numberOfLines,
                    stakePerLine = otherResponse.stakePerLine,
                    isEachWay = otherResponse.isEachWay,
                    betType = otherResponse.betType,
                    currentDecimalPrice = otherResponse.currentDecimalPrice,
                    currentTraditionalPrice = otherResponse.currentTraditionalPrice,
                    maxStake = otherResponse.maxStake,
                    minStake = otherResponse.minStake,
                    selectionId = otherResponse.selectionId,
                    betReceipt = otherResponse.betReceipt,
                    betInformation = otherResponse.betInformation,
                    handicap = otherResponse.handicap,
                    eachWayTerm = otherResponse.eachWayTerm,
                    eachWayDenominator = otherResponse.eachWayDenominator,
                    eachWayPlaces = otherResponse.eachWayPlaces,
                    priceId = otherResponse.priceId,
                    betNumber = otherResponse.betNumber,
                    uiOdds = otherResponse.uiOdds,
                    uiHandicap = otherResponse.uiHandicap,
                    freeBetId = otherResponse.freeBetId,
                    oddsType = otherResponse.oddsType,
                    selectionDetails = otherResponse.selectionDetails,
                    isSpAvailable = otherResponse.isSpAvailable,
                    freeBet = otherResponse.freeBet
                )
            }

            /**
             * Copies the single with only uiHandicap replaced; a null argument clears it.
             */
            internal fun updateUIHandicap(otherResponse: Single, uiHandicap: String?): Single {
                return Single(
                    warnings = otherResponse.warnings,
                    isInRunning = otherResponse.isInRunning,
                    priceType = otherResponse.priceType,
                    numberOfLines = otherResponse.numberOfLines,
                    stakePerLine = otherResponse.stakePerLine,
                    isEachWay = otherResponse.isEachWay,
                    betType = otherResponse.betType,
                    currentDecimalPrice = otherResponse.currentDecimalPrice,
                    currentTraditionalPrice = otherResponse.currentTraditionalPrice,
                    maxStake = otherResponse.maxStake,
                    minStake = otherResponse.minStake,
                    selectionId = otherResponse.selectionId,
                    betReceipt = otherResponse.betReceipt,
                    betInformation = otherResponse.betInformation,
                    handicap = otherResponse.handicap,
                    eachWayTerm = otherResponse.eachWayTerm,
                    eachWayDenominator = otherResponse.eachWayDenominator,
                    eachWayPlaces = otherResponse.eachWayPlaces,
                    priceId = otherResponse.priceId,
                    betNumber = otherResponse.betNumber,
                    uiOdds = otherResponse.uiOdds,
                    uiHandicap = uiHandicap,
                    freeBetId = otherResponse.freeBetId,
                    oddsType = otherResponse.oddsType,
                    selectionDetails = otherResponse.selectionDetails,
                    isSpAvailable = otherResponse.isSpAvailable,
                    freeBet = otherResponse.freeBet
                )
            }
        }
    }

    /**
     * isBetPlacedSuccessfully matches status against "Success" ignoring case. Single.from creates
     * a receipt with zero stake and winnings for free-bet singles that lack one.
     */
    class BetReceipt(
        @SerializedName("status") val status: String,
        @SerializedName("betReceipt") val betReceiptNumber: String?,
        @SerializedName("totalBetStake") val totalBetStake: Double,
        @SerializedName("potentialWinnings") val potentialWinnings: Double
    )

    /**
     * Every field is non-null. betId identifies a single in getSingleOddsToUpdate, in
     * Single.getErrors and in the betId-based from.
     */
    class BetInformation(
        @SerializedName("betId") val betId: Long,
        @SerializedName("betName") val betName: String,
        @SerializedName("marketId") val marketId: Long,
        @SerializedName("bettypeId") val marketTypeId: Long,
        @SerializedName("marketName") val marketName: String,
        @SerializedName("subeventId") val subeventId: Long,
        @SerializedName("subeventName") val subeventName: String,
        @SerializedName("subeventDateTime") val subeventDateTime: String,
        @SerializedName("eventId") val eventId: Long,
        @SerializedName("eventName") val eventName: String,
        @SerializedName("categoryId") val categoryId: Long,
        @SerializedName("categoryName") val categoryName: String,
        @SerializedName("categoryGroupName") val categoryGroupName: String,
        @SerializedName("categoryGroupId") val categoryGroupId: Long,
        @SerializedName("bestOdds") val bestOdds: Double,
        @SerializedName("bestOddsBookies") val bestOddsBookies: String,
        @SerializedName("betSelectionId") val betSelectionId: String
    )

    /**
     * Serves as both the top-level error and each entry of Jalvedor.validationErrors. All fields
     * are optional, and only getError reads them.
     */
    class BetError(
        private val errorId: String?,
        private val errorCode: String?,
        private val errorMessage: String?,
        private val errorDescription: String?,
    ) {

        internal fun getError(jalvedorStage: BettingUtils.JalvedorStage): JalvedorError {
            // Starts as UNKNOWN_ERROR, so a BetError with neither errorCode nor errorId still
            // yields an entry.
            var errorCode = ErrorCode.UNKNOWN_ERROR
            // errorCode takes priority. The let block returns Unit, so the run branch runs only
            // when errorCode is null, and only then is errorId consulted.
            this.errorCode?.let {
                errorCode = ErrorCode.from(it)
            } ?: run {
                this.errorId?.let {
                    errorCode = ErrorCode.from(it)
                }
            }
            // The description is preferred over the message; when both are null, the entry has a
            // null message.
            var errorMessage = errorDescription ?: this.errorMessage
            // Entries built here carry no bet identifier or single flag.
            return JalvedorError(errorCode, errorMessage, jalvedorStage, null, null)
        }
    }

    companion object {

        /**
         * isBetPlacedSuccessfully compares this, ignoring case, with the receipt status.
         */
        private const val BET_RECEIPT_SUCCESS = "Success"

        /**
         * Prefers the first free bet on the jalvedor with the same value. When there is none, or no
         * jalvedor, the given free bet is returned unchanged.
         */
        fun findFreeBetWithSameValue(
            jalvedorResponse: JalvedorPayload?,
            bookieFreeBet: BookmakerFreeBet
        ): BookmakerFreeBet {
            // Matching uses equality on value only, so the first jalvedor free bet with an equal
            // value is returned even if its id differs.
            return jalvedorResponse?.jalvedor?.freeBets?.firstOrNull { it.value == bookieFreeBet.value } ?: bookieFreeBet
        }

        /**
         * Returns null when the old response has no jalvedor. All other top-level fields are
         * carried over.
         */
        fun from(
            oldResponse: JalvedorPayload,
            newSingles: List<Single>,
            newMultiples: List<Multiple>,
            useBonusBalance: Boolean
        ): JalvedorPayload? {
            val checkedJalvedor = oldResponse.jalvedor ?: return null
            return JalvedorPayload(
                oldResponse.error,
                Jalvedor.from(checkedJalvedor, newSingles, newMultiples, useBonusBalance),
                oldResponse.customerWallet,
                oldResponse.serverResponse,
                oldResponse.bookmakerStatus,
                oldResponse.draveNor
            )
        }

        /**
         * A jalvedor without singles becomes one with an empty singles list. Multiples are kept
         * unchanged.
         */
        fun replacingBogPriceType(
            oldJalvedor: JalvedorPayload,
            priceType: PriceType,
            useBonusBalance: Boolean,
        ): JalvedorPayload? {
            // Returns null when there is no jalvedor; the other top-level fields are copied as in
            // from.
            val oldJalvedorModel = oldJalvedor.jalvedor ?: return null
            val newSingles =
                oldJalvedorModel.singles?.map { Single.updateBOGPriceType(it, priceType) }
                    ?: listOf()
            // Uses the singles-only copy, so multiples, warning and receipt stay as they were.
            val jalvedorModel = Jalvedor.from(oldJalvedorModel, newSingles, useBonusBalance)
            return JalvedorPayload(
                oldJalvedor.error,
                jalvedorModel,
                oldJalvedor.customerWallet,
                oldJalvedor.serverResponse,
                oldJalvedor.bookmakerStatus,
                oldJalvedor.draveNor
            )
        }

        /**
         * Builds a response whose multiples list holds at most one updated multiple: the sole
         * quick multiple if exactly one exists, else the sole two-line each-way multiple, else
         * none. Example: [quick, two-line each-way] gives [updated quick]; [quick, quick] falls
         * back to the each-way search. Returns null when there is no jalvedor.
         */
        fun simpleAccaMultiple(
            oldResponse: JalvedorPayload,
            stakePerLine: String?,
            eachWay: Boolean,
            freeBet: BookmakerFreeBet?,
            useBonusBalance: Boolean
        ): JalvedorPayload? {
            val oldJalvedor = oldResponse.jalvedor ?: return null

            // Each match is rebuilt through Multiple.from with the new stake, each-way and free
            // bet, so the result never holds an unmodified source multiple.
            var newMultiples: MutableList<Multiple> = ArrayList()
            (oldJalvedor.multiples ?: listOf()).forEach { multiple ->
                if (multiple.isQuick) {
                    newMultiples.add(Multiple.from(multiple, stakePerLine, eachWay, freeBet))
                }
            }
            // Without exactly one quick multiple, fall back to exactly one two-line each-way multiple
            if (newMultiples.size != 1) {
                // Clearing first drops quick matches that were found when there were two or more,
                // so they cannot mix with each-way matches.
                newMultiples.clear()
                (oldJalvedor.multiples ?: listOf()).forEach { multiple ->
                    if (multiple.isEachWayMultiplesWithTwoLines) {
                        newMultiples.add(Multiple.from(multiple, stakePerLine, eachWay, freeBet))
                    }
                }
                // No match, or more than one, leaves the jalvedor with an empty multiples list
                // rather than the original multiples.
                if (newMultiples.size != 1) {
                    newMultiples.clear()
                }
            }
            // withMultiples keeps the singles, so only the multiples change.
            val newJalvedor = Jalvedor.withMultiples(oldJalvedor, newMultiples, useBonusBalance)
            return JalvedorPayload(
                oldResponse.error,
                newJalvedor,
                oldResponse.customerWallet,
                oldResponse.serverResponse,
                oldResponse.bookmakerStatus,
                oldResponse.draveNor
            )
        }

        /**
         * Always returns a response. The jalvedor is created even when the old response had none.
         */
        fun withSingles(oldJalvedor: JalvedorPayload, newSingles: List<Single>): JalvedorPayload {
            return JalvedorPayload(
                oldJalvedor.error,
                Jalvedor.withSingles(oldJalvedor.jalvedor, newSingles),
                oldJalvedor.customerWallet,
                oldJalvedor.serverResponse,
                oldJalvedor.bookmakerStatus,
                oldJalvedor.draveNor
            )
        }

        /**
         * Rebuilds only the singles whose betInformation.betId equals betId, applying stake,
         * each-way and free bet through Single.from. Other singles are kept as the same objects,
         * in the same order, and multiples are carried over. No match still builds a new response
         * with unchanged singles.
         */
        fun from(
            betId: Long, oldResponse: JalvedorPayload,
            stakePerLine: String?, eachWay: Boolean,
            useBonusBalance: Boolean,
            freeBet: BookmakerFreeBet?
        ): JalvedorPayload? {
            val oldJalvedor = oldResponse.jalvedor
            if (oldJalvedor != null) {
                val newSingles: MutableList<Single> = ArrayList()
                oldJalvedor.singles?.forEach { singleBetResponse ->
                    val betInformation = singleBetResponse.betInformation
                    // Singles without betInformation can never match and are kept as they are.
                    if (betInformation != null && betId == betInformation.betId) {
                        newSingles.add(
                            Single.from(
                                singleBetResponse, stakePerLine, eachWay, freeBet
                            )
                        )
                    } else {
                        newSingles.add(singleBetResponse)
                    }
                }
                return JalvedorPayload(
                    oldResponse.error,
                    Jalvedor.from(oldJalvedor, newSingles, useBonusBalance),
                    oldResponse.customerWallet,
                    oldResponse.serverResponse,
                    oldResponse.bookmakerStatus,
                    oldResponse.draveNor
                )
            }
            // With no jalvedor there are no singles to update, so the caller gets null rather than
            // a copy.
            return null
        }
    }
}
