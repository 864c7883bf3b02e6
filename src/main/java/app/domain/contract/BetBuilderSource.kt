package app.domain.contract

import app.model.OddsFormat
import com.tordetor.domain.model.response.tordetor.market.Bet

/**
 * BetBuilderSource interface
 */
interface BetBuilderSource {

    /**
     * Add bet to bet builder
     */
    fun addBet(
        bet: Bet,
        callback: (List<Bet>, Boolean) -> Unit
    ): Boolean

    /**
     * Gets the current bet builder state
     */
    fun getBetBuilderState(): OddsFormat

    /**
     * Gets the selected ids in bet builder
     */
    fun getSelectedIds(): List<Long>
}
