package app.bet.model

import app.jalvedor.accumulator.JalvedorError
import app.jalvedor.accumulator.ErrorCode
import app.jalvedor.store.JalveDorRepository
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import java.math.BigDecimal

/**
 * Currently selected jalvedor state.
 */
class JalvedorState(private val jalvedorRepository: JalveDorRepository) {

    //Identifiers of BOG offers to be shown
    private var bogOfferIds: List<Long> = listOf()

    var selectedBetIdentifier: String? = null
        private set
    var bookieCodeSelected: String? = null

    private var stakePerBet = mutableMapOf<String, String?>()
    private var freeBetPerBet = mutableMapOf<String, BookmakerFreeBet?>()
    private var eachWaySelectedPerBet = mutableMapOf<String, Boolean>()
    //Handicap or spread overrides per bet identifier and betting provider
    private var handicapOverrides = mutableMapOf<String, MutableMap<String, String?>>()
    private var bonusBalance: String? = null

    var isOffersSectionOpen: Boolean = false
        private set
    private var isSelectionsSectionOpen: MutableMap<String, Boolean?> = mutableMapOf()
    private var isMoreBetsSectionOpen: MutableMap<String, Boolean?> = mutableMapOf()

    private val errors = mutableMapOf<String, MutableList<JalvedorError>>()

    fun getBOGOffersToShow(): List<Long> = bogOfferIds

    fun setBOGOffersToShow(offerIds: List<Long>) {
        bogOfferIds = offerIds
    }

    fun setSelectedBetIdentifier(selectedBetIdentifier: String?, bookieCodeSelected: String?) {
        // clear() must run before the assignments because it resets both fields to null.
        if (!isSameBookie(bookieCodeSelected)) clear()

        this.selectedBetIdentifier = selectedBetIdentifier
        this.bookieCodeSelected = bookieCodeSelected
    }

    private fun isSameBookie(bookieCode: String?): Boolean {
        // A null code never matches, and nothing matches while no provider is selected. So the
        // first update after clear(), or any call with a null code, wipes the whole state.
        return bookieCode?.equals(bookieCodeSelected, ignoreCase = true) ?: false
    }

    /**
     * Update an amount to be staked for the bet.
     */
    fun updateStake(bookieCode: String?, stake: String?, identifier: String, isMystery: Boolean) {
        if (!isSameBookie(bookieCode)) clear()
        val key = prefixKey(identifier, isMystery)
        stakePerBet[key] = stake
        // Typing a stake drops any free bet on the same key. The null entry stays in the map, and
        // isAnyFreeBetSelected filters it out.
        freeBetPerBet[key] = null
        // Set last because clear() above nulls it.
        bookieCodeSelected = bookieCode
    }

    /**
     * Update whether each-way is selected.
     */
    fun updateEachway(
        bookieCode: String?, eachwaySelected: Boolean, identifier: String, isMystery: Boolean
    ) {
        val sameBettingProvider = isSameBookie(bookieCode)

        if (!sameBettingProvider) clear()

        val key = prefixKey(identifier, isMystery)
        eachWaySelectedPerBet[key] = eachwaySelected

        //This method also alters the selected stake if needed.
        val freeBet = freeBetPerBet[key]
        // With a free bet, the stake follows its value and is halved for each-way, e.g. "10" gives
        // "5.0" in Double string form. Without one, the typed stake survives only for the same
        // provider; after a provider switch it becomes null.
        stakePerBet[key] = freeBet?.value?.let {
            //FreeBet
            if (eachWaySelectedPerBet[key] == true) (it.toDouble() / 2).toString() else it //each-way selected
        } ?: run {
            //Non-freebet
            if (sameBettingProvider) stakePerBet[key] else null
        }
        bookieCodeSelected = bookieCode
    }

    /**
     * Update a freebet selected for the bet.
     */
    fun updateFreeBet(bookieCode: String?, freeBet: BookmakerFreeBet?, identifier: String, isMystery: Boolean) {
        val sameBookie = isSameBookie(bookieCode)
        if (!sameBookie) clear()

        val key = prefixKey(identifier, isMystery)
        freeBetPerBet[key] = freeBet
        //Bonus balance is cleared when a freebet is selected
        val bonusBalance: String? = null
        // Selecting a free bet, even a null one, turns the bonus balance off.
        this.bonusBalance = bonusBalance

        //This method also alters the selected stake if needed.
        val halfSelectedFreeBet = sameBookie && eachWaySelectedPerBet[key] == true

        stakePerBet[key] = freeBet?.value?.let {
            if (halfSelectedFreeBet) (it.toDouble() / 2).toString() else it
        }
        bookieCodeSelected = bookieCode
    }

