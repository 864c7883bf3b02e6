/*
 * Holds the display fields for one runner row, either copied from a Bet or as a name-only row.
 */
package com.tordetor.app.ui.racing.details.tips

import com.tordetor.domain.model.response.tordetor.market.Bet

class BetItem {
    var betId = 0L
        private set
    var silksIconUrl: String? = null
        private set
    var betName: String? = null
        private set
    var bet: Bet? = null
        private set

    constructor(bet: Bet) {
        betId = bet.betId
        // A null stats gives a null silks URL.
        silksIconUrl = if (bet.stats != null) bet.stats?.silksIconUrl else null
        betName = bet.betName
        this.bet = bet
    }

    /**
     * In a name-only row betId stays 0 and bet stays null, so the presenter binds no observers for
     * it.
     */
    constructor(name: String) {
        this.betName = name
    }
}
