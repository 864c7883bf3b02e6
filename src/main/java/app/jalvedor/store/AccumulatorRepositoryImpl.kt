/*
 * Caches one accumulator as Gson JSON in memory, tied to the comma-separated ids it was last
 * fetched for. fetchAccumulator makes a blocking network call and, when bets come back, records
 * those ids. getAccumulator then returns the cached copy for those ids, or a filtered copy for
 * changed ids. Every cache read refreshes the odds and writes the result back, and all public
 * methods lock on the instance.
 */
package app.jalvedor.store

import com.google.gson.Gson
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.data.storage.cache.MemoryCache
import app.jalvedor.accumulator.Accumulator
import app.jalvedor.accumulator.AccumulatorResponse
import app.betting.api.JalvedorApi
import app.data.repository.OddsCache
import java.io.IOException

class AccumulatorRepositoryImpl(
    private val memoryCache: MemoryCache,
    private val gson: Gson,
    private val betService: JalvedorApi,
    private val oddsRepository: OddsCache
) : AccumulatorRepository {

    override var currentIds: String? = null
        private set(value) {
            field = value
        }

    /**
     * Gson gives null for null JSON; otherwise each read builds a fresh object, and its refreshed
     * odds are saved back to the cache.
     */
    private fun loadCachedAccumulator(): Accumulator? {
        val key = Accumulator::class.java.name
        val json = memoryCache.get<String>(key)
        val accumulator = gson.fromJson(json, Accumulator::class.java)
        accumulator?.updateWithLatestOdds(
            oddsRepository
        )
        saveAccumulator(accumulator)
        return accumulator
    }

    @Synchronized
    override fun clearAccumulator() {
        // Here getAccumulator always takes its cached branch, since ids equals currentIds.
        currentIds?.let { ids ->
            val accumulator = getAccumulator(ids)
            if (accumulator?.bookmakerOdds != null) {
                saveAccumulator(accumulator)
            }
        }
    }

    @Synchronized
    @Throws(IOException::class)
    override fun fetchAccumulator(ids: String): AccumulatorResponse {
        // This is a blocking call: transport IOExceptions propagate to the caller, while HTTP
        // errors give a null body plus the status code.
        val response = betService.getBets(ids)
            .execute()
        val accumulator = response.body()
        if (accumulator?.bets != null) {
            // currentIds is set first so the getAccumulator call below matches it and takes the
            // bookmaker keys from the cached accumulator.
            currentIds = ids
            accumulator.populateBookmakerOdds(
                getAccumulator(ids)?.bookmakerOdds?.keys?.toList() ?: emptyList()
            )
        }
        return AccumulatorResponse(
            accumulator,
            response.code()
        )
    }

    @Synchronized
    override fun getAccumulator(ids: String, updateFromCurrent: Boolean): Accumulator? {
        return if (ids == currentIds) {
            loadCachedAccumulator()
        } else if (updateFromCurrent) {
            // Non-numeric parts are dropped, so "12,34,x" gives [12, 34].
            val currentIds = currentIds?.split(",")
                ?.mapNotNull { it.toLongOrNull() }
            val newIds = ids.split(",")
                .mapNotNull { it.toLongOrNull() }
            if (BettingUtils.hasNewSelections(
                    newIds,
                    currentIds
                )
            ) {
                loadCachedAccumulator()?.let { loadCachedAccumulator ->
                    val bets = loadCachedAccumulator
                        .bets
                        ?.filter { bet -> newIds.contains(bet.betId) }
                    // Only cached bets whose betId was requested survive; if none do, null is
                    // returned.
                    if (bets.isNullOrEmpty()) {
                        null
                    } else {
                        val accumulator = Accumulator(
                            bets,
                            loadCachedAccumulator.offers
                        )
                        accumulator.populateBookmakerOdds(loadCachedAccumulator.bookmakerOdds.keys.toList())
                        accumulator.removeNonCompleteEntries()
                        accumulator
                    }
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    @Synchronized
    override fun saveAccumulator(accumulator: Accumulator?) {
        memoryCache.put(Accumulator::class.java.name, gson.toJson(accumulator))
    }
}