    /**
     * For all/current bet, update bonus balance.
     * Updating of bonus balance clears freebets.
     */
    fun updateBonusBalance(bookieCode: String?, bonusBalance: String?) {
        if (!isSameBookie(bookieCode)) clear()

        this.bonusBalance = bonusBalance
        // Free bets on every bet are dropped, but their stakes stay in stakePerBet.
        freeBetPerBet.clear()
        bookieCodeSelected = bookieCode
    }

    /**
     * Remove errors associated with some bet or all of them. Error code can be used as well.
     */
    fun removeErrors(bookieCode: String? = null, betIdentifier: String? = null, errorCode: ErrorCode? = null) {
        errors.entries.forEach { entry ->
            if (bookieCode == null || entry.key == bookieCode) {
                entry.value.removeAll { error ->
                    if (betIdentifier != null) {
                        error.betIdentifier == betIdentifier && (errorCode == null || error.code == errorCode)
                    } else if (errorCode != null) {
                        error.code == errorCode
                    } else {
                        true
                    }
                }
            }
        }
    }

    /**
     * Remove all errors associated with betting provider except those who are blocking the bets from
     * being placed.
     */
    fun removeNonBlockingErrors(bookmakerCode : String) {
        // The filter builds a separate list first, so the stored list is not changed while it is
        // being iterated.
        errors[bookmakerCode]?.filter { !JalvedorError.isBetBlockingError(it.code) }?.let {
            errors[bookmakerCode]?.removeAll(it)
        }
    }

    /**
     * Set new errors (overriding existing ones) for a specific betting provider.
     */
    fun setErrors(bookieCode: String, errors:List<JalvedorError>) {
        // Copied so that later changes here do not touch the caller's list.
        this.errors[bookieCode] = errors.toMutableList()
    }

    /**
     * Add new error for a specific betting provider.
     */
    fun addError(bookieCode: String, error: JalvedorError) {
        // A new list is seeded with the error. The duplicate filter below then removes that entry
        // and the final add restores it, so it ends up stored once. An existing error with the
        // same bet identifier and code is replaced, and the new one moves to the end.
        if (errors[bookieCode] == null) {
            errors[bookieCode] = mutableListOf(error)
        }
        //Remove if similar existing
        errors[bookieCode]?.filter { existingError -> existingError.betIdentifier == error.betIdentifier &&
                existingError.code == error.code }?.let { filteredErrors ->
            errors[bookieCode]?.removeAll(filteredErrors)
        }
        errors[bookieCode]?.add(error)
    }

    /**
     * Add new errors for a specific betting provider.
     */
    fun addErrors(bookieCode: String, errors : List<JalvedorError>){
        errors.forEach { addError(bookieCode, it) }
    }

    /**
     * Add only the bet blocking errors for a specific betting provider.
     */
    fun addBlockingErrors(bookieCode: String, errors : List<JalvedorError>){
        errors.filter { JalvedorError.isBetBlockingError(it.code) }.forEach {addError(bookieCode, it)}
    }

    /**
     * Retrieve errors associated with the betting provider (and betIdentifier) provided.
     */
    fun getErrors(bookieCode: String, betIdentifier: String? = null): List<JalvedorError> {
        // Both branches return new lists, so callers cannot change the stored errors.
        return if (betIdentifier != null) {
            //Specific bet
            errors[bookieCode]?.filter { error -> error.betIdentifier == betIdentifier } ?: emptyList()
        } else {
            //All bets
            errors[bookieCode]?.toList() ?: emptyList()
        }
    }

    /**
     * Retrieve all errors for all betting providers.
     */
    fun getAllErrors():Map<String, List<JalvedorError>> = errors.toMap()

    /**
     * Remove all blocking errors from a specific betting provider.
     */
    fun removeBlockingErrors(bookmakerCode: String){
        val errorsToRemove = errors[bookmakerCode]?.filter { error -> JalvedorError.isBetBlockingError(error.code) }
        errors[bookmakerCode]?.removeAll(errorsToRemove?:listOf())
    }

    /**
     * Retrieve a bet identifier associated with a specific freebet.
     */
    fun getBetIdentifierWithFreeBet(bookieCode: String?, freeBetId: String): String? {
        if (!isSameBookie(bookieCode)) return null
        val key = freeBetPerBet.filter { it.value?.freeBetId == freeBetId }.keys.firstOrNull()
        // The prefix is stripped, so the caller cannot tell a mystery bet from a multiple with the
        // same identifier.
        return key?.let { getIdFromKey(it) }
    }

