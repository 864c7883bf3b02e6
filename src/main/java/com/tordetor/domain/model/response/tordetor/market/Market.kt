/*
 * Holds one betting market read from JSON by Gson, together with a mutable list of its bets.
 * Callers read the bets through bets, and the add, swap and update methods extend or replace them.
 * Home, draw and away lookups prefer a bet's generic name and fall back to a fixed position.
 * getSortOrder turns a missing or maximal order into sentinel values near Long.MAX_VALUE, and
 * isKnownMarket treats those sentinels as unknown. Companion factories build synthetic boosts and
 * RABS markets.
 */
package com.tordetor.domain.model.response.tordetor.market

import app.log.Log
import app.model.BetTypeGroup
import app.model.EdgeCaseBanner
import app.model.EdgeCaseBannerMapper
import app.util.collection.swapFirst
import com.google.gson.annotations.SerializedName
import java.util.ConcurrentModificationException

data class Market(
    @SerializedName("marketId")
    val marketID: Long,
    val marketName: String,
    @SerializedName("marketType")
    val marketTypeId: Long,
    val marketPriority: Int,
    val marketBetsGroupOf: Int,
    @SerializedName("bets")
    private var betList: MutableList<Bet>?,
    var subeventName: String?,
    val subeventType: String?,
    val marketGroupName: MarketGroupName?,
    var marketTypeGroupIds: List<Long>?,
    val cards: List<Long>?,
    var order: Long?,
    val hasOddsForUserBookmakers: Boolean? = null,
    val availableBookmakers: List<String>? = null
) {
    /**
     * Declared in the body, so this field is left out of the data class equals, hashCode, copy and
     * toString; the factories set it.
     */
    var totalBetsCount: Int? = null

    /**
     * Returns the backing list itself, not a copy, and returns an empty list when the JSON had no
     * bets.
     */
    val bets: List<Bet>
        get() = betList ?: emptyList()

    fun addBetsToExistingList(bets: List<Bet>) {
        // The list is created lazily because betList is nullable and may be absent from the JSON.
        if (this.betList == null) {
            this.betList = ArrayList()
        }
        this.betList?.addAll(bets)
    }

    fun getSortOrder() =
        when {
            // An unset or maximal order becomes MAX-2 for boosts and MAX-1 for requested bets, and
            // otherwise stays MAX. In ascending order these markets therefore sort last, with
            // boosts first among them.
            order == null || order == HIGH_ORDER -> {
                if (isBoost()) PRICE_BOOST_ORDER else if (isRequestedBets()) REQUESTED_BETS else HIGH_ORDER
            }
            else -> order as Long
        }

    /**
     * The fallback index 2 fits three-way markets; the group-of-two variant below falls back to
     * index 1.
     */
    fun getAwayBet(): Bet? =
        getBet("AWAY", 2)

    fun getAwayBetGroupOfTwo(): Bet? =
        getBet("AWAY", 1)

    /**
     * A draw exists only when there are more than two bets. For example, with three bets and no
     * "DRAW" name, the second bet is returned.
     */
    fun getDrawBet(): Bet? =
        if ((betList?.size ?: 0) > 2)
            getBet("DRAW", 1)
        else null

    fun getHomeBet(): Bet? =
        getBet("HOME", 0)

    // Looks up a bet by generic name, falling back to the bet at the given index.
    @Synchronized
    private fun getBet(genericName: String?, indexToTry: Int): Bet? {
        // A ConcurrentModificationException raised while scanning is logged, and the method then
        // returns null instead of throwing.
        try {
            return betList?.let {
                val foundBet = it.find { bet -> bet.genericName == genericName }
                when {
                    foundBet != null -> foundBet
                    // The position fallback applies only when no bet carries the generic name and
                    // the index is within the list.
                    it.size > indexToTry -> it.get(indexToTry)
                    else -> null
                }
            }
        } catch (ex: ConcurrentModificationException) {
            Log.warn(
                "concurrent exception in " + Market::class.java.canonicalName + " -> awayBetGroupOfTwo} "
            )
        }
        return null
    }

    /**
     * Unlike the private overload, this one has no positional fallback; it returns null on a miss
     * or when the list is null.
     */
    fun getBet(genericName: String): Bet? =
        betList?.firstOrNull { it.genericName == genericName }

    fun hasWinnerMarketKindID(): Boolean =
        marketTypeId == MarketType.WINNER.typeId

    fun isBoost(): Boolean =
        BetTypeGroup.BOOSTS.ids.contains(marketTypeId)

    fun isKnownMarket(): Boolean =
        when (getSortOrder()) {
            // These sentinel orders come only from getSortOrder's fallback, so they mark a market
            // without a real order.
            HIGH_ORDER,
            PRICE_BOOST_ORDER,
            REQUESTED_BETS -> false
            else -> true
        }

    fun isRAB(): Boolean =
        BetTypeGroup.RABS.ids.contains(marketTypeId)

    fun isRequestedBets(): Boolean =
        marketTypeId == MarketType.REQUESTED_BETS.typeId

    /**
     * Returns true when marketTypeId matches any given type; with no arguments it returns false.
     */
    fun isTypeOf(vararg types: MarketType): Boolean {
        val marketTypeKinds = types.map { it.typeId }

        return marketTypeKinds.contains(marketTypeId)
    }

    fun swapBet(bet: Bet) {
        // Matches the bet on betId; nothing happens when the list is null.
        betList?.swapFirst({ it.betId == bet.betId }, bet)
    }

    fun swapBet(position: Int, bet: Bet): Boolean {
        // Only positions inside the list are replaced; with 3 bets, positions 0 to 2 succeed, and
        // a null list always gives false.
        if (position >= 0 && position < (betList?.size ?: 0)) {
            betList?.set(position, bet)
            return true
        }
        return false
    }

    fun updateListOfBets(bets: List<Bet>) {
        // Copies the given list, so later changes to the caller's list do not reach this market.
        this.betList = bets.toMutableList()
    }

    /**
     * Recomputed on every access from the two bookmaker fields.
     */
    val edgeCaseBannerDomainModel: EdgeCaseBanner?
        get() = EdgeCaseBannerMapper.transform(hasOddsForUserBookmakers, availableBookmakers)

    companion object {

        const val MARKET_WINNER_KIND_ID = 1L
        // These sentinels sort after every real order.
        const val HIGH_ORDER = Long.MAX_VALUE
        const val PRICE_BOOST_ORDER = HIGH_ORDER - 2
        const val REQUESTED_BETS = HIGH_ORDER - 1

        fun get(list: List<Market>?, marketID: Long): Market? =
            list?.find { it.marketID == marketID }

        fun getNameToShow(marketName: String?, marketTypeId: Long?, winnerName: String): String? =
            when (marketTypeId) {
                // Winner markets show the supplied winner name, and a null type yields no name.
                MARKET_WINNER_KIND_ID -> winnerName
                null -> null
                else -> marketName
            }

        fun makeBoostsMarket(bets: List<Bet>, boostsCount: Int? = null): Market {
            // Uses the third id of the BOOSTS group as this market's type.
            val marketTypeId = BetTypeGroup.BOOSTS.ids[2]

            val marketListOfBets: MutableList<Bet> = bets.toMutableList()
            val gradientIds = emptyList<Long>()
            // The arguments are id 0, zero priority and group size, no subevent, group name or
            // order, and empty type-group ids.
            return Market(
                0L,
                "Boosts",
                marketTypeId,
                0,
                0,
                marketListOfBets,
                null,
                null,
                null,
                null,
                gradientIds,
                null,
                null,
                null
            ).apply { totalBetsCount = boostsCount }
        }

        fun makeRabsMarket(bets: List<Bet>, RABsCount: Int? = null): Market {
            // Uses the first id of the RABS group as this market's type.
            val marketTypeId = BetTypeGroup.RABS.ids.first()

            val marketListOfBets: MutableList<Bet> = bets.toMutableList()
            val gradientIds = emptyList<Long>()
            return Market(
                0L,
                "RABS",
                marketTypeId,
                0,
                0,
                marketListOfBets,
                null,
                null,
                null,
                null,
                gradientIds,
                null,
                null,
                null
            ).apply { totalBetsCount = RABsCount }
        }
    }
}
