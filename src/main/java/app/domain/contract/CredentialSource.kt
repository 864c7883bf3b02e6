/*
 * Contract for bookmaker credentials that splits one string into a pair, stores username and
 * password per code, and validates them.
 */
package app.domain.contract

import app.model.ResultState

interface CredentialSource {

    /**
     * Separate credentials
     */
    fun splitCredentials(credentials: String): Pair<String, String>

    suspend fun storeCredentials(bookmakerCode: String, userName: String, password: String)

    suspend fun validateCredentials(bookmakerCode: String): ResultState<Boolean>

}
