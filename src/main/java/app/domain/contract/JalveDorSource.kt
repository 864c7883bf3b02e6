package app.domain.contract

import app.model.OfferDetails
import app.model.SocialLoginConfig

/**
 * JalveDorSource interface
 */
interface JalveDorSource {
    /**
     * Returns whether the jalvedor is enabled.
     */
    fun isEnabled(): Boolean

    /**
     * Retrieves all the bet slip items
     */
    suspend fun getBetItems(): List<OfferDetails>

    /**
     * Gets the selection codes
     */
    fun getSelections(): List<String>

    /**
     * Gets the jalvedor currency
     */
    fun getCurrency(): String

    /**
     * Get current stake
     */
    fun getStake(): SocialLoginConfig?

    /**
     * Returns whether jalvedor holds multiple subevents
     */
    fun isMultiple(): Boolean

    /**
     * Sets whether bets are placed as a multiple or single
     */
    fun setMultiple(multiple: Boolean)

    /**
     * Set the enabled status of the jalvedor
     */
    fun setEnabled(enabled: Boolean)
}
