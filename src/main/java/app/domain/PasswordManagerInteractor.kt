/*
 * Serves bookmaker account data by delegating to LoginRepository, with BookmakerCatalog and
 * AppPreferencesStore used in some calls. Suspending methods wrap their repository work in
 * withContext on the background context, so callers resume with the result in their own context.
 * resetBookmakers alone calls clearSession directly on the caller's thread.
 */
package app.domain

import app.core.coroutines.CoroutineHolder
import app.data.repository.AppPreferencesStore
import app.data.repository.BookmakerCatalog
import app.data.repository.LoginRepository
import app.domain.contract.BookmakerSource
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginDetail
import kotlinx.coroutines.withContext

/**
 * Password Manager Interactor
 * Manages bookmaker login states and password management
 */
class PasswordManagerInteractor(
    private val passwordManagerRepository: LoginRepository,
    private val bookmakersRepository: BookmakerCatalog,
    private val coroutineContextProvider: CoroutineHolder,
    private val userStatsRepository: AppPreferencesStore,
) : BookmakerSource {

    override suspend fun isBookmakerActive(id: String): Boolean {
        return withContext(coroutineContextProvider.backgroundContext) {
            passwordManagerRepository.resetPassword(id)
            bookmakersRepository.hideBookmaker(id)
            userStatsRepository.saveName(id)
            true
        }
    }

    /**
     * The declared Unit return type coerces the block's last expression to Unit, so whatever
     * changePassword returns is not exposed and callers see only completion or a thrown exception.
     */
    override suspend fun saveBookmakerAccount(id: String, username: String, password: String): Unit =
        withContext(coroutineContextProvider.backgroundContext) {
            passwordManagerRepository.changePassword(id, username, password)
        }

    override fun resetBookmakers() {
        passwordManagerRepository.clearSession()
    }
    
    override suspend fun getBookmakerName(id: String): String? {
        return withContext(coroutineContextProvider.backgroundContext) {
            passwordManagerRepository.fetchToken(id)
        }
    }

    override suspend fun getBookmakerList(): List<BookmakerAutoLoginDetail> {
        return withContext(coroutineContextProvider.backgroundContext) {
            // The catalog object is passed as an argument to fetchBookmakers, and that call also
            // runs within the background context.
            passwordManagerRepository.fetchBookmakers(bookmakersRepository)
        }
    }
}
