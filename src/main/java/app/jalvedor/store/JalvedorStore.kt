package app.jalvedor.store

import app.analytics.AnalyticsTracker
import app.bet.model.BetItem
import app.data.repository.BetSelectionStore
import f.d.b.x0.odds.BetOdds
import com.tordetor.domain.model.response.tordetor.market.Bet

class JalvedorStore : BetSelectionStore {

    /**
     * orderedIds gives the order (newest first, see JalvedorToggler) and jalvedorEntries holds the
     * items. Every add or remove must update both.
     */
    private val orderedIds = mutableListOf<Long>()
    private val jalvedorEntries: MutableMap<Long, BetItem> = mutableMapOf()


    override fun getSelectedIds(): List<Long> = orderedIds.toList()

    @Synchronized
    override fun getPendingIds(): List<Long> = orderedIds.mapNotNull {
        jalvedorEntries[it]
    }.filter { betItem ->
        betItem.isActive
    }.map { betItem ->
        betItem.bet.betId
    }

    override fun getSelectionLabel(bookieCodes: String): String {
        val selectedBetIds = LinkedHashSet<String>()
        val selectedMarketIds = LinkedHashSet<String>()

        // LinkedHashSet keeps the jalvedor order and drops repeats, e.g. two active bets in the
        // same market give one market id.
        orderedIds.mapNotNull { id -> jalvedorEntries[id] }
            .filter { it.isActive }
            .forEach {
                selectedBetIds.add(it.bet.betId.toString())
                selectedMarketIds.add(it.bet.marketId.toString())
            }

        return BetOdds.path(selectedBetIds, selectedMarketIds, bookieCodes)
    }

    override fun clear() {
        jalvedorEntries.clear()
        orderedIds.clear()
    }

    @Synchronized
    override fun getRemovedIds(): List<Long> = orderedIds.mapNotNull {
        jalvedorEntries[it]
    }.map { betItem ->
        betItem.bet.betId
    }

    /**Returns the bets of the jalvedor selections that are currently disabled**/
    override fun getSelections(): List<Bet> = orderedIds.mapNotNull {
        jalvedorEntries[it]
    }.filter { !it.isActive }.map { it.bet }


    override fun containsId(id: Long): Boolean = orderedIds.contains(id)

    /** Toggles the bet in the jalvedor; returns true when it was added */
    override fun containsBet(bet: Bet): Boolean {
        // Analytics is logged only when the toggle added the bet, not when it removed it.
        val isSelected = JalvedorToggler.toggle(
            bet = bet,
            jalvedor = jalvedorEntries,
            orderedIds = orderedIds
        )
        if (isSelected) {
            AnalyticsTracker.logAddToCart()
        }
        return isSelected
    }


    override fun filterBets(visibleSelections: List<Bet>?): List<Bet> {
        val hidden = mutableListOf<Bet>()
        val visibleIds = ArrayList<Long>()
        visibleSelections?.forEach { betSelection ->
            visibleIds.add(betSelection.betId)
        }
        // Iterates over a copy because orderedIds is changed inside the loop. A null
        // visibleSelections counts as no visible bets.
        orderedIds.toList().forEach { id ->
            if (!visibleIds.contains(id)) {
                val betItem = this.jalvedorEntries[id]
                // Inactive entries stay even when they are not visible.
                if (betItem?.isActive == true) {
                    jalvedorEntries.remove(id)
                    this.orderedIds.remove(id)
                    hidden.add(betItem.bet)
                }
            }
        }
        return hidden
    }

    override fun addId(id: Long) {
        val betItem = this.jalvedorEntries[id]
        // Removes the entry for id from both collections. An unknown id is ignored.
        if (betItem?.bet?.betId == id) {
            this.jalvedorEntries.remove(id)
            this.orderedIds.remove(id)
        }
    }

    override fun getBets(): List<Bet> = orderedIds.mapNotNull { id ->
        this.jalvedorEntries[id]
    }.filter { betItem ->
        betItem.isActive
    }.map { betItem ->
        betItem.bet
    }

    /**
     * Generates a summary of the jalvedor
     * @return the active bet ids included in the jalvedor, comma separated, or null when there are none
     */
    override fun getSummary(): String? {
        // Example: active ids 12 then 7 give "12,7".
        val bets = getPendingIds()
        if (bets.isEmpty()) {
            return null
        }

        return bets.joinToString(",")
    }

    /**Toggles the active state of the bet in the Jalvedor.
     * @param id The [Bet] ID of the selection*/
    override fun removeId(id: Long) {
        val betItem = this.jalvedorEntries[id]
        if (betItem?.bet?.betId == id) {
            // Replaces the BetItem with a new one whose isActive is flipped. The position in
            // orderedIds stays the same.
            this.jalvedorEntries[id] = BetItem(betItem.bet, !betItem.isActive)
        }
    }

}
