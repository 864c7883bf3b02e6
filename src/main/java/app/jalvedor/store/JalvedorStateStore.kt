/*
 * Keeps a per-bookmaker cache of multiple-bet entries built from accumulator odds, plus two
 * JalvedorState objects that hold stakes, each-way flags, free bets, errors and section states.
 * Most interface calls lock this object and hand off to whichever state object the leading boolean
 * picks. getAllMultipleBets rebuilds the cache when the selected bookmaker code differs from
 * lastBookmakerCode, and setBetMarkets either merges into the cache or resets it. calculateReturn
 * combines odds from the cache or from OddsCache with stake, each-way and free-bet state.
 * getStakeWithCurrency formats that return, and getJalveDorLabel sums it, stopping at the first
 * "N/A". View counters live in PreferenceStore, and navigation events go out through LiveData.
 */
package app.jalvedor.store

import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDirections
import app.bet.model.JalvedorState
import app.jalvedor.accumulator.Accumulator
import app.jalvedor.accumulator.JalvedorError
import app.jalvedor.accumulator.ErrorCode
import app.bets.odds.OddsFormatter
import app.betting.model.MultipleBet
import app.betting.model.Resource
import app.data.repository.BetSelectionStore
import app.data.repository.BetSettingsRepository
import app.data.repository.OddsCache
import app.model.Odd
import app.model.OddsFormat
import app.model.OddsSource
import app.model.PriceType
import app.text.getHandicap
import com.tordetor.app.common.text.label.PlacingTermsFactory
import com.tordetor.app.ui.jalvedor.bet.JalvedorViewModel
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.data.storage.PreferenceStore
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import java.math.BigDecimal

/**
 * Core state orchestrator for jalvedor operations.
 * Coordinates state across multiple stores and manages betting workflow.
 */
