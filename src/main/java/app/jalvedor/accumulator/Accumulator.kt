/*
 * Groups each bet's odds by bookmaker and combines a bookmaker's odds into one accumulator price.
 * populateBookmakerOdds builds the map from bookmakers found in the bets, ordered by a preferred
 * list. removeNonCompleteEntries then drops bookmakers whose list length differs from the bet
 * count, and updateWithLatestOdds swaps lists for cached ones keyed by bet id. The companion
 * functions multiply decimal prices into a combined Odd, or format a price string from stored bet
 * details.
 */
package app.jalvedor.accumulator

import app.bet.data.model.DraveNorDetailsEntity
import app.betting.BookmakerOffer
import app.data.repository.OddsCache
import app.model.BookmakerCode
import app.model.Odd
import app.model.OddsFormat
import app.model.OddsSource
import app.model.PriceType
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.math.BigDecimal
import java.math.BigInteger

class Accumulator(val bets: List<Bet>?, val offers: List<BookmakerOffer>) {
    /**
     * Each method below replaces this map rather than changing it in place, and entries keep the
     * order eligibleBookies produced.
     */
    var bookmakerOdds: Map<String, List<Odd>> = LinkedHashMap()

    private fun eligibleBookies(currentOrderedList: List<String>): List<String> {
        val bookieCodes = ArrayList<String>()
        bets?.forEach { bet ->
            filterBookieCodes(bookieCodes, bet)
        }
        return orderBookies(currentOrderedList, bookieCodes)
    }

    /**
     * Collects each distinct non-null bookie code across all bets, in first-seen order.
     */
    private fun filterBookieCodes(bookieCodes: MutableList<String>, bet: Bet) {
        bet.odds?.forEach { odd ->
            if (odd.bookieCode != null && !bookieCodes.contains(odd.bookieCode ?: "")) {
                bookieCodes.add(odd.bookieCode ?: "")
            }
        }
    }

    /**
     * Codes named in currentOrderedList come first in that list's order, then the rest in
     * discovery order; e.g. preferred [B, A] and found [A, C, B] give [B, A, C]. A null list
     * returns the found codes unchanged.
     */
    private fun orderBookies(currentOrderedList: List<String>?, bookieCodes: List<String>): List<String> {
        val reorderedList = ArrayList<String>()
        if (null != currentOrderedList) {
            currentOrderedList.forEach { allBookies ->
                if (bookieCodes.contains(allBookies)) {
                    reorderedList.add(allBookies)
                }
            }
            bookieCodes.forEach { bookie ->
                if (!reorderedList.contains(bookie)) {
                    reorderedList.add(bookie)
                }
            }
        } else {
            return bookieCodes
        }
        return reorderedList
    }

    fun populateBookmakerOdds(currentOrderedList: List<String>) {
        val bookiesOdds: MutableMap<String, List<Odd>> = LinkedHashMap()
        eligibleBookies(currentOrderedList).forEach { bookie ->
            val oddsList: MutableList<Odd> = ArrayList()
            bets?.forEach { bet ->
                val bookieOdd = bet.getOddsFor(bookie)
                if (null != bookieOdd) {
                    // Stamps the bet id on the returned Odd so updateWithLatestOdds can later ask
                    // the cache for these odds by bet id.
                    bookieOdd.betId = bet.betId
                    bookieOdd.oddsSource
                    oddsList.add(bookieOdd)
                }
            }
            // A bookmaker is stored even when some bets have no odd for it, leaving a shorter list
            // for removeNonCompleteEntries to drop.
            bookiesOdds[bookie] = oddsList
        }
        this.bookmakerOdds = bookiesOdds
    }

    fun removeNonCompleteEntries() {
        val completeOdds: MutableMap<String, List<Odd>> = LinkedHashMap()
        for ((key, value) in bookmakerOdds.entries) {
            // With 3 bets, a bookmaker holding 2 odds is dropped; null bets count as 0, so only
            // empty lists remain.
            if (value.size == (bets?.size ?: 0)) {
                completeOdds[key] = value
            }
        }
        this.bookmakerOdds = completeOdds.toMap()
    }

    @Synchronized
    fun updateWithLatestOdds(oddsRepository: OddsCache) {
        val latestOdds: MutableMap<String, List<Odd>> = LinkedHashMap()
        for ((key, value) in this.bookmakerOdds.entries) {
            val betIds = value.mapNotNull { it.betId }
            val newList: List<Odd>? = oddsRepository.getOddsList(key, betIds)?.toList()
            // When the cache has nothing for a bookmaker, its previous list is kept.
            latestOdds[key] = newList ?: value
        }
        this.bookmakerOdds = latestOdds
    }

