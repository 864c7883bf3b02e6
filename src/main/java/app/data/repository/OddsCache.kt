/*
 * Holds odds per event and market and hands them out directly, as maps, or as LiveData for one
 * event. Event ids appear as Long in some methods and as String in others, so callers must pass
 * the form each method takes. The lifecycle-aware methods tie observation and clearing to a
 * LifecycleOwner.
 */
package app.data.repository

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.model.BetSummary
import app.model.Odd
import app.model.OddsFormat
import app.model.OddsSource
import app.race.model.RaceSubevent
import com.tordetor.domain.model.response.tordetor.market.Bet

interface OddsCache {
    fun getOddsForEvent(eventId: Long): Odd
    fun getOdds(eventId: String, marketId: Long): Odd
    fun putOddsList(oddsMap: Map<String, List<Odd>>)
    fun getOddsList(eventId: String, marketIds: List<Long>): List<Odd>
    fun getOddsMap(eventIds: List<Long>): Map<String, List<Odd>>
    /**
     * shouldReplace defaults to true, so callers that omit it take the replacing path.
     */
    fun updateOdds(eventId: Long, newOdd: Odd, shouldReplace: Boolean = true)
    fun observeLifecycle(lifecycleOwner: LifecycleOwner)
    fun getOddsStatus(eventId: String, marketId: Long, preferredSource: OddsFormat): String
    fun observeOdds(eventId: Long): LiveData<Odd>
    fun clearOdds(eventIds: List<Long>)
    fun hasOdds(eventId: String, marketId: Long): Boolean
    /**
     * Whether the store holds a price for this bet.
     */
    fun containsBet(betId: Long): Boolean
    fun applyOddsUpdate(eventId: String, update: List<BetSummary>, shouldReplace: OddsSource): Boolean
    fun isSuspended(subeventId: Long): Boolean
    fun getSelectionIds(subeventId: Long): List<String>
    /**
     * clearAll has two overloads: this one takes no argument, the next takes a LifecycleOwner.
     */
    fun clearAll()
    fun clearAll(lifecycleOwner: LifecycleOwner)
    fun cacheOdds(raceSubevent: RaceSubevent): RaceSubevent
    fun normalizeBet(bet: Bet): Bet
}
