/*
 * Builds the slip payload. Each `addSingleBet` call turns one `Odd` and its optional `Bet` into a
 * `SingleBet` and appends it to the list inside the private `Jalvedor` wrapper. The singles keep
 * the order of the calls. The `placeBetAttempt` flag is fixed when the request is constructed.
 * Each `SingleBet` builds its `BetInformation` eagerly, so a single cannot change once it is
 * added.
 */
package app.jalvedor.accumulator

import com.google.gson.annotations.SerializedName
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.model.Odd
import app.model.OddsFormat
import app.text.DateUtils
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Request body built one single at a time and serialised with Gson; the slip is written under the
 * key "ocJalvedor".
 */
class JalvedorRequest(placeBetAttempt: Boolean) {
    /**
     * Private and reachable only through `addSingleBet`, so singles can only be appended.
     */
    @SerializedName("ocJalvedor")
    private var jalvedor: Jalvedor = Jalvedor(mutableListOf(), placeBetAttempt)

    fun addSingleBet(bet: Bet?, odds: Odd, isEachWay: Boolean, freeBet: BookmakerFreeBet?, handicap: String?, oddsFormat: OddsFormat) {
        // A selection without a usable decimal price is skipped silently. The caller gets no
        // signal that nothing was added.
        val decimalPrice: String? = odds.decimalString
        if (decimalPrice.isNullOrBlank()) return

        // A missing each-way denominator becomes zero. A null `freeBet` leaves `freeBetId` null.
        val singleBet = SingleBet(
                priceType = odds.priceType.value(),
                currentDecimalPrice = odds.decimalString,
                currentTraditionalPrice = odds.oddsFractional,
                betId = odds.betId,
                isEachWay = isEachWay,
                eachWayDenominator = odds.eachWayDenominator ?: BigInteger.ZERO,
                eachWayPlaces = odds.eachWayPlaces,
                bet = bet,
                freeBetId = freeBet?.freeBetId,
                handicap = handicap,
                oddsType = oddsFormat.oddsType,
                bookmakerBetId = odds.bookmakerBetId)

        // Duplicates are not checked, so adding the same odds twice puts two identical singles in
        // the payload.
        jalvedor.singleBets.add(singleBet)
    }

    /**
     * Gson writes the list under "singles" and the flag under its field name, "placeBetAttempt".
     */
    class Jalvedor(@SerializedName("singles") internal val singleBets: MutableList<SingleBet>, internal val placeBetAttempt: Boolean)

    /**
     * `betId`, `bookmakerBetId` and `bet` are plain constructor parameters, not fields. They reach
     * the JSON only through `betInformation`.
     */
    class SingleBet(val priceType: String,
                    @SerializedName("currentDecPrice")
                    val currentDecimalPrice: String?,
                    @SerializedName("currentTradPrice")
                    val currentTraditionalPrice: String?,
                    betId: Long?,
                    val isEachWay: Boolean,
                    val eachWayDenominator: BigInteger,
                    val eachWayPlaces: Int,
                    val freeBetId: String?,
                    val handicap: String?,
                    val oddsType: String,
                    bookmakerBetId: String?,
                    bet: Bet?) {
        /**
         * With a null `bet`, every bet-derived field is null except `bestOddsBookies`, which takes
         * its fallback. Both dates go through `DateUtils.formatIsoDateTime`.
         */
        val betInformation: BetInformation = BetInformation(
                betId = betId,
                bestOddsBookies = bet?.bestOddsBookies ?: "",
                betName = bet?.betName,
                marketId = bet?.marketId,
                marketName = bet?.marketName,
                subeventId = bet?.subeventId,
                subeventName = bet?.subeventName,
                subeventDateTime = DateUtils.formatIsoDateTime(bet?.startTime),
                subeventEndDateTime = DateUtils.formatIsoDateTime(bet?.endTime),
                eventId = bet?.eventId,
                eventName = bet?.eventName,
                categoryId = bet?.categoryId,
                categoryName = bet?.categoryName,
                categoryGroupName = bet?.categoryGroupName,
                categoryGroupId = bet?.categoryGroupId,
                bettypeId = bet?.betTypeId,
                bestOdds = bet?.bestOddsDecimal,
                cardId = bet?.cardId,
                subeventType = bet?.subeventType,
                tvChannel = bet?.broadcast?.channelName,
                betSelectionId = bookmakerBetId
        )
    }

    /**
     * A flat holder for one selection's context. `betSelectionId` carries the bookmaker's
     * selection id, and `betId` comes from the `Odd`.
     */
    class BetInformation(val betId: Long?,
                         val betSelectionId: String?,
                         val bestOddsBookies: String = "",
                         val betName: String?,
                         val marketId: Long?,
                         val marketName: String?,
                         val subeventId: Long?,
                         val subeventName: String?,
                         val subeventDateTime: String?,
                         val subeventEndDateTime: String?,
                         val subeventType: String?,
                         val eventId: Long?,
                         val eventName: String?,
                         val categoryId: Int?,
                         val categoryName: String?,
                         val categoryGroupName: String?,
                         val categoryGroupId: Int?,
                         val bestOdds: BigDecimal?,
                         val bettypeId: Long?,
                         val cardId: Long?,
                         val tvChannel: String?)
}
