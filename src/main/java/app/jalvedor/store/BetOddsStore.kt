package app.jalvedor.store

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.bets.odds.OddsFormatter
import app.data.repository.OddsCache
import app.data.repository.PreferencesRepository
import app.model.BetSummary
import app.model.Odd
import app.model.OddsFormat
import app.model.OddsSource
import app.race.model.RaceSubevent
import com.tordetor.domain.model.response.tordetor.market.Bet

/**
 * The latest price of each bet at each bookmaker, kept by bookmaker code and bet id, which the bet
 * slip, the accumulator and the live price updates share. Each bet's best price (the highest
 * decimal that is not suspended) can be observed.
 */
class BetOddsStore(private val userPreferencesRepository: PreferencesRepository) : OddsCache {

    private val oddsByBookmaker = mutableMapOf<String, MutableMap<Long, Odd>>()
    private val selectionIdsBySubevent = mutableMapOf<Long, List<String>>()
    private val bestOdds = mutableMapOf<Long, MutableLiveData<Odd>>()

    private fun oddsOf(betId: Long): List<Odd> = oddsByBookmaker.values.mapNotNull { it[betId] }

    private fun best(betId: Long): Odd? =
        oddsOf(betId).filter { !it.isSuspended && it.decimal != null }.maxByOrNull { it.decimal!! }

    private fun store(betId: Long, odd: Odd): Boolean {
        val bookmakerCode = odd.bookieCode ?: return false
        val bookmakerOdds = oddsByBookmaker.getOrPut(bookmakerCode) { mutableMapOf() }
        val old = bookmakerOdds[betId]
        // A changed price keeps the one it replaces, so the price movement can be shown.
        val new = if (old != null && old.decimal != odd.decimal) {
            odd.copy(betId = betId, previousDecimal = old.decimal, previousFractional = old.oddsFractional)
        } else {
            odd.copy(betId = betId, previousDecimal = old?.previousDecimal, previousFractional = old?.previousFractional)
        }
        bookmakerOdds[betId] = new
        // Only a changed price reaches the observers: the race card queues a price update job on each.
        if (old != new) best(betId)?.let { bestOdds[betId]?.postValue(it) }
        return old != new
    }

    @Synchronized
    override fun getOddsForEvent(eventId: Long): Odd = best(eventId) ?: Odd(betId = eventId)

    @Synchronized
    override fun getOdds(eventId: String, marketId: Long): Odd =
        oddsByBookmaker[eventId]?.get(marketId) ?: Odd(bookieCode = eventId, betId = marketId)

    @Synchronized
    override fun putOddsList(oddsMap: Map<String, List<Odd>>) {
        oddsMap.forEach { (bookmakerCode, odds) ->
            odds.forEach { odd -> odd.betId?.let { store(it, odd.copy(bookieCode = bookmakerCode)) } }
        }
    }

    @Synchronized
    override fun getOddsList(eventId: String, marketIds: List<Long>): List<Odd> =
        marketIds.mapNotNull { oddsByBookmaker[eventId]?.get(it) }

    @Synchronized
    override fun getOddsMap(eventIds: List<Long>): Map<String, List<Odd>> =
        oddsByBookmaker.mapValues { (_, odds) -> eventIds.mapNotNull { odds[it] } }.filterValues { it.isNotEmpty() }

    @Synchronized
    override fun updateOdds(eventId: Long, newOdd: Odd, shouldReplace: Boolean) {
        val held = newOdd.bookieCode?.let { oddsByBookmaker[it]?.get(eventId) }
        if (shouldReplace || held == null) store(eventId, newOdd)
    }

    override fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        // The best prices stop reaching this owner once it is destroyed.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { owner, event ->
            if (event == Lifecycle.Event.ON_DESTROY) synchronized(this) { bestOdds.values.forEach { it.removeObservers(owner) } }
        })
    }

    @Synchronized
    override fun getOddsStatus(eventId: String, marketId: Long, preferredSource: OddsFormat): String {
        val odd = oddsByBookmaker[eventId]?.get(marketId)
        return OddsFormatter.format(true, false, odd, preferredSource) ?: ""
    }

    @Synchronized
    override fun observeOdds(eventId: Long): LiveData<Odd> =
        bestOdds.getOrPut(eventId) { MutableLiveData<Odd>().also { live -> best(eventId)?.let { live.postValue(it) } } }

    @Synchronized
    override fun clearOdds(eventIds: List<Long>) {
        oddsByBookmaker.values.forEach { odds -> eventIds.forEach { odds.remove(it) } }
    }

    @Synchronized
    override fun hasOdds(eventId: String, marketId: Long): Boolean = oddsByBookmaker[eventId]?.containsKey(marketId) == true

    @Synchronized
    override fun containsBet(betId: Long): Boolean = oddsOf(betId).isNotEmpty()

    /** Applies a bookmaker's price updates; true when any price changed. */
    @Synchronized
    override fun applyOddsUpdate(eventId: String, update: List<BetSummary>, shouldReplace: OddsSource): Boolean {
        var changed = false
        update.forEach { summary ->
            val betId = summary.betId ?: return@forEach
            val odd = Odd(
                bookieCode = eventId, betId = betId, oddsFractional = summary.oddsFractional, decimal = summary.decimal,
                priceType = summary.priceType, isSuspended = summary.isSuspended || !summary.isAvailable,
                eachWayDenominator = summary.eachWayDenominator, eachWayPlaces = summary.eachWayPlaces ?: 0,
                oddsSource = shouldReplace
            )
            changed = store(betId, odd) || changed
        }
        return changed
    }

    /** A bet is suspended when every bookmaker holding a price for it has suspended it. */
    @Synchronized
    override fun isSuspended(subeventId: Long): Boolean = oddsOf(subeventId).let { it.isNotEmpty() && it.all(Odd::isSuspended) }

    @Synchronized
    override fun getSelectionIds(subeventId: Long): List<String> = selectionIdsBySubevent[subeventId].orEmpty()

    @Synchronized
    override fun clearAll() {
        oddsByBookmaker.clear()
        selectionIdsBySubevent.clear()
    }

    /** The best prices stop reaching this owner. */
    @Synchronized
    override fun clearAll(lifecycleOwner: LifecycleOwner) = bestOdds.values.forEach { it.removeObservers(lifecycleOwner) }

    /** Keeps the prices of a race's bets, and hands the race back with the latest price of each. */
    @Synchronized
    override fun cacheOdds(raceSubevent: RaceSubevent): RaceSubevent {
        val bets = raceSubevent.markets.orEmpty().flatMap { it.bets }
        // A live price held for a bet is newer than the race's copy of it.
        bets.forEach { bet -> bet.odds.toList().forEach { updateOdds(bet.betId, it, getOdds(it.bookieCode.orEmpty(), bet.betId).oddsSource != OddsSource.DIFFUSION) } }
        selectionIdsBySubevent[raceSubevent.subeventId] = bets.map { it.betId.toString() }
        bets.forEach { normalizeBet(it) }
        return raceSubevent
    }

    /** Puts the latest held price of each bookmaker into the bet. */
    @Synchronized
    override fun normalizeBet(bet: Bet): Bet {
        bet.odds.toList().forEach { odd -> odd.bookieCode?.let { oddsByBookmaker[it]?.get(bet.betId) }?.let(bet::replaceOdds) }
        return bet
    }
}
