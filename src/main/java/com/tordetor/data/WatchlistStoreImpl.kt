/*
 * Gathers odds passed to addToWatchlist in a pending list and publishes them to a LiveData in
 * batches from a background loop. Adds and the loop's copy-and-clear both hold the pending list's
 * lock, so no odds are lost between the copy and the clear. Each posted value holds only the odds
 * added since the previous batch, not the whole watchlist.
 */
package com.tordetor.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import f.d.b.x0.odds.BetOdds
import app.data.repository.WatchlistStore
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WatchlistStoreImpl : WatchlistStore {

    init {
        // Publishes the pending odds in bulk once per second.
        GlobalScope.launch(Dispatchers.IO) {
            // This loop never ends; it runs in GlobalScope, not tied to this object's lifetime.
            while (true) {
                delay(1000)
                synchronized(pendingOdds) {
                    if (pendingOdds.isNotEmpty()) {
                        // A copy is posted because pendingOdds is cleared right after and reused
                        // for the next batch.
                        val tempList = ArrayList<BetOdds>()
                        tempList.addAll(pendingOdds)
                        liveOdds.postValue(tempList)
                        pendingOdds.clear()
                    }
                }
            }
        }
    }

    /**
     * Holds no value until the first non-empty batch is posted.
     */
    private val liveOdds: MutableLiveData<List<BetOdds>> = MutableLiveData()
    private val pendingOdds: MutableList<BetOdds> = ArrayList()

    override fun getWatchlist(): LiveData<List<BetOdds>> = liveOdds

    override suspend fun addToWatchlist(betOdds: BetOdds) {
        try {
            synchronized(pendingOdds) {
                pendingOdds.add(betOdds)
            }
        } catch (e: Throwable) {
            // Logs thread and list size, then records the exception; it is swallowed, so callers
            // never see it.
            FirebaseCrashlytics.getInstance().log("Thread name: ${Thread.currentThread().name}")
            FirebaseCrashlytics.getInstance().log("List size: ${pendingOdds.size}")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