    companion object {
        fun calculateOdds(bookieCode: String?, bookieOdds: List<Odd>?, oddsToDisplay: Odd?): Odd {
            // A null or empty list yields a zero-price placeholder Odd; a single odd is returned
            // as is, not rebuilt.
            return if (!bookieOdds.isNullOrEmpty()) {
                if (bookieOdds.size == 1) {
                    bookieOdds[0]
                } else getOdd(bookieCode, bookieOdds, oddsToDisplay)
            } else {
                Odd(
                    bookieCode,
                    0L,
                    "",
                    BigDecimal.ZERO,
                    PriceType.UNKNOWN,
                    false,
                    null,
                    0,
                    OddsSource.ACCUMULATOR,
                    null,
                    null,
                    false,
                    emptyList()
                )
            }
        }

        fun calculateOddsFromBetDetails(betDetails: List<DraveNorDetailsEntity>?, bookieCode: String?, oddsFormat: OddsFormat): String? {
            val betDetail = betDetails?.firstOrNull()
            // One selection: an oddsDecimal of "0.0" or "SP" means starting price; otherwise the
            // decimal string is used in DECIMAL format, else the odds field.
            if (betDetails != null && betDetails.size == 1 && betDetail != null) {
                return if ("0.0".equals(betDetail.oddsDecimal, ignoreCase = true) || "SP".equals(betDetail.oddsDecimal, ignoreCase = true)) {
                    "SP"
                } else {
                    if (oddsFormat == OddsFormat.DECIMAL && betDetail.oddsDecimal != null) {
                        betDetail.oddsDecimal
                    } else {
                        betDetail.odds
                    }
                }
            }
            val oddList = ArrayList<Odd>()
            betDetails?.forEach { betSelection ->
                val odd = if ("SP".equals(betSelection.oddsDecimal, ignoreCase = true)) {
                    BigDecimal.ZERO
                } else {
                    val decimalOdd: String = betSelection.oddsDecimal ?: "0"
                    BigDecimal.valueOf(decimalOdd.toDouble())
                }

                val error = Odd(
                    (bookieCode ?: BookmakerCode.UNRECOGNISED.value),
                    0L,
                    "",
                    odd,
                    PriceType.BOG,
                    false,
                    BigInteger.ONE,
                    1,
                    OddsSource.API,
                    null,
                    null,
                    false,
                    emptyList()
                )
                oddList.add(error)
            }

            val calculatedOddFractional = calculateOdds(bookieCode ?: BookmakerCode.UNRECOGNISED.value, oddList, null)
            // Also reached with null or empty details, since calculateOdds then returns its zero
            // placeholder.
            return if ((calculatedOddFractional.decimal?.toDouble() ?: 0.0) == 0.0) {
                "N/A"
            } else {
                BettingUtils.formatAmount(calculatedOddFractional.decimal, true)
            }
        }

        private fun getOdd(bookieCode: String?, bookieOddsList: List<Odd>, oddList: Odd?): Odd {
            val totalDecimal = getAccumulatorDecimalOdds(bookieOddsList)

            // The price type is BOG only when Odd.isMultipleBOG accepts the whole list.
            val priceType = if (Odd.isMultipleBOG(bookieOddsList)) PriceType.BOG else PriceType.UNKNOWN

            val eachWayDenominator = getAccumulatorEachWay(bookieOddsList)

            // The price and each-way fields come from the legs; the last four arguments copy
            // oddList's decimal, fractional, guarantee flag and offer ids, or null, false and
            // empty when oddList is null.
            return Odd(
                bookieCode,
                0L,
                "",
                totalDecimal,
                priceType,
                false,
                eachWayDenominator,
                0,
                OddsSource.ACCUMULATOR,
                oddList?.decimal,
                oddList?.oddsFractional,
                oddList?.bestOddsGuaranteed ?: false,
                oddList?.offerIds ?: emptyList()
            )
        }

        fun getAccumulatorDecimalOdds(odds: List<Odd>): BigDecimal {
            // An empty list gives 0 instead of 1; e.g. legs 2.0 and 1.5 give 3.00.
            var totalDecimal = if (odds.isEmpty()) BigDecimal.ZERO else BigDecimal.ONE
            for (bet in odds) {
                totalDecimal = totalDecimal.multiply(bet.decimal)
            }
            return totalDecimal
        }

        /**
         * Returns null unless Odd.isMultipleEachway accepts the list; otherwise 1 plus every leg's
         * each-way denominator, e.g. legs 4 and 5 give 10.
         */
        private fun getAccumulatorEachWay(odds: List<Odd>): BigInteger? {
            if (!Odd.isMultipleEachway(odds)) {
                return null
            }
            var eachWayDenominator: BigInteger? = BigInteger.ONE
            for (odd in odds) {
                if (null != eachWayDenominator) {
                    eachWayDenominator = eachWayDenominator!!.add(odd.eachWayDenominator)
                } else {
                    eachWayDenominator = null
                }
            }
            return eachWayDenominator
        }
    }
}
