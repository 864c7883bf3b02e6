/*
 * Holds the football container's navigation arguments, a page index and three ids, reads them from
 * a Bundle with per-key defaults, and compares them by value.
 */
package com.tordetor.app.ui.football.container

import android.os.Bundle
import androidx.navigation.NavArgs

@Suppress("UNCHECKED_CAST")
class FootballContainerFragmentArgs(
    val pagerIndex: Int = 0,
    val cardId: Long = -1,
    val subeventId: Long = -1,
    val marketId: Long = -1
) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): FootballContainerFragmentArgs {
            bundle.classLoader = FootballContainerFragmentArgs::class.java.classLoader
            // Each missing key falls back to the constructor default, e.g. a bundle holding only
            // cardId 5 yields pagerIndex 0, cardId 5, subeventId -1 and marketId -1.
            val pagerIndex = if (bundle.containsKey("pagerIndex")) bundle.getInt("pagerIndex") else 0
            val cardId = if (bundle.containsKey("cardId")) bundle.getLong("cardId") else -1
            val subeventId = if (bundle.containsKey("subeventId")) bundle.getLong("subeventId") else -1
            val marketId = if (bundle.containsKey("marketId")) bundle.getLong("marketId") else -1
            return FootballContainerFragmentArgs(pagerIndex, cardId, subeventId, marketId)
        }
    }

    /**
     * Two instances are equal only when all four fields match, which keeps equality consistent
     * with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FootballContainerFragmentArgs) return false

        if (pagerIndex != other.pagerIndex) return false
        if (cardId != other.cardId) return false
        if (subeventId != other.subeventId) return false
        if (marketId != other.marketId) return false

        return true
    }

    /**
     * Starts from pagerIndex and, for each id in turn, multiplies the result by 31 and adds that
     * id's hash.
     */
    override fun hashCode(): Int {
        var result = pagerIndex
        result = 31 * result + cardId.hashCode()
        result = 31 * result + subeventId.hashCode()
        result = 31 * result + marketId.hashCode()
        return result
    }

    override fun toString(): String {
        return "FootballContainerFragmentArgs(pagerIndex=$pagerIndex, " +
                "cardId=$cardId, subeventId=$subeventId, " +
                "marketId=$marketId)"
    }
}
