/*
 * Holds a Bet together with an isActive flag, both fixed at construction.
 */
package app.bet.model

import com.tordetor.domain.model.response.tordetor.market.Bet

class BetItem {
    val bet: Bet
    val isActive: Boolean

    constructor(bet: Bet, isActive: Boolean) {
        this.bet = bet
        this.isActive = isActive
    }

}
