/*
 * Builds the accumulator betting state and refreshes it, then posts each result to a
 * MutableLiveData as a Resource wrapping JalvedorBookies. requestAccumulator reads the pending
 * selection ids and posts any cached state or a loading marker. It then fetches a fresh
 * accumulator, rewrites the odds cache from it and saves it. refreshJalvedor submits one
 * bookmaker's cached odds and stores the multiples, single odds and errors that come back. It
 * posts a rebuilt state only when one of those changed. All shared state lives in the injected
 * repositories, so each cache write has to come before the state build that reads it.
 */
package app.jalvedor.jobs.base

import androidx.lifecycle.MutableLiveData
import app.jalvedor.accumulator.Accumulator
import app.jalvedor.accumulator.AccumulatorResponse
import app.jalvedor.accumulator.JalvedorError
import app.jalvedor.accumulator.JalvedorRequest
import app.jalvedor.accumulator.JalvedorPayload
import app.betting.api.JalvedorApi
import app.jalvedor.store.AccumulatorRepository
import app.jalvedor.store.JalveDorRepository
import app.betting.model.MultipleBet
import app.betting.model.Resource
import app.model.Odd
import app.model.OddsSource
import app.model.PriceType
import app.data.repository.AppSession
import app.data.repository.BetSelectionStore
import app.data.repository.BookmakerCatalog
import app.data.repository.OddsCache
import app.data.repository.UserSettings
import app.text.StringUtils
import app.util.collection.containsSameElementsIgnoringFrequencyAndDuplicateElements
import com.tordetor.app.ui.jalvedor.bet.JalvedorBookies
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.response.tordetor.market.Bet
import kotlinx.coroutines.runBlocking
import retrofit2.Response
import java.io.IOException
import java.math.BigDecimal

/**
 * api may be null; submitBets then returns null and refreshJalvedor posts nothing.
 */
