/*
 * Manages bookmaker credentials: it splits a stored code into a username and a password, writes
 * new credentials, and runs a sequence that ends by reporting whether the bookmaker is active.
 * Both suspending calls run their repository work on the holder's background context.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.AppPreferencesStore
import app.data.repository.BookmakerCatalog
import app.data.repository.LoginRepository
import app.domain.contract.CredentialSource
import app.model.ResultState
import kotlinx.coroutines.withContext

class BookmakerManageDetailsInteractor(
    private val passwordManagerRepository: LoginRepository,
    private val bookmakersRepository: BookmakerCatalog,
    private val coroutineContextProvider: CoroutineHolder,
    private val userStatsRepository: AppPreferencesStore
) : CredentialSource {

    /**
     * This is not suspending, so it runs on the caller's thread; a null part from the parser
     * becomes an empty string, so (null, "x") yields ("", "x").
     */
    override fun splitCredentials(bookmakerCode: String): Pair<String, String> =
        passwordManagerRepository.parseCredentials(bookmakerCode).let { (user, pass) -> user.orEmpty() to pass.orEmpty() }

    override suspend fun storeCredentials(
        bookmakerCode: String,
        username: String,
        encryptedPassword: String
    ) {
        withContext(coroutineContextProvider.backgroundContext) {
            passwordManagerRepository.changePassword(bookmakerCode, username, encryptedPassword)
        }
    }

    override suspend fun validateCredentials(bookmakerCode: String): ResultState<Boolean> =
        withContext(coroutineContextProvider.backgroundContext) {
            // The three calls run in this order before the active check, so that check is read
            // only after all of them finish; only the check's result is returned.
            passwordManagerRepository.resetPassword(bookmakerCode)
            bookmakersRepository.hideBookmaker(bookmakerCode)
            userStatsRepository.saveName(bookmakerCode)
            bookmakersRepository.isBookmakerActive(bookmakerCode)
        }
}
