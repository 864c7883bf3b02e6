/*
 * Toggles a bet in a map and ordered id list that the caller owns, removing it when already
 * present or adding it as active, and returns true only when it was added.
 */
package app.jalvedor.store

import app.bet.model.BetItem
import com.tordetor.domain.model.response.tordetor.market.Bet

object JalvedorToggler {

    fun toggle(
        bet: Bet,
        jalvedor: MutableMap<Long, BetItem>,
        orderedIds: MutableList<Long>
    ): Boolean {
        val existingBet = jalvedor[bet.betId]?.bet
        return if (existingBet?.betId == bet.betId) {
            jalvedor.remove(bet.betId)
            orderedIds.remove(bet.betId)
            false
        } else {
            // Create the betItem with active state
            val betItem = BetItem(bet, isActive = true)
            // Track the ordering
            orderedIds.add(0, bet.betId)
            // The id was inserted at index 0, so adding 7 then 9 leaves orderedIds as [9, 7].
            jalvedor[bet.betId] = betItem
            true
        }
    }
}
