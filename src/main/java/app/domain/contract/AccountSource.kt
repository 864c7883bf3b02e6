package app.domain.contract

import app.model.AppSettings
import app.model.OddsFormat
import app.model.ResultState

/**
 * AccountSource interface
 */
interface AccountSource {

    /**
     * Updates the account settings
     */
    suspend fun updateAccount(force: Boolean): ResultState<Unit>

    /**
     * Retrieves the account info
     */
    suspend fun getAccountInfo(): AppSettings

    /**
     * Save account info
     */
    suspend fun saveAccountInfo(settings: OddsFormat)

    /**
     * Retrieves the account lock status
     */
    fun isAccountLocked(): Boolean

    /**
     * Updates the account lock status
     */
    suspend fun setAccountLocked(locked: Boolean)

}