    /**
     * Retrieve betIdentifiers associated with non-empty stakes.
     * Returns singles and multiples.
     */
    fun getAllBetIdentifiersWithStake(bookieCode: String?): Pair<List<String>, List<String>> {
        val singles = mutableListOf<String>()
        val multiples = mutableListOf<String>()
        val result = singles to multiples
        if (!isSameBookie(bookieCode)) return result
        stakePerBet.forEach {
            if (!it.value.isNullOrEmpty()) {
                if (isKeyForSingleBet(it.key)) {
                    singles.add(getIdFromSingleKey(it.key))
                } else {
                    multiples.add(getIdFromMultipleKey(it.key))
                }
            }
        }
        return result
    }

    /**
     * Retrieve jalvedor count (number of singles and multiples) for given betting provider.
     */
    fun getJalvedorCount(bookieCode: String?): Int {
        val singles = mutableListOf<String>()
        val multiples = mutableListOf<String>()
        if (!isSameBookie(bookieCode)) return 0
        stakePerBet.forEach {
            if (!it.value.isNullOrEmpty()) {
                if (isKeyForSingleBet(it.key)) {
                    singles.add(getIdFromSingleKey(it.key))
                } else {
                    multiples.add(getIdFromMultipleKey(it.key))
                }
            }
        }
        return if(singles.size > 0){
            // When any single-keyed stake exists, one multiple is left out of the count. So 2
            // singles and 3 multiples give 4, while 0 singles and 3 multiples give 3.
            singles.size + (multiples.size-1)
        }else{
            multiples.size
        }

    }

    /**
     * Retrieve stake for the bet.
     */
    fun getStake(bookieCode: String?, identifier: String, isMystery: Boolean): String? {
        if (!isSameBookie(bookieCode)) return null
        return stakePerBet[prefixKey(identifier, isMystery)]
    }

    /**
     * Retrieve amount that needs to be staked for the eachway.
     * Amount takes both normal bet stake and each-way into consideration.
     */
    fun getStakeAdjustedForEachWay(
        bookieCode: String?,
        identifier: String,
        isMystery: Boolean
    ): String? {
        if (!isSameBookie(bookieCode)) return null

        val stake = getStake(bookieCode, identifier, isMystery)

        if (stake.isNullOrEmpty()) return null

        val eachWaySelected = isEachwaySelected(bookieCode, identifier, isMystery)
        // A stake that is not a number counts as zero rather than failing.
        val stakeBigDecimal = stake.toBigDecimalOrNull() ?: BigDecimal.ZERO
        // Mystery bets count as one line. Otherwise the line count comes from the market whose bet
        // type equals the identifier, defaulting to 1 when none matches.
        val numberOfLines = if (isMystery) 1 else {
            // bookieCode is non-null here, since a null code fails the provider check above.
            val multipleBet = jalvedorRepository.getBetMarkets(bookieCode ?: "")
                .firstOrNull { it.betType == identifier }
            multipleBet?.numberOfLines ?: 1
        }
        val result = BettingUtils.calculateTotalStake(
            stakeBigDecimal,
            eachWaySelected,
            numberOfLines
        )

        return BettingUtils.formatAmount(result, false)
    }

    /**
     * Retrieve eachway flag for the bet.
     */
    fun isEachwaySelected(bookieCode: String?, identifier: String, isMystery: Boolean): Boolean {
        if (!isSameBookie(bookieCode)) return false
        return eachWaySelectedPerBet[prefixKey(identifier, isMystery)] ?: false
    }

    /**
     * Retrieve freebet for the bet.
     */
    fun getFreeBet(bookieCode: String?, identifier: String, isMystery: Boolean): BookmakerFreeBet? {
        if (!isSameBookie(bookieCode)) return null
        return freeBetPerBet[prefixKey(identifier, isMystery)]
    }

    /**
     * Flag whether any freebet has been selected
     */
    fun isAnyFreeBetSelected(bookieCode: String?): Boolean {
        if(!isSameBookie(bookieCode)) return false
        return isNotNullOrEmpty(freeBetPerBet.values.filterNotNull())
    }

    /**
     * Retrieve total stake for the bet.
     *
     * @param bookieCode betting provider to for which total stake is retrieved
     * @param excludeFreeBet whether the freebets should be excluded from calculation
     */
    fun getTotalStake(bookieCode: String?, excludeFreeBet: Boolean): String? {
        if (!isSameBookie(bookieCode)) return null

        var totalStake = 0.0
        stakePerBet.forEach {
            if (excludeFreeBet && freeBetPerBet[it.key] != null) return@forEach
            val betType = getIdFromKey(it.key)
            // Singles bet types are left out of this total.
            if (it.value != null && !it.value.isNullOrEmpty() && !BettingUtils.isSinglesBetType(betType))
                totalStake += it.value!!.toDoubleOrNull() ?: 0.0
        }
        return totalStake.toString()
    }

