/*
 * Builds a catalog of bookmakers from three network results (the bookmaker list, their statuses
 * and promoted offers) plus the bet names from remote settings, and keeps the result in a memory
 * cache under one key. Most read methods answer from that cached object without calling the
 * network. A separate list of known bookmaker codes is stored as JSON in preference storage, with
 * an in-memory copy that is reset on every save. Login credentials are stored as JSON in secure
 * storage, keyed by bookmaker code. A successful login goes through setFlag, which marks the
 * cached entry as authenticated, adds its code to the known list and registers it with the login
 * repository.
 */
package com.tordetor.data

import app.model.ResultState
import com.tordetor.data.network.services.toDomain
import app.data.repository.AppPreferencesStore
import app.data.repository.AuthRepository
import app.data.repository.BetSettingsRepository
import app.data.repository.BookmakerCatalog
import app.data.repository.LoginRepository
import com.google.gson.reflect.TypeToken
import com.tordetor.data.request.BookmakerFilter
import com.tordetor.data.request.LoginBookieRequest
import com.tordetor.data.request.LoginInfoRequest
import com.tordetor.data.account.BookmakerData
import com.tordetor.data.account.BookmakerStatus
import com.tordetor.data.account.BookmakerStatuses
import com.tordetor.data.account.BookmakersData
import com.tordetor.data.promotions.PromotedOfferData
import com.tordetor.data.json.JsonSerializer
import com.tordetor.data.mapper.toBookmaker
import com.tordetor.data.mapper.toBookmakerFreeBet
import com.tordetor.data.mapper.toPromotedOfferModel
import com.tordetor.data.storage.KeyValueStore
import com.tordetor.data.storage.PreferenceStore
import com.tordetor.data.storage.cache.MemoryCache
import com.tordetor.data.network.services.BookmakerApi
import com.tordetor.data.network.services.apiCall
import com.tordetor.domain.model.bookmaker.BalanceType
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerCredentials
import com.tordetor.domain.model.bookmaker.BookmakerDetail
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import com.tordetor.domain.model.bookmaker.Bookmakers
import com.tordetor.domain.model.bookmaker.LoginResult
import com.tordetor.domain.model.bookmaker.TotalBalance
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * The network service is internal rather than private, so code in the same module can reach it
 * directly.
 */
