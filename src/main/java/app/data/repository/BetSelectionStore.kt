/*
 * Declares a store of selected, pending and removed ids and Bet selections, with membership
 * checks, a label and summary, and filterBets, which takes a possibly null list of bets.
 */
package app.data.repository

import com.tordetor.domain.model.response.tordetor.market.Bet

interface BetSelectionStore {
    fun getSelectedIds(): List<Long>
    fun getPendingIds(): List<Long>
    fun getSelectionLabel(bookieCodes: String): String
    fun clear()
    fun getRemovedIds(): List<Long>
    fun getSelections(): List<Bet>
    fun containsId(id: Long): Boolean
    fun containsBet(bet: Bet): Boolean
    fun filterBets(visibleSelections: List<Bet>?): List<Bet>
    fun addId(id: Long)
    fun getBets(): List<Bet>
    fun getSummary(): String?
    fun removeId(id: Long)
}