    /**
     * Retrieve total stake for the bet adjusted for each-way.
     *
     * @param bookieCode betting provider to for which total stake is retrieved
     * @param excludeFreeBet whether the freebets should be excluded from calculation
     */
    fun getTotalStakeAdjustedForEachWay(bookieCode: String?, excludeFreeBet: Boolean): String? {
        if (!isSameBookie(bookieCode)) return null

        var totalStake = BigDecimal.ZERO
        stakePerBet.forEach {
            if (excludeFreeBet && freeBetPerBet[it.key] != null) return@forEach
            val betType = getIdFromKey(it.key)
            if (it.value.isNullOrEmpty() || BettingUtils.isSinglesBetType(betType)) return@forEach

            val perBetStake = it.value?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val eachWaySelected = eachWaySelectedPerBet[it.key] ?: false
            // Only multiple-keyed stakes look up a line count; mystery-keyed ones count as one
            // line.
            val numberOfLines = if (isKeyForMultipleBet(it.key)) {
                val multipleBet = jalvedorRepository.getBetMarkets(bookieCode ?: "")
                    .firstOrNull { bet -> bet.betType == getIdFromMultipleKey(betType) }
                multipleBet?.numberOfLines ?: 1
            } else {
                //Single
                1
            }
            val adjustedStake = BettingUtils.calculateTotalStake(
                perBetStake,
                eachWaySelected,
                numberOfLines
            )
            totalStake += adjustedStake
        }
        return BettingUtils.formatAmount(totalStake, false)
    }

    /**
     * Retrieve bonus balance selected (used).
     */
    fun isBonusBalanceSelected(bookieCode: String?): Boolean {
        // Any non-null bonus balance counts as selected.
        return if (!isSameBookie(bookieCode)) false else bonusBalance != null
    }

    /**
     * Flag whether all stakes have been applied from the free bet pool
     */
    fun areAllStakesFreeBets(bookieCode: String?): Boolean{
        if (!isSameBookie(bookieCode)) return false
        if( isAnyFreeBetSelected(bookieCode)) {
            // True only when at least one free bet is selected and every non-null stake sits on a
            // key that also has a free bet.
            return stakePerBet.filterNot { it.value == null || (freeBetPerBet[it.key] != null)}.isEmpty()
        }
        return false
    }

    /**
     * Retrieve whether selection section is open (shown).
     */
    fun getSelectionSectionOpenState(bookieCode: String): Boolean {
        return isSelectionsSectionOpen[bookieCode] ?: false
    }

    /**
     * Update whether selection section is open (shown).
     */
    fun updateSelectionSectionOpenState(bookieCode: String, isOpen: Boolean) {
        isSelectionsSectionOpen[bookieCode] = isOpen
    }

    /**
     * Retrieve whether more bets section is open (shown).
     */
    fun getMoreBetsSectionOpenState(bookieCode: String) = isMoreBetsSectionOpen[bookieCode] ?: false

    /**
     * Update whether more bets section is open (shown).
     */
    fun updateMoreBetsSectionOpenState(bookieCode: String, isOpen: Boolean) {
        isMoreBetsSectionOpen[bookieCode] = isOpen
    }

    /**
     * Reset selections and more-bets section open states for the betting provider.
     */
    fun resetBookieSectionOpenStates(bookieCode: String) {
        isSelectionsSectionOpen.remove(bookieCode)
        isMoreBetsSectionOpen.remove(bookieCode)
    }

    /**
     * Reset whether offers section is open (shown).
     */
    fun resetOffersSectionOpenState() {
        isOffersSectionOpen = false
    }

    /**
     * Update whether offers section is open (shown).
     */
    fun setOffersSectionOpenState(isOffersSectionOpen: Boolean) {
        this.isOffersSectionOpen = isOffersSectionOpen
    }

    /**
     * Remove selected freebet (and its stake) from the bet it is applied to.
     */
    fun deselectFreeBet(bookieCode: String?, freeBetId: String) {
        if (!isSameBookie(bookieCode)) return
        // Only the first bet holding this free bet is cleared, and its stake is removed with it.
        val key = freeBetPerBet.keys.firstOrNull {
            freeBetPerBet[it]?.freeBetId == freeBetId
        }
        if (key != null) {
            freeBetPerBet.remove(key)
            stakePerBet.remove(key)
        }
    }