class BookmakersRepositoryImpl(
    private val memoryCache: MemoryCache,
    private val secureStorage: KeyValueStore,
    private val storage: PreferenceStore,
    private val jsonSerializer: JsonSerializer,
    private val remoteConfigRepository: BetSettingsRepository,
    private val userStatsRepository: AppPreferencesStore,
    internal val bookmakersService: BookmakerApi,
    private val depositRepository: AuthRepository,
    private val passwordManagerRepository: LoginRepository
) : LoginResultMapper(), BookmakerCatalog {

    // In-memory copy of the stored known bookmaker codes; reset whenever they are saved
    private var knownBookmakerCodes: List<String>? = null

    /**
     * A null argument leaves the previously cached catalog in place rather than clearing it.
     */
    private fun cacheBookmakers(bookmakers: Bookmakers?) {
        bookmakers?.let {
            memoryCache.put("BOOKMAKERS_CACHE_KEY", bookmakers)
        }
    }

    /**
     * Returns null when nothing is cached; any other type stored under this key would make the
     * cast throw ClassCastException.
     */
    private fun loadCachedBookmakers(): Bookmakers? =
        memoryCache["BOOKMAKERS_CACHE_KEY"] as Bookmakers?

    private fun getKnownBookmakerCodes(): List<String> {
        // An empty in-memory list counts as not loaded, so while no codes are known every call
        // reads storage and parses the JSON again. A missing key or a JSON null both give an empty
        // list.
        val codes = knownBookmakerCodes
        if (codes.isNullOrEmpty()) {
            // saveKnownBookmakerCodes writes under the same literal key, so the two strings must
            // change together.
            val json = storage.getString("LocalStorageConstants.KNOWN_BOOKIES_KEY")
            val bookmakerCodes = json?.let {
                // The TypeToken keeps the generic List<String> type available to Gson at runtime.
                jsonSerializer.fromJsonType<List<String>?>(
                    it,
                    object : TypeToken<List<String>?>() {}
                )
            }
            knownBookmakerCodes = bookmakerCodes.orEmpty()
            return bookmakerCodes.orEmpty()
        }
        return codes
    }

    /**
     * Removes only the secure entry keyed by this code; a null code does nothing.
     */
    private fun removeCredentials(bookmakerCode: String?) {
        bookmakerCode?.let { code -> secureStorage.remove(code) }
    }

    private fun saveKnownBookmakerCodes(bookmakerCodes: List<String>) {
        // The copy is cleared rather than replaced, so the next read parses what was just written
        // to storage.
        knownBookmakerCodes = null
        storage.putString("LocalStorageConstants.KNOWN_BOOKIES_KEY", jsonSerializer.toJson(bookmakerCodes))
    }

    /**
     * Adds up the balances of authenticated bookmakers per currency sign. For example, £10.50,
     * £2.00 and €3.00 give a count of 3 and the text "£12.50 | €3.00". Currency order follows
     * HashMap iteration and is not fixed. Returns null for a null or empty list, or when no
     * bookmaker is authenticated.
     */
    private fun summarizeBalances(bookmakers: List<Bookmaker>?): TotalBalance? {
        if (bookmakers.isNullOrEmpty()) return null
        val balances = hashMapOf<String, Double>()
        var authCount = 0
        bookmakers.forEach { bookmaker ->
            if (bookmaker.isAuth) {
                balances[bookmaker.currencySign] =
                    (balances[bookmaker.currencySign] ?: 0.0) + bookmaker.doubleBalance
                authCount++
            }
        }
        if (authCount <= 0) return null
        val builder = StringBuilder()
        val size = balances.size
        balances.entries.forEachIndexed { index, entry ->
            builder.append(entry.key)
            // Locale.UK gives a dot as the decimal separator whatever the device locale is.
            builder.append(String.format(Locale.UK, "%.2f", entry.value))
            if (index + 1 != size) builder.append(" | ")
        }
        var balanceText = builder.toString()
        if (balanceText.isEmpty()) balanceText = "£0.00"
        return TotalBalance(authCount, balanceText)
    }

    fun addBookmakerCode(bookmakerCode: String) = addBookmakerCodes(listOf(bookmakerCode))

    /**
     * When no codes are known yet, the incoming list is stored as it is, and the user stats cache
     * is cleared if that list is non-empty. Otherwise, for example, known [a, b] plus [b, c] gives
     * [a, b, c].
     */
    fun addBookmakerCodes(bookmakerCodes: List<String>) {
        val existing = getKnownBookmakerCodes()
        val merged =
            if (existing.isEmpty()) {
                if (bookmakerCodes.isNotEmpty()) userStatsRepository.clearCache()
                bookmakerCodes
            } else {
                // A code that is already known keeps its place and is not added again.
                existing.toMutableList().apply { addAll(bookmakerCodes) }.distinct()
            }
        saveKnownBookmakerCodes(merged)
    }

    internal suspend fun fetchBookmakersStatus() =
        withContext(Dispatchers.Default) {
            // An empty filter set is sent, and the call runs on Dispatchers.Default.
            apiCall { bookmakersService.getBookmakersStatus(BookmakerFilter(emptySet())) }
        }

    internal suspend fun fetchBookmakers() =
        withContext(Dispatchers.Default) { apiCall { bookmakersService.getBookmakers() } }

    /**
     * Only a failed bookmaker list ends the build, returning its converted error; a failed status
     * or promotion call is treated as having no data. A successful list whose bookmakers field is
     * null gives ApiCallError. Free bets are requested one bookmaker at a time inside the map, so
     * every authenticated bookmaker of a suitable type adds a network call. A successful result is
     * also written to the memory cache.
     */
    internal suspend fun buildBookmakers(
        bookmakersResult: ResultState<BookmakersData>,
        statusesResult: ResultState<BookmakerStatuses>,
        promotionsResult: ResultState<List<PromotedOfferData>>,
        bookmakerCodes: List<String>
    ): ResultState<Bookmakers> {
        val statuses = (statusesResult as? ResultState.Success)?.data
        val promotions = (promotionsResult as? ResultState.Success)?.data
        if (bookmakersResult !is ResultState.Success) return bookmakersResult.toDomain()
        val bookmakerDataList = bookmakersResult.data.bookmakers ?: return ResultState.ApiCallError()
        val mapped = bookmakerDataList.map { bookmakerData ->
            val status = statuses?.findStatusByBookie(bookmakerData.bookmakerCode)
            // Only the first promotion matching the bookmaker code is used.
            val promotion = promotions?.firstOrNull { it.bookmakerCode == bookmakerData.bookmakerCode }
            // The second argument tells whether the code is among the bet names from remote
            // settings.
            bookmakerData
                .toBookmaker(
                    status,
                    bookmakerCodes.contains(bookmakerData.bookmakerCode),
                    requestFreeBets(bookmakerData, status),
                    promotion?.toPromotedOfferModel(),
                    getKnownBookmakerCodes()
                )
        }
        // User stats are cleared whenever at least one bookmaker is authenticated.
        if (mapped.any { it.isAuth }) userStatsRepository.clearStored()
        // Logged-in bookmakers first
        val bookmakers = mapped.sortedByDescending { it.isAuth }
        // The first total covers every authenticated bookmaker; the second covers only those that
        // are also flagged isKnown.
        val allBalance = summarizeBalances(mapped)
        val newBalance = summarizeBalances(mapped.filter { it.isKnown })
        val domain = Bookmakers(bookmakers, allBalance, newBalance)
        cacheBookmakers(domain)
        return ResultState.Success(domain)
    }

    /**
     * Logs in, one after another, every cached bookmaker that has saved credentials, and returns
     * the codes that succeeded. A failed login is skipped without reporting. Each success goes
     * through setFlag, which blocks on registration, and the cached totals are not rebuilt here.
     */
    internal suspend fun loginCachedBookmakers(): List<String> {
        val loginBookmakers = mutableListOf<String>()
        val bookmakerList = loadCachedBookmakers()?.bookmakers ?: return loginBookmakers
        bookmakerList.forEach { bookmakerData ->
            val found = findBookmaker(bookmakerData.bookmakerCode) ?: return@forEach
            val request = LoginBookieRequest(LoginInfoRequest(found.email, found.password))
            val result = apiCall { bookmakersService.loginBookmaker(found.bookmakerCode, request) }
            if (result is ResultState.Success) {
                setFlag(true, found.bookmakerCode)
                userStatsRepository.clearStored()
                loginBookmakers.add(bookmakerData.bookmakerCode)
            }
        }
        return loginBookmakers
    }

    internal suspend fun fetchPromotedOffers() =
        withContext(Dispatchers.Default) { apiCall { bookmakersService.getBookmakerPromotedOffers() } }

    private suspend fun requestFreeBets(
        bookmaker: BookmakerData,
        status: BookmakerStatus?
    ): List<BookmakerFreeBet>? {
        // A null bonus type, or one matching no BalanceType, is treated as UNRECOGNISED.
        val bonusType = bookmaker.bonusType
        val bookieID =
            bonusType?.let { value -> BalanceType.values().firstOrNull { it.type == value } }
                ?: BalanceType.UNRECOGNISED
        // Free bets are fetched only when the status says authenticated and the type is ANY or
        // TOKENS.
        return if (status?.auth == true && (bookieID == BalanceType.ANY || bookieID == BalanceType.TOKENS)) {
            val response = apiCall { bookmakersService.getFreeBets(bookmaker.bookmakerCode) }
            if (response is ResultState.Success) {
                // A failed call, or a missing ocJalvedor or freeBets field, gives null rather than
                // an empty list.
                response.data.ocJalvedor?.freeBets?.map { it.toBookmakerFreeBet() }
            } else null
        } else null
    }

    fun saveCredentials(bookmakerCredentials: BookmakerCredentials) {
        // Saving again for the same bookmaker code overwrites the earlier entry.
        secureStorage.put(bookmakerCredentials.bookmakerCode, jsonSerializer.toJson(bookmakerCredentials))
    }

    override fun findBookmaker(bookmakerCode: String?): BookmakerCredentials? {
        // A null code or a missing entry gives null.
        val raw = bookmakerCode?.let { secureStorage.get(it) }
        return raw?.let { jsonSerializer.fromJson(it, BookmakerCredentials::class.java) }
    }

    /**
     * Calls the logout endpoint. On "OK" it resets the password, removes the stored credentials,
     * clears the cached flag, rebuilds the catalog and returns true. Any other server response
     * returns false and leaves everything unchanged; a failed call returns its converted error.
     */
    override suspend fun isBookmakerActive(bookmakerCode: String): ResultState<Boolean> {
        val result = apiCall { bookmakersService.logoutBookmaker(bookmakerCode) }
        if (result !is ResultState.Success) return result.toDomain()
        if (result.data.serverResponse != "OK") return ResultState.Success(false)
        passwordManagerRepository.resetPassword(bookmakerCode)
        removeCredentials(bookmakerCode)
        setFlag(false, bookmakerCode)
        refreshCatalog()
        return ResultState.Success(true)
    }

    override fun getBookmakerList() = loadCachedBookmakers()?.bookmakers

    /**
     * Fetches the three results one after another and discards the built value; its only effect is
     * the cache update that a successful build makes.
     */
    override suspend fun refreshCatalog() {
        val bookmakersResult = fetchBookmakers()
        val statusesResult = fetchBookmakersStatus()
        val promotionsResult = fetchPromotedOffers()
        val bookmakerCodes = remoteConfigRepository.getBetNames()
        buildBookmakers(
            bookmakersResult,
            statusesResult,
            promotionsResult,
            bookmakerCodes
        )
    }

    /**
     * Emits the cached catalog first, if there is one, and then the freshly built result, so
     * collectors see one or two values.
     */
    override suspend fun fetchCatalogFlow(): Flow<ResultState<Bookmakers>> =
        flow {
            val current = loadCachedBookmakers()
            current?.let { emit(ResultState.Success(it)) }
            val bookmakersResult = fetchBookmakers()
            val statusesResult = fetchBookmakersStatus()
            val promotionsResult = fetchPromotedOffers()
            val bookmakerCodes = remoteConfigRepository.getBetNames()
            val built =
                buildBookmakers(
                    bookmakersResult,
                    statusesResult,
                    promotionsResult,
                    bookmakerCodes
                )
            emit(built)
        }

    override suspend fun fetchBookmakerIds(): List<String> {
        // Returns nothing while the login repository reports an authenticated user.
        if (passwordManagerRepository.isAuthenticated) return emptyList()
        val current = loadCachedBookmakers()?.bookmakers
        if (current != null) {
            return if (current.isNotEmpty()) loginCachedBookmakers() else emptyList()
        }
        // With nothing cached, the flow emits only the built result, so its first value decides
        // whether a login from saved credentials is attempted.
        val fetched = fetchCatalogFlow()
        val first = fetched.toList().firstOrNull()
        if (first is ResultState.Success) return loginCachedBookmakers()
        return emptyList()
    }

    override fun setFlag(
        authenticated: Boolean,
        bookmakerCode: String
    ) {
        // The flag is changed on the cached object itself, and the cache entry is then put back.
        // The balance totals inside it stay as they were until the catalog is rebuilt. An
        // authenticated code is added to the known list even if it is not in the cache.
        val bookmakers = loadCachedBookmakers()
        bookmakers?.bookmakers?.firstOrNull { it.bookmakerCode == bookmakerCode }?.apply { isAuth = authenticated }
        cacheBookmakers(loadCachedBookmakers())
        if (authenticated) {
            addBookmakerCode(bookmakerCode)
            // Blocks the caller until the password manager has registered the bookmaker
            runBlocking { passwordManagerRepository.register(bookmakerCode) }
        }
    }

    /**
     * Counts the authenticated bookmakers in the cache; this is 0 when nothing is cached.
     */
    override fun getCatalogVersion() = loadCachedBookmakers()?.bookmakers?.count { it.isAuth } ?: 0

    override suspend fun updateBookmaker(bookmakerCode: String, isWithdraw: Boolean): ResultState<String?> {
        val result =
            apiCall {
                bookmakersService
                    .deposit(bookmakerCode)
            }
        if (result !is ResultState.Success) return result.toDomain()
        // The url field is preferred, and loginURL is used when url is null.
        val raw = result.data.url ?: result.data.loginURL
        // replace changes every occurrence of "deposit" in the URL text, not just the path
        // segment.
        val finalUrl = if (isWithdraw) raw?.replace("deposit", "withdraw") else raw
        return ResultState.Success(finalUrl)
    }

    /**
     * Codes are returned in cached order, which puts authenticated bookmakers first.
     */
    override fun getSelectedIds(): List<String>? = getBookmakerList()?.map { it.bookmakerCode }

    override suspend fun saveBookmaker(credentials: BookmakerCredentials): ResultState<LoginResult> {
        val request = LoginBookieRequest(LoginInfoRequest(credentials.email, credentials.password))
        val result =
            apiCall {
                bookmakersService.loginBookmaker(
                    credentials.bookmakerCode,
                    request
                )
            }
        if (result !is ResultState.Success) return result.toDomain()
        // A successful response without loginInfo is treated as an API error.
        val response =
            result.data.loginInfo ?: return ResultState.ApiCallError()
        // "ERROR" is turned into a login result by mapLoginResult. Any value other than "OK" or
        // "ERROR" is treated as an API error.
        return when (response.success) {
            "ERROR" -> mapLoginResult(result)
            "OK" -> {
                // Credentials are saved only when the user asked to keep them. The flag is set
                // before the rebuild, so the refreshed catalog reflects the login.
                if (credentials.keepCredentials) saveCredentials(credentials)
                setFlag(true, credentials.bookmakerCode)
                userStatsRepository.clearStored()
                refreshCatalog()
                ResultState.Success(LoginResult.SuccessResult)
            }
            else -> ResultState.ApiCallError()
        }
    }

    override fun getFavourites() = loadCachedBookmakers()?.bookmakers?.filter { it.isAuth }?.toList()

    /**
     * Order follows the known codes list; codes missing from the cache are dropped. The cache is
     * read again for each code.
     */
    override fun getRecent(): List<Bookmaker> =
        getKnownBookmakerCodes().mapNotNull { code -> loadCachedBookmakers()?.bookmakers?.find { it.bookmakerCode == code } }

    override suspend fun deleteBookmaker(bookmakerCode: String): ResultState<String?> {
        // Only fetches the bookmaker's login URL; no stored data is changed.
        val result = apiCall { bookmakersService.getBookmakerLogin(bookmakerCode) }
        return if (result is ResultState.Success) ResultState.Success(result.data.loginURL) else result.toDomain()
    }

    override fun getBookmakerByName(bookmakerCode: String): Bookmaker? = loadCachedBookmakers()?.bookmakers?.find { it.bookmakerCode == bookmakerCode }

    /**
     * Empties only the known codes list; the memory cache and the stored credentials are left as
     * they are.
     */
    override fun clearCatalog() = saveKnownBookmakerCodes(emptyList())

    /**
     * Entries keep the cached order, and a null free bet list becomes an empty list. Returns null
     * when nothing is cached or the catalog has no bookmakers.
     */
    override fun getGroupedBookmakers(): LinkedHashMap<String, List<BookmakerFreeBet>>? {
        val grouped = linkedMapOf<String, List<BookmakerFreeBet>>()
        loadCachedBookmakers()?.bookmakers?.forEach { bookmaker ->
            grouped[bookmaker.bookmakerCode] = bookmaker.freeBets ?: emptyList()
        }
        return if (grouped.isEmpty()) null else grouped
    }

    /**
     * Returns the codes of authenticated bookmakers, and an empty list when nothing is cached.
     */
    override fun getHiddenIds() = loadCachedBookmakers()?.bookmakers?.filter { it.isAuth }?.map { it.bookmakerCode } ?: emptyList()

    /**
     * Removes every occurrence of the code and saves the result straight away.
     */
    override fun hideBookmaker(bookmakerCode: String) {
        val current = getKnownBookmakerCodes()
        saveKnownBookmakerCodes(current.filter { it != bookmakerCode })
    }

    override fun getPinnedIds(): List<String> = getKnownBookmakerCodes().toList()

    /**
     * Returns the codes of bookmakers that are not authenticated.
     */
    override fun getOrderedIds() = loadCachedBookmakers()?.bookmakers?.filter { !it.isAuth }?.map { it.bookmakerCode } ?: emptyList()

    /**
     * With no known codes, the list is stored as given. Otherwise each known code missing from the
     * new list is removed, with one storage write per removal, and the rest are merged. For
     * example, known [a, b, c] and new [c, d] give [c] and then [c, d].
     */
    override fun setOrderedIds(bookmakerCodes: List<String>) {
        val current = getKnownBookmakerCodes()
        if (current.isEmpty()) {
            saveKnownBookmakerCodes(bookmakerCodes)
        } else {
            current.toMutableList().forEach { if (!bookmakerCodes.contains(it)) hideBookmaker(it) }
            addBookmakerCodes(bookmakerCodes)
        }
    }

    /**
     * Same sequence as refreshCatalog, but the built result is returned to the caller.
     */
    override suspend fun fetchDefaultBookmaker(): ResultState<Bookmakers> {
        val bookmakersResult = fetchBookmakers()
        val statusesResult = fetchBookmakersStatus()
        val promotionsResult = fetchPromotedOffers()
        val bookmakerCodes = remoteConfigRepository.getBetNames()
        return buildBookmakers(
            bookmakersResult,
            statusesResult,
            promotionsResult,
            bookmakerCodes
        )
    }

    /**
     * Replaces the whole known list, duplicates included.
     */
    override fun setPinnedIds(bookmakerCodes: List<String>) = saveKnownBookmakerCodes(bookmakerCodes)

    override suspend fun fetchBookmakerDetails(bookmakerCode: String): ResultState<BookmakerDetail?> {
        // Account info is fetched before the cache lookup, so the call happens even when the
        // bookmaker is not cached. A failed call gives null transactions.
        val statementsResult = depositRepository.fetchAccountInfo(bookmakerCode)
        val transactions = (statementsResult as? ResultState.Success)?.data
        // A bookmaker missing from the cache gives a successful null result, not an error.
        val bookmaker = loadCachedBookmakers()?.bookmakers?.find { it.bookmakerCode == bookmakerCode } ?: return ResultState.Success(null)
        // The email comes from saved credentials and is null when none are stored.
        return ResultState.Success(BookmakerDetail(bookmaker, findBookmaker(bookmakerCode)?.email, transactions))
    }
}
