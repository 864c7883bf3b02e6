package app.data.repository

import com.tordetor.domain.model.response.tordetor.market.Bet

interface BetSelectionStore {
    val selectedIds: MutableList<Long>
    val betIds: List<Long>
    val eventIds: List<Long>
    val selections: MutableList<Bet>
    val savedBets: List<Bet>
    fun addId(id: Long)
    fun removeId(id: Long)
    fun clear()
    fun containsId(id: Long): Boolean
    fun comeBet(leg: Bet): Boolean
    fun getSelectionLabel(id: String): String
    /**
     * removedIds is a single String rather than a collection, unlike the other id members.
     */
    val removedIds: String
    fun filterBets(leg: List<Bet>): List<Bet>
}
