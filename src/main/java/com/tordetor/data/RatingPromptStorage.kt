/*
 * Decides whether to show a rating prompt from a persisted counter, an ask-later timestamp and a
 * completion flag. Reading isRefreshing can have side effects: unless a review was submitted it
 * updates the counter and may clear the timestamp, so each read counts as one event.
 */
package com.tordetor.data

import app.data.repository.Refreshable
import com.tordetor.data.storage.PreferenceStore
import java.util.concurrent.TimeUnit

class RatingPromptStorage(private val storage: PreferenceStore) : Refreshable {

    override val isRefreshing: Boolean
        get() = when {
            hasReviewBeenSubmitted ->
                // user provided the rating
                false
            apiCalledCount == 0 -> {
                // first time
                apiCalledCount += 1;
                true
            }
            // Trace: the first read sets the counter to 1 and returns true; later reads return
            // false while raising it, until a read finds 11 with the delay over, which resets it
            // to 1 and returns true.
            apiCalledCount > 10 && isAskLaterExpired -> {
                // number of bets placed > 10 && should be asked again
                apiCalledCount = 1;
                true
            }
            else -> {
                // don't show the prompt and update the counter
                apiCalledCount += 1;
                false
            }
        }

    private var apiCalledCount: Int
        set(value) = storage.putInt("PLACED_BET_COUNT_KEY", value)
        get() = storage.getInt("PLACED_BET_COUNT_KEY")

    private val isAskLaterExpired: Boolean get() {
        val lastAskLaterDate = storage.getLong("RATING_ASK_LATER_DATE_KEY")
        // Zero means no ask-later date is stored.
        return if (lastAskLaterDate == 0L) {
            true
        } else {
            val timeDiffInMillis = System.currentTimeMillis() - lastAskLaterDate
            val days = TimeUnit.MILLISECONDS.toDays(timeDiffInMillis)
            // the current minimum delay is 3 days
            if (days < 3) {
                false
            } else {
                // clear the `ask later` date
                storage.putLong("RATING_ASK_LATER_DATE_KEY", 0)
                true
            }
        }
    }

    override fun refresh() {
        // Starts the three-day delay that isAskLaterExpired checks.
        storage.putLong("RATING_ASK_LATER_DATE_KEY", System.currentTimeMillis())
    }

    private val hasReviewBeenSubmitted get() = storage.getBoolean("RATING_COMPLETED_KEY", false)
}
