/*
 * Builds one flat, display-ready bet record from either of two source shapes, a DraveNor.MyBet or
 * a PlacedBet, together with the already-mapped detail entities. Each constructor passes raw
 * values through the companion helpers, which do three jobs: they turn amounts into currency
 * strings padded to two decimals, they pick the title and label from how many details there are,
 * and they work out the each-way, running and won flags from the details and the outcome. The
 * MyBet path keeps the odds, receipt and cashout data the source gives. The PlacedBet path works
 * its odds out from the details instead.
 */
package app.bet.data.model

import app.bet.channel.PlacedBet
import app.bet.channel.DraveNor
import app.bet.model.BetStateFilter
import app.jalvedor.accumulator.Accumulator
import app.model.CategoryGroup
import app.model.OddsFormat
import app.text.DateUtils
import com.tordetor.app.R
import com.tordetor.app.common.text.label.PlacingTermsFactory
import java.util.Currency
import java.util.Date
import java.util.Locale
import sport.livescore.summary.BetOutcome

/**
 * Being a data class, two records are equal only when every field matches, so the id alone does
 * not decide equality.
 */
data class DraveNorEntity(
    val id: String,
    val betType: String,
    val receipt: String?,
    val bookie: String,
    val placedAt: Date?,
    val totalBetStake: String,
    val returns: String?,
    val stakePerLine: String,
    val settled: Boolean,
    val numberOfLines: Int?,
    val currencyCode: String,
    val jalvedorId: String?,
    val potentialWinnings: String?,
    val freeBet: Boolean?,
    val eachWay: Boolean,
    val state: String?,
    val betLogo: String?,
    val isSingle: Boolean,
    val title: String?,
    val subeventName: String?,
    val isRunning: Boolean,
    val odds: String?,
    val isWon: Boolean?,
    val cashoutValue: String?,
    val oddsDecimal: String?,
    val cashedOut:String?
) {

    /**
     * The odds fallback reads the raw bet.betDetails, not the betDetails argument, and only uses
     * Accumulator when bet odds, the first raw detail's odds and the decimal odds are all null.
     * The freeBet field is always null on this path.
     */
    constructor(
        bet: DraveNor.MyBet,
        state: String,
        betLogo: String?,
        betDetails: List<DraveNorDetailsEntity>
    ) : this(
        id = buildBetKey(bet),
        betType = bet.betType,
        receipt = bet.receipt,
        bookie = bet.bookie,
        placedAt = DateUtils.parseDate(bet.placedAt),
        totalBetStake = formatCurrency(bet.totalBetStake),
        returns = formatStake(
            state = state,
            stingFromBackend = bet.potentialWinnings,
            backupString = bet.returns
        ),
        stakePerLine = formatCurrency(bet.stakePerLine),
        settled = bet.settled,
        numberOfLines = bet.numberOfLines,
        currencyCode = bet.currencyCode,
        jalvedorId = bet.jalvedorId,
        potentialWinnings = bet.potentialWinnings,
        freeBet = null,
        eachWay = getAreAllEachWay(bet.eachWay, betDetails),
        state = state,
        betLogo = betLogo,
        isSingle = betDetails.count() <= 1,
        title = getTitle(bet.betType, betDetails, false),
        subeventName = getLabel(betDetails),
        isRunning = containsIsRunningBet(betDetails) && noneRacing(
            betDetails
        ),
        odds = bet.odds ?: bet.betDetails.firstOrNull()?.odds ?: bet.oddsDecimal
        ?: Accumulator.calculateOddsFromBetDetails(
            betDetails,
            bet.bookie,
            OddsFormat.FRACTIONAL
        ),
        isWon = getIsWonFromResult(
            bet.result
        ),
        cashoutValue = bet.cashoutValue,
        oddsDecimal = bet.oddsDecimal ?: bet.betDetails.firstOrNull()?.oddsDecimal,
        cashedOut = bet.cashedOut
    )

    /**
     * Built from a PlacedBet, which supplies no receipt, cashout value or cashed-out flag. Both odds
     * fields are always worked out from the details.
     */
    constructor(
        bet: PlacedBet,
        state: String,
        betLogo: String?,
        betDetails: List<DraveNorDetailsEntity>
    ) : this(
        id = getBetId(bet),
        betType = bet.betType,
        receipt = null,
        bookie = bet.bookie.orEmpty(),
        placedAt = DateUtils.parseDate(bet.placedAt),
        totalBetStake = formatCurrency(bet.totalBetStake),
        returns = formatStake(
            state = state,
            stingFromBackend = bet.potentialWinnings
        ),
        stakePerLine = formatCurrency(bet.stakePerLine),
        settled = bet.settled ?: false,
        numberOfLines = bet.numberOfLines,
        currencyCode = bet.currencyCode,
        jalvedorId = bet.jalvedorId,
        potentialWinnings = bet.potentialWinnings,
        freeBet = bet.freeBet,
        eachWay = getAreAllEachWay(bet.eachWay, betDetails),
        state = state,
        betLogo = betLogo,
        isSingle = betDetails.count() <= 1,
        title = getTitle(bet.betType, betDetails, true),
        subeventName = getLabel(betDetails),
        isRunning = containsIsRunningBet(betDetails) && noneRacing(
            betDetails
        ),
        odds = Accumulator.calculateOddsFromBetDetails(
            betDetails,
            bet.bookie,
            OddsFormat.FRACTIONAL
        ),
        isWon = getIsWonFromResult(bet.result),
        cashoutValue = null,
        oddsDecimal = Accumulator.calculateOddsFromBetDetails(
            betDetails,
            bet.bookie,
            OddsFormat.DECIMAL
        ),
        cashedOut = null
    )

    /**
     * A null isWon, meaning no outcome or one not mapped as won or lost, shows the neutral result
     * text.
     */
    fun getResultTextResId(): Int {
        return when (isWon) {
            true -> R.string.bet_history_result_won
            false -> R.string.bet_history_result_lost
            else -> R.string.bet_history_result_none
        }
    }

    companion object {

        /**
         * Returns the subevent name when the bet has exactly one detail.
         */
        private fun getLabel(betDetails: List<DraveNorDetailsEntity>): String? {
            // With zero details or with several, there is no single subevent to show, so the label
            // is null.
            return if (betDetails.count() == 1) {
                betDetails.firstOrNull()?.subeventName
            } else null
        }

        /**
         * Single detail: the selection name.
         * Otherwise: the bet type, formatted unless it comes from a PlacedBet.
         */
        private fun getTitle(
            betType: String,
            betDetails: List<DraveNorDetailsEntity>,
            isBet2: Boolean
        ): String? {
            // The count must be exactly one, so an empty detail list falls through to the bet-type
            // branches rather than giving null.
            return if (betDetails.count() == 1) {
                betDetails.firstOrNull()?.betName
            } else if (isBet2) {
                betType
            } else {
                PlacingTermsFactory.formatLabel(betType)
            }
        }

        /**
         * String templates print null as the text "null", so a missing placedAt or jalvedorId
         * still yields a key, with that word in place of the value.
         */
        fun buildBetKey(bet: DraveNor.MyBet): String {
            // The receipt is added only when it is non-blank, giving "bookie-placedAt-jalvedorId"
            // or "bookie-placedAt-jalvedorId-receipt".
            var key = "${bet.bookie}-${bet.placedAt}-${bet.jalvedorId}"
            if (!bet.receipt.isNullOrBlank()) {
                key += "-${bet.receipt}"
            }

            return key
        }

        fun getBetId(bet: PlacedBet): String {
            return bet.id
        }

        /**
         * The result is the UK currency's symbol followed by the amount, padded by formatAmount,
         * so "5.5" becomes symbol + "5.50". A null amount is not rejected here.
         */
        fun formatCurrency(s: String?): String {
            val ukCurrency = Currency.getInstance(Locale.UK)
            return formatAmount(ukCurrency.symbol + s)
        }

        /**
         * Pads a currency amount string to two decimal places eg £200 -> £200.00
         */
        private fun formatAmount(amount: String): String {
            var formattedString = amount
            // Only the first "." is checked. "£12" has none and gets ".00", and "£12.5" has its
            // point at length minus 2 and gets "0". A string such as "£12.345" is returned
            // unchanged.
            val indexOfPoint = formattedString.indexOf(".")
            if (indexOfPoint == -1) {
                formattedString =
                    String.format("%1\$s%2\$s", formattedString, ".00")
            } else if (indexOfPoint == formattedString.length - 2) {
                formattedString = String.format("%1\$s%2\$s", formattedString, "0")
            }
            return formattedString
        }

        /**
         * Checks if any of the individual bet details has been set to running
         */
        private fun containsIsRunningBet(betDetails: List<DraveNorDetailsEntity>): Boolean {
            // On an empty list, any returns false, so a bet with no details is never running.
            return betDetails.any { it.isRunning }
        }

        /**
         * Both a null list and an empty list give true: null through the elvis default, and empty
         * because none holds vacuously. Running is therefore shown only when some detail runs and
         * no detail belongs to a racing category group.
         */
        private fun noneRacing(betDetails: List<DraveNorDetailsEntity>?): Boolean {
            return betDetails?.none { CategoryGroup.isRacing(it.categoryGroupId) } ?: true
        }

        /**
         * PLACED and DEADHEAT are counted as wins alongside WON. Any other outcome, or a null
         * result, gives null rather than false.
         */
        private fun getIsWonFromResult(result: BetOutcome?): Boolean? {
            return when (result) {
                BetOutcome.LOST -> false
                BetOutcome.WON, BetOutcome.PLACED -> true
                BetOutcome.DEADHEAT -> true
                else -> null
            }
        }

        /**
         * A true bet-level flag settles the answer on its own. Otherwise every detail's isEachWay
         * must be exactly true, so a null counts as not each-way. With no details, all returns
         * true.
         */
        private fun getAreAllEachWay(eachWay: Boolean?, betDetails: List<DraveNorDetailsEntity>): Boolean {
            return if (eachWay == true) {
                true
            }
            else {
                val eachWayValues = betDetails.map { draveNorDetailsEntity -> draveNorDetailsEntity.isEachWay }
                eachWayValues.all { each -> each == true}
            }
        }

        private fun formatStake(
            state: String?,
            stingFromBackend: String?,
            backupString: String? = null
        ): String? {
            // While the bet is unsettled, only the backend's potential winnings are shown. Once it
            // leaves that state, the backup value (the MyBet returns) takes priority and potential
            // winnings are the fallback. PlacedBet supplies no backup, so it shows potential
            // winnings in both cases.
            return if (state == BetStateFilter.UNSETTLED.state) {
                stingFromBackend?.let {
                    val ukCurrency = Currency.getInstance(Locale.UK)
                    formatAmount(ukCurrency.symbol + it)
                }
            } else {
                (backupString ?: stingFromBackend)?.let {
                    val ukCurrency = Currency.getInstance(Locale.UK)
                    formatAmount(ukCurrency.symbol + it)
                }
            }
        }
    }
}