class JalvedorManager(
    private val api: JalvedorApi?,
    private val betRepository: AccumulatorRepository,
    private val bookmakersRepository: BookmakerCatalog,
    private val selectedBetsRepository: BetSelectionStore,
    private val oddsRepository: OddsCache,
    private val jalvedorRepository: JalveDorRepository,
    private val settingsRepository: AppSession,
    private val appConfigRepository: UserSettings,
    private val bookmakerCallback: (String) -> Bookmaker?
) {
    companion object Factory2 {
        /**
         * Synchronized on the companion object, so concurrent refreshes build their states one at
         * a time. Returns null when no accumulator is cached for the joined pending ids, and then
         * no state is posted.
         */
        @Synchronized
        private fun buildState(
            bookmakerCode: String,
            errors: List<JalvedorError>,
            selectedBets: BetSelectionStore,
            accumulatorRepository: AccumulatorRepository,
            oddsRepository: OddsCache,
            jalvedorRepository: JalveDorRepository,
            settingsRepository: AppSession,
            bookmakersRepository: BookmakerCatalog,
            appConfigRepository: UserSettings,
            bookmakerCallback: (String) -> Bookmaker?
        ): JalvedorBookies? {

            // The new errors for this bookmaker are stored first so that getAllErrors below
            // already includes them; refreshJalvedor reads the previous errors before this call.
            jalvedorRepository.replaceBlockingErrors(false, bookmakerCode, errors)

            val ids = selectedBets.getPendingIds()
            val accumulator = accumulatorRepository.getAccumulator(StringUtils.joinLongs(ids), true)

            if (accumulator != null) {
                val selections = selectedBets.getSelections()
                val oddsMap = oddsRepository.getOddsMap(ids)
                val allMultiples = jalvedorRepository.getAllMultipleBets()
                val bookieErrors = jalvedorRepository.getAllErrors(false)

                return JalvedorBookies(
                    bookmakersRepository.getPinnedIds(), selectedBets.getSelectedIds(), accumulator.bets,
                    selections, allMultiples, oddsMap, settingsRepository.sessionState, accumulator.offers,
                    bookmakersRepository.getGroupedBookmakers(), false,
                    appConfigRepository.recentSearches, bookieErrors, bookmakerCallback
                )
            }
            return null
        }
    }

    /**
     * Returns false for a missing body, which refreshJalvedor reads as no single odds having
     * changed; otherwise it returns whether the odds cache reported an update.
     */
    private fun refreshSingleOdds(bookmakerCode: String, response: JalvedorPayload?, source: OddsSource): Boolean {
        response ?: return false
        return oddsRepository.applyOddsUpdate(bookmakerCode, response.getSingleOddsToUpdate(), source)
    }

    /**
     * Reads only the accumulator already cached under the joined ids and makes no fetch; a cache
     * miss returns null, and requestAccumulator then posts a loading marker and flags its final
     * state as loading.
     */
    private fun createJalvedorState(ids: List<Long>, bets: List<Bet>): JalvedorBookies? {
        val key = StringUtils.joinLongs(ids)
        val accumulator = betRepository.getAccumulator(key)
        if (accumulator != null) {
            return JalvedorBookies(
                bookmakersRepository.getPinnedIds(), selectedBetsRepository.getSelectedIds(), accumulator.bets,
                bets, jalvedorRepository.getAllMultipleBets(), oddsRepository.getOddsMap(ids),
                settingsRepository.sessionState, accumulator.offers,
                bookmakersRepository.getGroupedBookmakers(), false, appConfigRepository.recentSearches,
                jalvedorRepository.getAllErrors(false), bookmakerCallback
            )
        }
        return null
    }


    // -----------------------------
    // Build jalvedor request helper
    // -----------------------------
    @Throws(IOException::class)
    private fun submitBets(bookmakerCode: String, odds: List<Odd>): Response<JalvedorPayload>? {
        // Adds one single bet per cached odd, each with that bet's stored name and availability
        // for this bookmaker and the current session state.
        val betRequest = JalvedorRequest(false)
        for (odd in odds) {
            val stake = jalvedorRepository.getBetName(false, odd.betId, bookmakerCode)
            val available = jalvedorRepository.isBetAvailable(false, bookmakerCode, odd.betId.toString(), true)
            betRequest.addSingleBet(null, odd, available, null, stake, settingsRepository.sessionState)
        }
        // Returns null when there is no api; execute runs the Retrofit call synchronously on the
        // calling thread and throws IOException on network failure, which reaches
        // refreshJalvedor's caller.
        return api?.buildJalvedor(bookmakerCode, betRequest)?.execute()
    }

    /**
     * A null list gives an empty list, and entries without a betType are skipped, so the result
     * can be shorter than the response.
     */
    private fun mapMultiples(bookmakerCode: String, multiples: List<JalvedorPayload.Multiple>?): List<MultipleBet> {
        if (multiples == null) return ArrayList()
        return multiples
            .filter { it.betType != null }
            .map { multiple ->
                val currentPrice = if (multiple.currentDecimalPrice.equals("N/A", ignoreCase = true)) {
                    BigDecimal.ZERO
                } else {
                    BigDecimal(multiple.currentDecimalPrice)
                }

                // Only the bookmaker, price and BUILD_JALVEDOR source carry information; the bet
                // id is 0 and the price type is UNKNOWN.
                val odd = Odd(
                    bookieCode = bookmakerCode,
                    betId = 0L,
                    decimal = currentPrice,
                    priceType = PriceType.UNKNOWN,
                    oddsSource = OddsSource.BUILD_JALVEDOR,
                )
                // A missing bet number becomes an empty string; betType cannot be null here after
                // the filter above.
                MultipleBet(multiple.betNumber ?: "", multiple.numberOfLines, multiple.betType ?: "", odd)
            }
    }


    /**
     * Posts up to two values: first the cached state or a loading marker, then the final success
     * or error, which is also returned. With no pending ids it posts one value and fetches
     * nothing. runBlocking below holds the calling thread until the catalog fetch ends.
     */
    @Throws(IOException::class, InterruptedException::class)
    fun requestAccumulator(
        callbackListener: MutableLiveData<Resource<JalvedorBookies>>,
        forceOrder: Boolean
    ): Resource<JalvedorBookies> {
        var resource: Resource<JalvedorBookies>
        val ids = selectedBetsRepository.getPendingIds()
        val bets = selectedBetsRepository.getSelections()

        // With no selections either, an empty state is posted; otherwise the state carries only
        // the selections, with empty accumulator bets, multiples, odds, offers and errors.
        if (ids.isEmpty()) {
            if (bets.isEmpty()) {
                resource = Resource.success(data = JalvedorBookies())
                callbackListener.postValue(resource)
            } else {
                val jalvedorBookies = JalvedorBookies(
                    bookmakersRepository.getPinnedIds(), selectedBetsRepository.getSelectedIds(), emptyList(),
                    bets, emptyMap(), emptyMap(),
                    settingsRepository.sessionState, emptyList(),
                    bookmakersRepository.getGroupedBookmakers(), false,
                    appConfigRepository.recentSearches, emptyMap(), bookmakerCallback
                )
                resource = Resource.success(data = jalvedorBookies)
                callbackListener.postValue(resource)
            }
        } else {
            // The joined ids act as the accumulator key and also show whether the selection
            // changed since the last fetch.
            val previousIds: String = StringUtils.joinLongs(ids)
            val startState: JalvedorBookies? = createJalvedorState(ids, bets)
            // True only when nothing cached could be shown; the value is carried into the final
            // state.
            val showLoading = startState == null

            if (startState != null) {
                callbackListener.postValue(Resource.success(data = startState))
            } else {
                callbackListener.postValue(Resource.loading(null))
            }

            // When the repository's current ids differ from this selection, the whole odds cache
            // is cleared so that odds from an earlier selection cannot appear in oddsMap.
            if (betRepository.currentIds != previousIds) {
                oddsRepository.clearAll()
            }

            val lookupResult: AccumulatorResponse = betRepository.fetchAccumulator(previousIds)
            val accumulator: Accumulator? = lookupResult.accumulator

            if (accumulator != null) {
                // Read before removeNonCompleteEntries runs on the accumulator.
                val bookmakerOdds = accumulator.bookmakerOdds
                accumulator.removeNonCompleteEntries()
                // Keep only the selected ids
                val accumulatorBets: List<Bet>? = accumulator.bets?.filter { ids.contains(it.betId) }
                val filteredBets = selectedBetsRepository.filterBets(accumulatorBets)

                if (!filteredBets.isEmpty()) {
                    // Drop the cached odds of these bets before the fresh ones are stored
                    val betIds = mutableListOf<Long>()
                    for (bet in filteredBets) {
                        betIds.add(bet.betId)
                    }
                    oddsRepository.clearOdds(betIds)
                }

                // Order matters: the stale odds are cleared, the new ones are stored, and only
                // then is the accumulator updated from the cache.
                oddsRepository.putOddsList(bookmakerOdds)
                accumulator.updateWithLatestOdds(oddsRepository)

                // Saving here lets createJalvedorState on the next call find this accumulator.
                betRepository.saveAccumulator(accumulator)
                // Blocks until the bookmaker catalog call completes
                runBlocking {
                    bookmakersRepository.fetchCatalogFlow()
                }

                // Built after the catalog fetch so that the pinned and grouped bookmakers come
                // from the fetched catalog.
                val jalvedorBookies = JalvedorBookies(
                    bookmakersRepository.getPinnedIds(), selectedBetsRepository.getSelectedIds(), accumulatorBets,
                    bets, jalvedorRepository.getAllMultipleBets(), oddsRepository.getOddsMap(ids),
                    settingsRepository.sessionState, accumulator.offers,
                    bookmakersRepository.getGroupedBookmakers(), showLoading, appConfigRepository.recentSearches,
                    jalvedorRepository.getAllErrors(false), bookmakerCallback
                )
                jalvedorBookies.setForceOrder(forceOrder)

                resource = Resource.success(data = jalvedorBookies)
                callbackListener.postValue(resource)
            } else if (lookupResult.responseCode == 400) {
                resource = Resource.error(lookupResult.responseCode.toString(), null)
                callbackListener.postValue(resource)
            } else {
                resource = Resource.error("", null)
                callbackListener.postValue(resource)
            }
        }

        return resource
    }

    /**
     * Resubmits the selected bets priced at one bookmaker and posts a rebuilt state only when
     * single odds, multiple bet types or blocking errors changed. Nothing is posted when nothing
     * changed or when the response is missing or unsuccessful.
     */
    @Throws(IOException::class)
    fun refreshJalvedor(
        callbackListener: MutableLiveData<Resource<JalvedorBookies>>,
        bookmakerCode: String, forceOrder: Boolean,
    ) {
        val selectedBets = selectedBetsRepository.getBets()

        val oddsList = mutableListOf<Odd>()
        // Only bets with cached odds at this bookmaker are sent; when there are none, no request
        // is made.
        for (bet in selectedBets) {
            val odd = oddsRepository.getOdds(bookmakerCode, bet.betId)
            if (odd != null) {
                oddsList.add(odd)
            }
        }

        if (oddsList.size > 0) {
            val response = submitBets(bookmakerCode, oddsList)
            if (response == null || !response.isSuccessful) return

            // The body may be null; mapMultiples and refreshSingleOdds both treat that as no data.
            val jalvedorResponse = response.body()

            // Multiples
            val multiples = jalvedorResponse?.jalvedor?.multiples
            val newMultiples = mapMultiples(bookmakerCode, multiples)

            // Determine if multiple market types changed
            val oldMarketTypes = jalvedorRepository.getBetMarkets(bookmakerCode).map { it.betType }
            val newMarketTypes = newMultiples.map { it.betType }
            val isMultipleSame = newMarketTypes.containsSameElementsIgnoringFrequencyAndDuplicateElements(oldMarketTypes)
            // The new markets are stored whether or not they changed, after the old types were
            // read for the comparison.
            jalvedorRepository.setBetMarkets(bookmakerCode, newMultiples.toMutableList())

            // Update single odds
            val bookieUpdated = refreshSingleOdds(bookmakerCode, jalvedorResponse, OddsSource.BUILD_JALVEDOR)

            // Collect errors
            val betsErrors = BettingUtils.getErrorsForStage(jalvedorResponse, BettingUtils.JalvedorStage.BUILD).filterNotNull()
            // Read before buildState replaces this bookmaker's stored errors, so it still holds
            // the previous ones.
            val errorsByBookies = jalvedorRepository.getErrors(false, bookmakerCode)

            // Determine if the blocking errors are the same as the stored ones
            val blockingErrors = betsErrors.filter { JalvedorError.isBetBlockingError(it.code) }
            val previousBlockingErrors = errorsByBookies.filter { JalvedorError.isBetBlockingError(it.code) }
            // Blocking errors match when the counts are equal and each previous error has a new
            // one with the same betIdentifier and code; for example, previous (bet 7, code A)
            // against new (bet 7, code B) differs.
            val areErrorsSame = blockingErrors.size == previousBlockingErrors.size &&
                    previousBlockingErrors.all { previous ->
                        blockingErrors.any { previous.betIdentifier == it.betIdentifier && previous.code == it.code }
                    }

            // If nothing changed, do nothing
            if (!bookieUpdated && isMultipleSame && areErrorsSame) return

            // Build the new state
            val jalvedorState = buildState(
                bookmakerCode, betsErrors,
                selectedBetsRepository, betRepository, oddsRepository, jalvedorRepository,
                settingsRepository, bookmakersRepository, appConfigRepository, bookmakerCallback
            )
            // A change in errors or multiple types forces reordering even if the caller did not
            // ask for it.
            jalvedorState?.setForceOrder(forceOrder || !areErrorsSame || !isMultipleSame)

            if (jalvedorState != null) {
                callbackListener.postValue(Resource.success(data = jalvedorState))
            }
        }
    }
}
