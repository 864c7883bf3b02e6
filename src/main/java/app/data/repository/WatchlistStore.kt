package app.data.repository

import androidx.lifecycle.LiveData
import f.d.b.x0.odds.BetOdds

interface WatchlistStore {
    /**
     * LiveData, so observers are lifecycle-bound; additions go through suspend addToWatchlist.
     */
    val watchlist: LiveData<List<BetOdds>>
    suspend fun addToWatchlist(betOdds: BetOdds)
}