class JalvedorStateStore(
    private val remoteConfig: BetSettingsRepository,
    private val localStorage: PreferenceStore,
    private val betRepository: AccumulatorRepository,
    private val selectedBetsRepository: BetSelectionStore,
    private val oddsRepository: OddsCache
) : JalveDorRepository {

    /**
     * The selection code recorded when the cache was last reset. A null value, or one that differs
     * from the current selection, makes getAllMultipleBets rebuild the cache and makes
     * setBetMarkets wipe it. clearSelections sets it back to null.
     */
    private var lastBookmakerCode: String? = null
    /**
     * A plain reference that setJalvedorView and getJalvedorView read and write without taking the
     * lock.
     */
    private var jalvedorView: JalvedorViewModel? = null

    /**
     * getStateStore returns primaryState for true and secondaryState for false, whatever the flag
     * is called (isPrimary, forPlacement, forDisplay). getBetIds, setBetIds and getBetCount always
     * use secondaryState.
     */
    private val primaryState = JalvedorState(this)
    private val secondaryState = JalvedorState(this)

    /**
     * Keyed by bookmaker code. The lists stay mutable because setBetMarkets sorts them in place.
     * getAllMultipleBets returns this map itself, so callers see later changes.
     */
    private val bookmakerBets = mutableMapOf<String, MutableList<MultipleBet>>()
    /**
     * Written with postValue, so any thread can post. resetBets posts null.
     */
    private val navigationEvents = MutableLiveData<Resource<NavDirections>?>()

    /**
     * Formats the odds with BettingUtils.formatAmount and parses the string back. A result that
     * cannot be parsed maps to null. Only calculateEachWayTotal uses it.
     */
    private object EachWayDecimalMapperA : (BigDecimal) -> BigDecimal? {
        override fun invoke(odds: BigDecimal): BigDecimal? {
            return BettingUtils.formatAmount(odds, true).toBigDecimalOrNull()
        }
    }

    /**
     * Same conversion as EachWayDecimalMapperA. Only the multi-line each-way branch of
     * calculateReturn uses it.
     */
    private object EachWayDecimalMapperB : (BigDecimal) -> BigDecimal? {
        override fun invoke(odds: BigDecimal): BigDecimal? {
            return BettingUtils.formatAmount(odds, true).toBigDecimalOrNull()
        }
    }

    /**
     * Refreshes bookmaker bets from accumulator data
     */
    @Synchronized
    private fun refreshBookmakerBets(selectedBookmaker: String, filterBookmakers: List<String>? = null) {
        // Each built entry goes through setBetMarkets. After a selection change, the first entry
        // clears the whole cache and records the new code, and later entries merge. An empty build
        // changes neither the map nor lastBookmakerCode.
        val oddsData = buildBookmakerBets(selectedBookmaker, filterBookmakers)

        oddsData.entries.forEach { entry ->
            setBetMarkets(entry.key, entry.value)
        }
    }

    /**
     * Builds bookmaker bets map with optional filtering
     */
    @Synchronized
    private fun buildBookmakerBets(
        selectedBookmaker: String,
        filterBookmakers: List<String>?
    ): Map<String, MutableList<MultipleBet>> {
        val result = mutableMapOf<String, MutableList<MultipleBet>>()

        // A null accumulator for the selected bookmaker yields an empty map.
        betRepository.getAccumulator(selectedBookmaker, true)?.let { accumulator ->
            accumulator.bookmakerOdds.forEach { (bookmakerCode, odds) ->
                // Filter if specified
                if (!filterBookmakers.isNullOrEmpty() && bookmakerCode !in filterBookmakers) {
                    return@forEach
                }

                // The third argument is always null here.
                val calculatedOdds = Accumulator.calculateOdds(bookmakerCode, odds, null)

                // Bookmakers with no decimal odds, or a zero result, get no entry. A zero of any
                // scale counts as zero here.
                if ((calculatedOdds.decimal?.signum() ?: 0) != 0) {
                    // Built entries have an empty betType, so only a findBetEntry lookup with ""
                    // finds them. betNumber drives BetOrderComparator ordering.
                    val multipleBet = MultipleBet(
                        betType = "",
                        numberOfLines = 1,
                        odds = calculatedOdds,
                        betNumber = PlacingTermsFactory.placingTerms(odds.size)
                    )
                    result[bookmakerCode] = mutableListOf(multipleBet)
                }
            }
        }

        return result
    }

    /**
     * Calculates each-way total for a bookmaker
     */
    @Synchronized
    private fun calculateEachWayTotal(bookmakerCode: String): BigDecimal? {
        // Multiplies the each-way placing odds of every pending leg. Example: mapped legs of 1.5
        // and 2 give 1 × 1.5 × 2 = 3. A leg that maps to null counts as zero and makes the product
        // zero. An empty list gives ONE, and a null list gives null.
        val odds = fetchBookmakerOdds(bookmakerCode)

        // Any SP-priced leg means there is no fixed product, so the result is null.
        // calculateReturn then reports (null, true).
        if (BettingUtils.hasSpPrice(odds)) {
            return null
        }

        return odds?.fold(BigDecimal.ONE) { acc, odd ->
            acc.multiply(odd.eachWayPlacingDecimalOdds(EachWayDecimalMapperA) ?: BigDecimal.ZERO)
        }
    }

    /**
     * Gets currently selected bet IDs
     */
    private fun selectedBetIds(): List<Long> = selectedBetsRepository.getPendingIds()

    /**
     * Gets currently selected bookmaker code
     */
    private fun selectedBookmakerCode(): String? = selectedBetsRepository.getSummary()

    /**
     * Finds bet name by bet ID
     */
    @Synchronized
    private fun findBetNameById(betId: Long?): String? {
        // A null betId never matches, so the result is null. Otherwise the name of the first
        // matching bet passes through getHandicap.
        return selectedBetsRepository.getBets().firstOrNull { bet ->
            betId != null && bet.betId == betId
        }?.betName?.getHandicap()
    }

    private fun getStateStore(isPrimary: Boolean): JalvedorState {
        return if (isPrimary) primaryState else secondaryState
    }

    /**
     * Calculates return for a specific bet
     */
    @Synchronized
    private fun calculateReturn(
        forPlacement: Boolean,
        bookmakerCode: String,
        betIdentifier: String,
        optimistic: Boolean,
        skipLegacy: Boolean
    ): Pair<BigDecimal?, Boolean> {
        // Optimistic reads come from OddsCache by numeric id, so betIdentifier must parse as a
        // Long or toLong throws. Other reads use the cached entry with a matching betType.
        val odds = if (optimistic) {
            oddsRepository.getOdds(bookmakerCode, betIdentifier.toLong())
        } else {
            findBetEntry(bookmakerCode, betIdentifier)?.odds
        }

        // The stake is read without each-way adjustment, and the flag selects which state object
        // answers.
        val stake = getStake(forPlacement, bookmakerCode, betIdentifier, optimistic, false)

        // With skipLegacy, a missing or unparseable stake stays null and the method returns (null,
        // false). Without it, such a stake counts as zero.
        val parsedStake = if (skipLegacy) {
            stake?.toBigDecimalOrNull()
        } else {
            stake?.toBigDecimalOrNull() ?: BigDecimal.valueOf(0)
        }

        // Handle SP pricing with stake
        if (odds?.priceType == PriceType.SP && parsedStake != null) {
            return Pair(null, true)
        }

        // No return without odds or stake
        if (odds?.decimal == null || parsedStake == null) {
            return Pair(null, false)
        }

        // Optimistic reads never consult the cache, so their line count is always 1.
        val betEntry = if (!optimistic) findBetEntry(bookmakerCode, betIdentifier) else null
        val lineCount = betEntry?.numberOfLines ?: 1
        // The each-way flag, free-bet selection and bonus-balance selection all come from the
        // chosen JalvedorState. The last two are combined with OR before they are passed to
        // calculatePotentialReturn.
        val isEachWay = isBetAvailable(forPlacement, bookmakerCode, betIdentifier, optimistic)
        val hasBookmakerSelection =
            getBookmakerSelection(forPlacement, bookmakerCode, betIdentifier, optimistic) != null
        val hasBonusBalance = isBetSelected(forPlacement, bookmakerCode)

        // A single selection (as BettingUtils.isSingleSelection decides) with each-way uses the
        // product over all pending legs, and a null product flags the pair. Without each-way, any
        // SP leg flags it. Otherwise each-way uses this bet's own placing odds mapped through
        // EachWayDecimalMapperB.
        val eachWayValue = if (BettingUtils.isSingleSelection(lineCount, optimistic)) {
            if (isEachWay) {
                calculateEachWayTotal(bookmakerCode) ?: return Pair(null, true)
            } else {
                val hasSpPrice = BettingUtils.hasSpPrice(fetchBookmakerOdds(bookmakerCode))
                if (hasSpPrice) return Pair(null, true)
                null
            }
        } else {
            if (isEachWay) {
                odds.eachWayPlacingDecimalOdds(EachWayDecimalMapperB)
            } else null
        }

        val calculatedReturn = BettingUtils.calculatePotentialReturn(
            odds,
            parsedStake,
            isEachWay,
            eachWayValue,
            lineCount,
            hasBookmakerSelection || hasBonusBalance,
            optimistic
        )

        // A null or negative computed return is flagged, which turns it into "N/A" for callers.
        val isInsufficientFunds = calculatedReturn == null ||
                calculatedReturn < BigDecimal.ZERO

        return Pair(calculatedReturn, isInsufficientFunds)
    }

    /**
     * Finds bet entry by bookmaker and identifier
     */
    @Synchronized
    private fun findBetEntry(bookmakerCode: String, betIdentifier: String): MultipleBet? {
        // Goes through getBetMarkets, which can rebuild the cache as a side effect. The bet type
        // match ignores case.
        return getBetMarkets(bookmakerCode).find { bet ->
            bet.betType.equals(betIdentifier, ignoreCase = true)
        }
    }

    /**
     * Finds bet entry in bookmaker bets cache
     */
    @Synchronized
    private fun findEntryInBookmaker(
        bookmakerCode: String,
        betIdentifier: String
    ): MultipleBet? {
        // Reads the cache directly and never triggers a rebuild, unlike findBetEntry.
        return bookmakerBets[bookmakerCode]?.find { bet ->
            bet.betType.equals(betIdentifier, ignoreCase = true)
        }
    }

    /**
     * Fetches odds for bookmaker
     */
    @Synchronized
    private fun fetchBookmakerOdds(bookmakerCode: String): List<Odd>? {
        // The odds list covers the ids that BetSelectionStore reports as pending.
        return oddsRepository.getOddsList(bookmakerCode, selectedBetIds())
    }

    /**
     * Checks if BUILD_JALVEDOR source should override ACCUMULATOR source
     */
    private fun isBuildJalvedorOverride(existingBet: MultipleBet?, newBet: MultipleBet): Boolean {
        // A BUILD_JALVEDOR entry already in the cache wins over an incoming ACCUMULATOR entry with
        // the same bet type. In every other case the incoming entry replaces it.
        return existingBet?.odds?.oddsSource == OddsSource.BUILD_JALVEDOR &&
                newBet.odds.oddsSource == OddsSource.ACCUMULATOR
    }

    /**
     * Merges new bet data with existing bookmaker bets
     */
    @Synchronized
    private fun mergeBookmakerBets(bookmakerCode: String, newBets: MutableList<MultipleBet>?) {
        // Empty or null input empties the stored list in place and keeps its key. An absent key
        // stays absent.
        if (newBets.isNullOrEmpty()) {
            bookmakerBets[bookmakerCode]?.clear()
            return
        }

        val existingBets = bookmakerBets[bookmakerCode]
        // With nothing cached for this bookmaker, the incoming list itself is stored, so later
        // in-place sorting also affects it.
        if (existingBets.isNullOrEmpty()) {
            bookmakerBets[bookmakerCode] = newBets
            return
        }

        // The merged list holds exactly one entry per incoming bet. Cached entries whose bet type
        // is not among newBets are dropped.
        val mergedBets = mutableListOf<MultipleBet>()

        // The lookups see the old list, because bookmakerBets is only replaced after the loop.
        newBets.forEach { newBet ->
            val existingBet = findEntryInBookmaker(bookmakerCode, newBet.betType)
            val source = newBet.odds.oddsSource

            // Example: cached "DBL" from BUILD_JALVEDOR plus incoming "DBL" from ACCUMULATOR keeps
            // the cached entry. Every other combination takes the incoming entry.
            when {
                existingBet == null && source == OddsSource.ACCUMULATOR -> {
                    mergedBets.add(newBet)
                }

                isBuildJalvedorOverride(existingBet, newBet) -> {
                    existingBet?.let { mergedBets.add(it) }
                }

                else -> {
                    mergedBets.add(newBet)
                }
            }
        }

        bookmakerBets[bookmakerCode] = mergedBets
    }

    // JalvedorListener implementation

    @Synchronized
    override fun clearBetStates(isPrimary: Boolean, betIdentifier: String, isOptimistic: Boolean) {
        getStateStore(isPrimary).clearBetStates(betIdentifier, isOptimistic)
    }

    @Synchronized
    override fun setErrors(isPrimary: Boolean, bookieCode: String, errors: List<JalvedorError>) {
        getStateStore(isPrimary).setErrors(bookieCode, errors)
    }

    @Synchronized
    override fun isBetSelected(isPrimary: Boolean, bookmakerCode: String?): Boolean {
        return getStateStore(isPrimary).isBonusBalanceSelected(bookmakerCode)
    }

    @Synchronized
    override fun getBookieCodeSelected(isPrimary: Boolean): String? {
        return getStateStore(isPrimary).bookieCodeSelected
    }

    @Synchronized
    override fun clearState(isPrimary: Boolean) {
        getStateStore(isPrimary).clear()
    }

    @Synchronized
    override fun getAllMultipleBets(filterBookmakers: List<String>?): Map<String, List<MultipleBet>> {
        // Without a selected bookmaker, the method returns an empty map and leaves the cache
        // untouched.
        val selectedBookmaker = selectedBookmakerCode() ?: return emptyMap()
        val lastCode = lastBookmakerCode
        // With an unchanged selection, the cache is returned as it is. A non-empty filter first
        // re-merges only the filtered bookmakers.
        if (lastCode != null && lastCode == selectedBookmakerCode()) {
            if (!filterBookmakers.isNullOrEmpty()) {
                refreshBookmakerBets(selectedBookmaker, filterBookmakers)
            }
            return bookmakerBets
        }
        // On a new or unrecorded selection, the cache is rebuilt for every bookmaker. If the build
        // yields nothing, the map and lastBookmakerCode keep their earlier contents.
        refreshBookmakerBets(selectedBookmaker)
        return bookmakerBets
    }

    @Synchronized
    override fun getAllErrors(isPrimary: Boolean): Map<String, List<JalvedorError>> {
        return getStateStore(isPrimary).getAllErrors()
    }

    @Synchronized
    override fun deselectFreeBet(isPrimary: Boolean, bookmakerCode: String?, freeBetId: String) {
        getStateStore(isPrimary).deselectFreeBet(bookmakerCode, freeBetId)
    }

    @Synchronized
    override fun setOffersSectionOpenState(isPrimary: Boolean, isOpen: Boolean) {
        getStateStore(isPrimary).setOffersSectionOpenState(isOpen)
    }

    /**
     * Only clears the complex-bets state of the chosen JalvedorState. No other field changes.
     */
    @Synchronized
    override fun setAutoAccept(forPlacement: Boolean) {
        getStateStore(forPlacement).clearComplexBetsState()
    }

    @Synchronized
    override fun removeErrors(
        forPlacement: Boolean,
        bookmakerCode: String?,
        betIdentifier: String?,
        errorCode: ErrorCode
    ) {
        getStateStore(forPlacement).removeErrors(bookmakerCode, betIdentifier, errorCode)
    }

    /**
     * Not locked, since postValue can be called from any thread.
     */
    override fun postNavigation(value: Resource<NavDirections>) {
        navigationEvents.postValue(value)
    }

    @Synchronized
    override fun isBetInSlip(
        forPlacement: Boolean,
        freeBetId: String,
        bookmakerCode: String?
    ): Boolean {
        return getStateStore(forPlacement).isFreeBetSelected(bookmakerCode, freeBetId)
    }

    @Synchronized
    override fun getBetStakeText(
        forPlacement: Boolean,
        freeBetId: String,
        bookmakerCode: String?
    ): String? {
        return getStateStore(forPlacement).getBetIdentifierWithFreeBet(bookmakerCode, freeBetId)
    }

    @Synchronized
    override fun getStakeWithCurrency(
        isPrimary: Boolean,
        bookmakerCode: String?,
        identifier: String,
        optimisticReturns: Boolean,
        useOddsLogic: Boolean
    ): String? {
        // A null or empty code, or the literal text "null" as produced by toString on a null id,
        // gives null.
        if (bookmakerCode.isNullOrEmpty() || identifier == "null") {
            return null
        }

        val (returnValue, hasInsufficientFunds) = calculateReturn(
            isPrimary, bookmakerCode, identifier, optimisticReturns, useOddsLogic
        )

        // "N/A" is a marker string that getJalveDorLabel checks for, so it must stay in step with
        // that check.
        return if (hasInsufficientFunds) {
            "N/A"
        } else {
            // A (null, false) result from missing odds or stake reaches formatAmountTruncated with
            // a null value.
            BettingUtils.formatAmountTruncated(returnValue, false)
        }
    }

    @Synchronized
    override fun setBookmakerSelection(
        forPlacement: Boolean,
        bookmakerCode: String?,
        payment: BookmakerFreeBet?,
        identifier: String,
        isOptimistic: Boolean
    ) {
        getStateStore(forPlacement).updateFreeBet(bookmakerCode, payment, identifier, isOptimistic)
    }

    @Synchronized
    override fun replaceBlockingErrors(isPrimary: Boolean, bookieCode: String, errors: List<JalvedorError>) {
        // Existing blocking errors for the bookie are removed before the new ones are added, so
        // the old and new sets never mix.
        removeBlockingErrors(isPrimary, bookieCode)
        addBlockingErrors(isPrimary, bookieCode, errors)
    }

    @Synchronized
    override fun areAllStakesFreeBets(isPrimary: Boolean, bookmakerCode: String?): Boolean {
        return getStateStore(isPrimary).areAllStakesFreeBets(bookmakerCode)
    }

    @Synchronized
    override fun clearErrors(isPrimary: Boolean, bookmakerCode: String?) {
        getStateStore(isPrimary).clearErrors(bookmakerCode)
    }

    @Synchronized
    override fun getSelectedBetIdentifier(isPrimary: Boolean): String? {
        return getStateStore(isPrimary).selectedBetIdentifier
    }

    @Synchronized
    override fun setBetMarkets(bookmakerCode: String, bets: MutableList<MultipleBet>?) {
        val lastCode = lastBookmakerCode
        // With the same selection, the bets merge into the cache, and null bets count as an empty
        // list that clears this bookmaker's entries.
        if (lastCode != null && lastCode == selectedBookmakerCode()) {
            mergeBookmakerBets(bookmakerCode, bets ?: ArrayList())
        } else {
            // Selection changed since the last update, so start over
            lastBookmakerCode = selectedBookmakerCode()
            bookmakerBets.clear()
            bookmakerBets[bookmakerCode] = bets ?: ArrayList()
        }
        val storedBets = bookmakerBets[bookmakerCode]
        if (storedBets != null && storedBets.size > 1) {
            // Sorts the stored list in place by numeric betNumber.
            storedBets.sortWith(BetOrderComparator())
        }
    }

    override fun setJalvedorView(view: JalvedorViewModel?) {
        jalvedorView = view
    }

    @Synchronized
    override fun getErrors(isPrimary: Boolean, bookieCode: String, betIdentifier: String?): List<JalvedorError> {
        return getStateStore(isPrimary).getErrors(bookieCode, betIdentifier)
    }

    override fun getJalvedorView(): JalvedorViewModel? {
        return jalvedorView
    }

    @Synchronized
    override fun formatBetOdds(bookmakerCode: String, betIdentifier: String, oddsFormat: OddsFormat): String? {
        val odds = findBetEntry(bookmakerCode, betIdentifier)?.odds
        // Without a cached entry, the result is null and the formatter is not called.
        return if (odds != null) OddsFormatter.format(false, true, odds, oddsFormat) else null
    }

    @Synchronized
    override fun isBetAvailable(
        isPrimary: Boolean,
        bookmakerCode: String?,
        identifier: String,
        isOptimistic: Boolean
    ): Boolean {
        return getStateStore(isPrimary).isEachwaySelected(bookmakerCode, identifier, isOptimistic)
    }

    /**
     * Not locked itself. replaceBlockingErrors calls it while holding the lock.
     */
    fun addBlockingErrors(isPrimary: Boolean, bookieCode: String, errors: List<JalvedorError>) {
        getStateStore(isPrimary).addBlockingErrors(bookieCode, errors)
    }

    override fun setBlockedJalvedorMaxViewsHit() {
        // The same key string is read by hasHitBlockedJalvedorMaxViews, which defaults to false.
        localStorage.putBoolean("LocalStorageConstants.HAS_HIT_BLOCKED_JALVEDOR_MAX_VIEWS", true)
    }

    override fun hasHitBlockedJalvedorMaxViews(): Boolean {
        return localStorage.getBoolean("LocalStorageConstants.HAS_HIT_BLOCKED_JALVEDOR_MAX_VIEWS", false)
    }

    @Synchronized
    override fun getBetName(isPrimary: Boolean, betId: Long?, bookieCode: String): String? {
        // A handicap override from state wins over the bet name. A null betId becomes the text
        // "null" for the override lookup and matches nothing in findBetNameById.
        return getHandicapOverride(isPrimary, betId.toString(), bookieCode) ?: findBetNameById(betId)
    }

    @Synchronized
    override fun getTotalStake(
        isPrimary: Boolean,
        bookmakerCode: String?,
        adjustForEachWay: Boolean,
        isOptimistic: Boolean
    ): String? {
        val store = getStateStore(isPrimary)
        return if (adjustForEachWay) {
            // The flag chooses whether the state's total stake is adjusted for each-way.
            store.getTotalStakeAdjustedForEachWay(bookmakerCode, isOptimistic)
        } else {
            store.getTotalStake(bookmakerCode, isOptimistic)
        }
    }

    @Synchronized
    override fun setBetStakeOverride(
        forPlacement: Boolean,
        bookmakerCode: String,
        betIdentifier: String,
        betStakeAll: Boolean
    ) {
        getStateStore(forPlacement).clearBetStates(bookmakerCode, betIdentifier, betStakeAll)
    }

    override fun getNavigationEvents(): MutableLiveData<Resource<NavDirections>?> {
        return navigationEvents
    }

    @Synchronized
    override fun isBetStakeValid(forPlacement: Boolean, bookieCode: String): Boolean {
        // Returns the bookie's selection-section open state from the chosen JalvedorState.
        return getStateStore(forPlacement).getSelectionSectionOpenState(bookieCode)
    }

    @Synchronized
    override fun setLoadingBets(isPrimary: Boolean) {
        // Clears the bookie section open states of the chosen state object.
        getStateStore(isPrimary).clearBookieSectionOpenStates()
    }

    @Synchronized
    override fun getBetIds(): List<Long?> {
        return getStateStore(false).getBOGOffersToShow()
    }

    override fun resetBets() {
        navigationEvents.postValue(null)
    }

    @Synchronized
    override fun isBookmakerSelected(
        bookmakerCode: String,
        betType: String
    ): Boolean {
        val entry = findEntryInBookmaker(bookmakerCode, betType)
        // True only when a cached entry has exactly one line. A missing entry gives false, and the
        // cache is not refreshed.
        return entry?.numberOfLines == 1
    }

    @Synchronized
    override fun setBetStakeEnabled(
        forPlacement: Boolean,
        bookieCode: String,
        betStake: Boolean
    ) {
        getStateStore(forPlacement).updateSelectionSectionOpenState(bookieCode, betStake)
    }

    override fun getBetPositions(): List<Int> {
        return remoteConfig.getBetIds()
    }

    @Synchronized
    override fun setBetStakeMultiple(
        isPrimary: Boolean,
        bookmakerCode: String?,
        betIdentifier: String?
    ) {
        getStateStore(isPrimary).updateBonusBalance(bookmakerCode, betIdentifier)
    }

    @Synchronized
    override fun getBetCount(betCount: String?): Int {
        return getStateStore(false).getJalvedorCount(betCount)
    }

    @Synchronized
    override fun isStakeMultiple(forDisplay: Boolean, bookieCode: String): Boolean {
        return getStateStore(forDisplay).getMoreBetsSectionOpenState(bookieCode)
    }

    override fun isJalveDorOpen(): Boolean {
        return remoteConfig.isMultiEnabled()
    }

    @Synchronized
    override fun setStakeOpen(isPrimary: Boolean, bookmakerCode: String) {
        // Removes only the non-blocking errors for this bookmaker.
        getStateStore(isPrimary).removeNonBlockingErrors(bookmakerCode)
    }

    @Synchronized
    override fun getStake(
        forPlacement: Boolean,
        bookmakerCode: String?,
        identifier: String,
        isOptimistic: Boolean,
        adjustForEachWay: Boolean
    ): String? {
        val store = getStateStore(forPlacement)
        return if (adjustForEachWay) {
            store.getStakeAdjustedForEachWay(bookmakerCode, identifier, isOptimistic)
        } else {
            store.getStake(bookmakerCode, identifier, isOptimistic)
        }
    }

    @Synchronized
    override fun getBetOdds(bookmakerCode: String, betIdentifier: String): Odd? {
        return findBetEntry(bookmakerCode, betIdentifier)?.odds
    }

    @Synchronized
    fun getHandicapOverride(
        forPlacement: Boolean,
        betIdentifier: String,
        bookmakerCode: String
    ): String? {
        return getStateStore(forPlacement).getHandicapOverride(betIdentifier, bookmakerCode)
    }

    @Synchronized
    override fun setBetOdds(
        isPrimary: Boolean,
        bookmakerCode: String?,
        stake: String?,
        identifier: String,
        isOptimistic: Boolean
    ) {
        getStateStore(isPrimary).updateStake(bookmakerCode, stake, identifier, isOptimistic)
    }

    @Synchronized
    override fun getBookmakerSelection(
        forPlacement: Boolean,
        bookmakerCode: String?,
        identifier: String,
        isOptimistic: Boolean
    ): BookmakerFreeBet? {
        return getStateStore(forPlacement).getFreeBet(bookmakerCode, identifier, isOptimistic)
    }

    @Synchronized
    override fun isAcceptingBets(isPrimary: Boolean): Boolean {
        return getStateStore(isPrimary).isOffersSectionOpen
    }

    @Synchronized
    override fun setBetIds(offerIds: MutableList<Long?>) {
        // Null ids are dropped before secondaryState stores the list.
        getStateStore(false).setBOGOffersToShow(offerIds.filterNotNull())
    }

    @Synchronized
    override fun clearSelections() {
        // Clearing lastBookmakerCode forces the next getAllMultipleBets to rebuild the cache.
        lastBookmakerCode = null
        bookmakerBets.clear()
    }

    override fun getJalveDorSize(): Int {
        return remoteConfig.getMaxSelections()
    }

    override fun resetStakes() {
        // Read-modify-write of the view counter that getJalveDorCount reads. Example: 3 becomes 4.
        val count = localStorage.getInt("LocalStorageConstants.JALVEDOR_VIEWS_COUNT")
        localStorage.putInt("LocalStorageConstants.JALVEDOR_VIEWS_COUNT", count + 1)
    }

    @Synchronized
    override fun setBetStakeAll(isPrimary: Boolean, betIdentifier: String?, bookieCode: String) {
        getStateStore(isPrimary).setSelectedBetIdentifier(betIdentifier, bookieCode)
    }

    @Synchronized
    override fun setBetStakeBookmaker(forPlacement: Boolean, bookieCode: String, betStake: Boolean) {
        getStateStore(forPlacement).updateMoreBetsSectionOpenState(bookieCode, betStake)
    }

    @Synchronized
    fun removeBlockingErrors(isPrimary: Boolean, bookmakerCode: String) {
        getStateStore(isPrimary).removeBlockingErrors(bookmakerCode)
    }

    @Synchronized
    override fun getBetMarkets(bookmakerCode: String): List<MultipleBet> {
        // Calls getAllMultipleBets without a filter, so a changed selection rebuilds the whole
        // cache first.
        return getAllMultipleBets()[bookmakerCode] ?: emptyList()
    }

    override fun getJalveDorCount(): Int {
        return localStorage.getInt("LocalStorageConstants.JALVEDOR_VIEWS_COUNT")
    }

    @Synchronized
    override fun setJalveDorEntry(isPrimary: Boolean, bookieCode: String?, isEachWay: Boolean, identifier: String,
        isOptimistic: Boolean) {
        getStateStore(isPrimary).updateEachway(bookieCode, isEachWay, identifier, isOptimistic)
    }

    @Synchronized
    override fun getJalveDorLabel(
        isPrimary: Boolean,
        bookmakerCode: String?
    ): String? {
        // Singles use optimistic returns priced from OddsCache, and combined bets use cached odds
        // with singles bet types removed. Example: singles 5.00 and 12.50 plus a combined 20.00
        // give 37.50, formatted.
        val (singlesIds, combinedIds) = getStateStore(isPrimary).getAllBetIdentifiersWithStake(bookmakerCode)

        var totalReturn = BigDecimal.ZERO

        // Sum singles
        singlesIds.forEach { betId ->
            val stakeAmount = getStakeWithCurrency(isPrimary, bookmakerCode ?: "", betId, true, true)
            if (stakeAmount == "N/A") return stakeAmount

            // Strings that toBigDecimalOrNull cannot parse add nothing to the total.
            stakeAmount?.toBigDecimalOrNull()?.let { amount ->
                totalReturn = totalReturn.add(amount)
            }
        }

        // Sum combined
        combinedIds.filterNot(BettingUtils::isSinglesBetType).forEach { betId ->
            val stakeAmount = getStakeWithCurrency(isPrimary, bookmakerCode ?: "", betId, false, true)
            if (stakeAmount == "N/A") return stakeAmount

            stakeAmount?.toBigDecimalOrNull()?.let { amount ->
                totalReturn = totalReturn.add(amount)
            }
        }

        return BettingUtils.formatAmountTruncated(totalReturn, false)
    }

    /**
     * Custom comparator for sorting bets by bet number
     */
    private class BetOrderComparator<T> : Comparator<T> {
        /**
         * Casts both sides to MultipleBet, and a non-numeric betNumber counts as 0. Example: "3",
         * "1", "x" sort to "x", "1", "3", and equal values keep their order because sortWith is
         * stable.
         */
        override fun compare(e1: T?, e2: T?): Int {
            val value1 = (e1 as MultipleBet).betNumber.toIntOrNull() ?: 0
            val value2 = (e2 as MultipleBet).betNumber.toIntOrNull() ?: 0
            return value1.compareTo(value2)
        }
    }
}
