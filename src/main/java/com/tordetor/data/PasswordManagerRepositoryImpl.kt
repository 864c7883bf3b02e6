/*
 * Keeps saved bookmaker credentials in a key-value store and a per-bookmaker status table, and
 * builds the list of bookmakers that can be logged into automatically. changePassword and
 * resetPassword write or clear both the credentials and the saved flag. register records a login
 * and adds the entity to an in-memory cache, which fetchToken then reads. fetchBookmakers joins
 * the status table, the bookmaker catalog, the stored credentials and the remote bookmaker list,
 * and isAuthenticated gates both it and fetchToken.
 */
package com.tordetor.data

import app.model.ResultState
import app.data.repository.BetSettingsRepository
import app.data.repository.BookmakerCatalog
import app.data.repository.LoginRepository
import app.data.repository.Settings
import com.tordetor.data.preferences.BookmakerPasswordStatusDao
import com.tordetor.data.bookmakerpassword.model.BookmakerPasswordStatusEntity
import com.tordetor.data.storage.KeyValueStore
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginDetail
import com.tordetor.domain.model.bookmaker.BookmakerLinkType
import java.util.ArrayList

class PasswordManagerRepositoryImpl(
    private val bookmakerPasswordStatusDao: BookmakerPasswordStatusDao,
    private val secureStorage: KeyValueStore,
    private val remoteConfigRepository: BetSettingsRepository,
    private val deviceRepository: Settings
) : LoginRepository {

    /**
     * Only register fills this list, and it is emptied by clearSession or by fetchToken when
     * isAuthenticated is false; nothing loads it from the status table, so on a new instance
     * fetchToken finds nothing until register runs.
     */
    private var cachedBookmakers = mutableListOf<BookmakerPasswordStatusEntity>()

    /**
     * Keys are the prefix text plus the code, so code BK reads USERNAME_PREFIXBK and
     * PASS_PREFIXBK; either half is null when its key holds nothing.
     */
    override fun parseCredentials(bookmakerCode: String): Pair<String?, String?> {
        val storedUsername = secureStorage.get("USERNAME_PREFIX" + bookmakerCode)
        val storedPassword = secureStorage.get("PASS_PREFIX" + bookmakerCode)
        return Pair(storedUsername, storedPassword)
    }

    /**
     * okey is stored as the username and value as the password, under the keys parseCredentials
     * reads; the saved flag set afterwards is what lets fetchBookmakers include this bookmaker.
     */
    override suspend fun changePassword(code: String, okey: String, value: String) {
        secureStorage.put("PASS_PREFIX" + code, value)
        secureStorage.put("USERNAME_PREFIX" + code, okey)
        bookmakerPasswordStatusDao.updateSaved(code, true)
    }

    /**
     * True only when both the remote setting and the device flag hold, and it is evaluated again
     * on every read.
     */
    override val isAuthenticated: Boolean
        get() = remoteConfigRepository.isEachWayEnabled() && deviceRepository.isActive()

    override suspend fun fetchBookmakers(bookmakerRepository: BookmakerCatalog): List<BookmakerAutoLoginDetail> {
        val autoLoginDetails = ArrayList<BookmakerAutoLoginDetail>()

        if (!isAuthenticated) {
            return autoLoginDetails
        }

        if (bookmakerRepository.fetchDefaultBookmaker() !is ResultState.Success) {
            return autoLoginDetails
        }

        val allBookmakersStatus = bookmakerPasswordStatusDao.getAll()
        val webBookmakers = remoteConfigRepository.fetchBookmakerList()

        if (allBookmakersStatus == null) {
            return autoLoginDetails
        }

        for (bookmakerStatus in allBookmakersStatus) {
            val bookmakerModel = bookmakerRepository.getBookmakerByName(bookmakerStatus.bookmakerCode)

            // Skip if unknown, already authenticated, not saved or not supported by the remote config
            if (bookmakerModel == null || bookmakerModel.isAuth || !bookmakerStatus.saved ||
                !remoteConfigRepository.hasBookmaker(bookmakerModel.bookmakerCode)
            ) {
                continue
            }

            val storedCredentials = parseCredentials(bookmakerStatus.bookmakerCode)
            val username = storedCredentials.first
            val password = storedCredentials.second

            // A saved flag without both stored values is still skipped, so a half-written
            // credential pair never produces an entry.
            if (username == null || password == null) {
                continue
            }

            // API entries carry the credentials with no token. OAUTH entries also need a token and
            // a remote entry whose fields, session data, cta and redirects are copied in. Other
            // link types add nothing.
            when (bookmakerModel.loginType) {
                BookmakerLinkType.API -> {
                    autoLoginDetails.add(
                        BookmakerAutoLoginDetail(
                            bookmakerModel,
                            null,
                            username,
                            password
                        )
                    )
                }

                BookmakerLinkType.OAUTH -> {
                    // Fetch token
                    val tokenResponse = bookmakerRepository.deleteBookmaker(bookmakerStatus.bookmakerCode)

                    if (tokenResponse is ResultState.Success) {
                        // A null token, or no remote entry with the same code, skips this
                        // bookmaker, and a non-Success result skips it too.
                        val token = tokenResponse.data ?: continue

                        // Find matching web bookmaker config
                        val webBookmaker = webBookmakers.firstOrNull {
                            it.bookmakerCode == bookmakerStatus.bookmakerCode
                        } ?: continue

                        autoLoginDetails.add(
                            BookmakerAutoLoginDetail(
                                bookmakerModel,
                                token,
                                username,
                                password,
                                webBookmaker.usernameField,
                                webBookmaker.passwordField,
                                webBookmaker.sessionField,
                                webBookmaker.sessionValue,
                                webBookmaker.cta,
                                webBookmaker.redirects
                            )
                        )
                    }
                }

                else -> Unit
            }
        }

        return autoLoginDetails
    }

    override suspend fun logout() {
        bookmakerPasswordStatusDao.deleteAll()
    }

    override fun clearSession() {
        cachedBookmakers.clear()
    }

    /**
     * Returns the bookmaker code of the matched status row. Null means not authenticated, no
     * cached match, absent from the remote list, no status row, or opted out.
     */
    override suspend fun fetchToken(bookmakerCode: String?): String? {
        if (!isAuthenticated) {
            cachedBookmakers.clear()
            return null
        }

        // Without a code, fall back to the first cached bookmaker
        val bookmaker = if (bookmakerCode != null) {
            cachedBookmakers.firstOrNull { it.bookmakerCode == bookmakerCode }
        } else {
            cachedBookmakers.firstOrNull()
        }

        if (bookmaker == null || !remoteConfigRepository.hasBookmaker(bookmaker.bookmakerCode)) {
            return null
        }

        val status = bookmakerPasswordStatusDao.getByCode(bookmaker.bookmakerCode)
        return if (status == null || status.optOut) null else status.bookmakerCode
    }

    override suspend fun register(bookmakerCode: String) {
        // An existing row keeps its optOut and saved flags and only gets a new login time. Either
        // way the entity is appended to the cache, so registering a code twice leaves two entries
        // and firstOrNull finds the earlier one.
        val existingEntity = bookmakerPasswordStatusDao.getByCode(bookmakerCode)

        if (existingEntity != null) {
            existingEntity.lastLoggedInTime = System.currentTimeMillis()
            bookmakerPasswordStatusDao.update(existingEntity)
            cachedBookmakers.add(existingEntity)
        } else {
            val newEntity = BookmakerPasswordStatusEntity(
                bookmakerCode = bookmakerCode,
                optOut = false,
                saved = true,
                lastLoggedInTime = System.currentTimeMillis()
            )
            bookmakerPasswordStatusDao.insert(newEntity)
            cachedBookmakers.add(newEntity)
        }
    }

    /**
     * Clears both stored values and sets both flags to false, so fetchBookmakers skips this
     * bookmaker until changePassword saves it again.
     */
    override suspend fun resetPassword(code: String) {
        secureStorage.remove("PASS_PREFIX" + code)
        secureStorage.remove("USERNAME_PREFIX" + code)
        bookmakerPasswordStatusDao.updateSaved(code, false)
        bookmakerPasswordStatusDao.updateOptOut(code, false)
    }
}