    /**
     * Flag whether the freebet provided is selected for any bet.
     */
    fun isFreeBetSelected(bookieCode: String?, freeBetId: String): Boolean {
        if(!isSameBookie(bookieCode)) return false
        return freeBetPerBet.values.any { it?.freeBetId == freeBetId }
    }

    /**
     * Clear all bet states (stakes, freebets, each-way, bonus balances, selected bet identifier).
     */
    fun clear() {
        // Errors for every provider are dropped as well, while the selection and more-bets open
        // states are kept.
        bogOfferIds = listOf()
        stakePerBet.clear()
        freeBetPerBet.clear()
        eachWaySelectedPerBet.clear()
        handicapOverrides.clear()
        bonusBalance = null
        bookieCodeSelected = null
        selectedBetIdentifier = null
        resetOffersSectionOpenState()
        clearErrors()
    }

    /**
     * Clear errors for specific betting provider.
     */
    fun clearErrors(bookieCode: String? = null) {
        if (bookieCode != null) errors.remove(bookieCode)
        else errors.clear()
    }

    /**
     * Clear inner states for the specific bet.
     */
    fun clearBetStates(bookmakerCode: String, betIdentifier: String, isMystery: Boolean){
        // Ignored unless the code matches the selected provider; the overload below has no such
        // check.
        if (!isSameBookie(bookmakerCode)) return
        clearBetStates(betIdentifier, isMystery)
    }

    /**
     * Retrieve current override for handicap/spread for betting provider.
     */
    fun getHandicapOverride(betIdentifier: String, bookmakerCode: String) : String?{
        // Keyed by the plain bet identifier without the single/multiple prefix, and not touched by
        // clearBetStates or clearComplexBetsState.
        return handicapOverrides[betIdentifier]?. get(bookmakerCode)
    }

    /**
     * Set handicap/spread override for specific betting provider.
     */
    fun setHandicapOverride(value: String?, betIdentifier: String, bookmakerCode: String) {
        // A blank value counts as removal. Removing the last override leaves an empty inner map
        // for the bet identifier.
        if (value.isNullOrBlank()) {
            handicapOverrides[betIdentifier]?.remove(bookmakerCode)
        } else {
            if (handicapOverrides[betIdentifier] == null) {
                handicapOverrides[betIdentifier] = mutableMapOf()
            }
            handicapOverrides[betIdentifier]?.put(bookmakerCode, value)
        }
    }

    /**
     * Clear all section open/closed states associated with betting provider.
     */
    fun clearBookieSectionOpenStates() {
        isSelectionsSectionOpen.clear()
        isMoreBetsSectionOpen.clear()
    }

    /**
     * Clear all user selected inner states (stakes, eachways, etc) from multiples sequences.
     */
    fun clearComplexBetsState() {
        // Only multiple-keyed entries are removed; mystery-keyed entries, handicap overrides and
        // the bonus balance are kept.
        listOf(stakePerBet, freeBetPerBet, eachWaySelectedPerBet).forEach { map ->
            map.keys.removeAll { key ->
                isKeyForMultipleBet(key)
            }
        }
    }

    /**
     * Clear inner states (stake, free bet and each-way) for specific bet.
     */
    fun clearBetStates(betIdentifier: String, isMystery: Boolean) {
        val key = prefixKey(betIdentifier, isMystery)
        stakePerBet.remove(key)
        freeBetPerBet.remove(key)
        eachWaySelectedPerBet.remove(key)
    }

    companion object {
        private const val MULTIPLE_KEY_PREFIX = "&multiple_"
        private const val SINGLE_KEY_PREFIX = "&single_"

        /**
         * Mystery bets are stored under the single prefix and all others under the multiple
         * prefix. For example, ("abc", true) gives "&single_abc" and ("abc", false) gives
         * "&multiple_abc", so both kinds can share one identifier.
         */
        fun prefixKey(key: String, isMystery: Boolean) : String =
            if (isMystery) SINGLE_KEY_PREFIX + key else MULTIPLE_KEY_PREFIX + key


        fun isKeyForSingleBet(key: String) = key.startsWith(SINGLE_KEY_PREFIX)
        fun isKeyForMultipleBet(key: String) = key.startsWith(MULTIPLE_KEY_PREFIX)

        /**
         * Both prefixes are stripped, e.g. "&multiple_treble" gives "treble".
         */
        fun getIdFromKey(key: String) = getIdFromMultipleKey(getIdFromSingleKey(key))
        fun getIdFromSingleKey(key: String) = key.replace(SINGLE_KEY_PREFIX, "")
        fun getIdFromMultipleKey(key: String) = key.replace(MULTIPLE_KEY_PREFIX, "")
    }

}
