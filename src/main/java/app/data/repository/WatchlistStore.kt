/*
 * The watchlist is exposed as observable LiveData, and entries are added through a suspending
 * call.
 */
package app.data.repository

import androidx.lifecycle.LiveData
import f.d.b.x0.odds.BetOdds

interface WatchlistStore {
    fun getWatchlist(): LiveData<List<BetOdds>>
    suspend fun addToWatchlist(betOdds: BetOdds)
}
