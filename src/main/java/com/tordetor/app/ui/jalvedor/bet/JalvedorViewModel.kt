package com.tordetor.app.ui.jalvedor.bet

import app.jalvedor.accumulator.Accumulator
import app.jalvedor.accumulator.JalvedorError
import app.betting.BookmakerOffer
import app.betting.model.MultipleBet
import app.model.Odd
import app.model.OddsFormat
import app.model.PriceType
import app.text.getHandicap
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.math.BigDecimal
import java.math.BigInteger

class JalvedorViewModel
/**
 * Constructor for [JalvedorViewModel].
 *
 * @param listOfBookiesToPromote the preferred bookmakers to promote
 */
constructor(
    val bookieCode: String, private val getBookmakerCallback: (String) -> Bookmaker?,
    private val betIds: List<Long>?, private val bets: List<Bet>?, private val offers: List<MultipleBet>?, private val extraBets: List<Bet>?,
    private val odds: List<Odd>?, val oddsFormat: OddsFormat, betBookmakerList: List<BookmakerFreeBet>?,
    betBettingOffers: List<BookmakerOffer>?, private val listOfBookiesToPromote: List<String>, jalvedorErrors: List<JalvedorError>?
) : Comparable<JalvedorViewModel> {
    var bookmakerList: List<BookmakerFreeBet>? = betBookmakerList
    var bettingOffers: List<BookmakerOffer>? = betBettingOffers
        private set

    /**
     * Indicates if this bet is selected
     *
     * @param selected true to select this bet or false to filter it out
     */
    var isSelected: Boolean = false
    val currencySign: String

    init {
        bookmakerDetails?.balance
    }

    val identifiedBets: List<JalvedorError>? = jalvedorErrors?.filter { !it.betIdentifier.isNullOrBlank() }
    private val unidentifiedBets: List<JalvedorError>? = jalvedorErrors?.filter { it.betIdentifier.isNullOrBlank() }
    val betLines: List<BetSelection>
    val offerSelections: MutableList<JalvedorSelection>
    var singleSelection: JalvedorSelection?
        private set

    init {
        // Only the identified errors that should display inline under a bet row
        val inlineErrors = identifiedBets?.filter { JalvedorError.shouldDisplayInline(it.code) }
        betLines = buildBetLines(odds, bets, extraBets, betIds, inlineErrors)
        offerSelections = buildOfferSelections(offers, inlineErrors)
        singleSelection = createSingleSelection(odds, bets, offerSelections, inlineErrors)
    }

    init {
        // Falls back to "£" unless the bookmaker is authenticated and has its own sign. The
        // callback runs on each call, so the three lookups may see different bookmaker states.
        this.currencySign = if (bookmakerDetails?.isAuth == true && bookmakerDetails?.currencySign != null) bookmakerDetails?.currencySign ?: "£"
            else "£"
    }

    /**
     * Creates the single selection.
     *
     * @return [JalvedorSelection]
     */
    private fun createSingleSelection(
        odds: List<Odd>?, bets: List<Bet>?, offerSelections: MutableList<JalvedorSelection>, errors: List<JalvedorError>?
    ): JalvedorSelection {
        // More than one bet gives a combined "Singles" row. Otherwise a null or empty bets list
        // gives no first bet.
        if (countBets() > 1) {
            // Carries only the bookmaker code; the combined Singles row has no price of its own.
            val singlesOdd = Odd(
                bookmakerDetails?.bookmakerCode,
                0,
                null,
                null,
                PriceType.UNKNOWN,
                false,
                null,
                0,
                null,
                null,
                null,
                false,
                emptyList()
            )

            val hasSelected = if (hasSelectedBetLines()) {
                true
            } else {
                false
            }

            val singles = JalvedorSelection(0, "Singles", singlesOdd, hasSelected)

            // When not authenticated and two bets share a subevent, no offer rows are kept and the
            // plain Singles row is used.
            if (!isAuthenticated && hasSharedSubevents()) {
                // Not authenticated with shared subevents: drop every offer
                offerSelections.clear()
            } else {
                // An offer with numberOfLines 1 counts as the single.
                val existing = offerSelections.find { it.isSingle }
                if (existing != null) {
                    // When authenticated with shared subevents, offers are dropped. Otherwise the
                    // Singles row takes the existing single's place at the top, and the existing
                    // single becomes singleSelection.
                    if (isAuthenticated && hasSharedSubevents()) {
                        // Drop every offer and keep only the Singles row
                        offerSelections.clear()
                        return singles
                    } else {
                        // Put Singles at the top and use the existing single
                        offerSelections.remove(existing)
                        offerSelections.add(0, singles)
                        return existing
                    }
                }
            }

            return singles
        } else {
            val firstBet = bets?.firstOrNull()
            // With no bet the id is 0, so odds are looked up for bet id 0.
            val firstBetId = firstBet?.betId ?: 0

            val singlesOdd = findOddsByBetId(firstBetId)
            val hasUnavailableOdds = singlesOdd?.isSuspended ?: false

            val handicap = firstBet?.betName?.getHandicap()
            val single = JalvedorSelection(0, "Single", singlesOdd, hasUnavailableOdds, handicap)

            // Add any unavailable bet Errors to the single selection.
            val singleBetError = errors?.filter { it.betIdentifier == firstBet?.betId.toString() } ?: listOf()
            single.addErrors(singleBetError)
            return single
        }
    }

    /**
     * Builds the list of subevent selections when multiple offers are available.
     *
     * @param offers         the list multiple bets available
     * @param unavailableBets the list of unavailable bet Errors
     * @return the list of [JalvedorSelection]
     */
    private fun buildOfferSelections(
        offers: List<MultipleBet>?, unavailableBets: List<JalvedorError>?
    ): MutableList<JalvedorSelection> {
        val offerSelections = ArrayList<JalvedorSelection>()
        // Offer rows exist only for two or more bets; with fewer, the list stays empty.
        if (countBets() < 2) return offerSelections

        offers?.forEach { offer ->
            val offerSelection = JalvedorSelection(offer.numberOfLines, offer.betType, offer.odds, hasSelectedBetLines())
            // Offer errors are matched on the bet type, not on a bet id.
            val offerBetErrors = unavailableBets?.filter { it.betIdentifier == offer.betType } ?: listOf()
            offerSelection.addErrors(offerBetErrors)

            offerSelections.add(offerSelection)
        }
        // JalvedorSelection.compareTo always returns 0, and this sort is stable, so offers keep
        // their incoming order.
        offerSelections.sort()

        return offerSelections
    }

    /**
     * Builds the list of bet line subevent selections.
     *
     * @param odds               the list odds associated with the list of bet
     * @param selectedBets       the list of selected bet lines
     * @param unselectedBets     the list of unselected bet lines
     * @param selectedBetIds     the list of bet line ids
     * @param unavailableBetErrors the list of unavailable bet Errors
     * @return the list of [BetSelection]
     */
    private fun buildBetLines(
        odds: List<Odd>?, selectedBets: List<Bet>?, unselectedBets: List<Bet>?, selectedBetIds: List<Long>?, unavailableBetErrors: List<JalvedorError>?
    ): MutableList<BetSelection> {
        val betLines = ArrayList<BetSelection>()
        selectedBets?.forEach { bet ->
            val betIndex = BigInteger.valueOf(selectedBetIds?.indexOf(bet.betId)?.toLong() ?: 0)
            val betOdds = findOddsByBetId(bet.betId)
            val selection = BetSelection(bet, true, betIndex, betOdds)

            val betLineBetErrors = unavailableBetErrors?.filter { it.betIdentifier == bet.betId.toString() } ?: listOf()
            selection.addErrors(betLineBetErrors)

            betLines.add(selection)
        }
        unselectedBets?.forEach { bet ->
            val betIndex = BigInteger.valueOf(selectedBetIds?.indexOf(bet.betId)?.toLong() ?: 0)
            // Unselected bets get no odds and no errors attached.
            betLines.add(BetSelection(bet, false, betIndex, null))
        }
        betLines.sort()
        return betLines
    }

    // Recomputed from the current odds on every access.
    private val accumulatorOdds: Odd
        get() = Accumulator.calculateOdds(bookmakerDetails?.bookmakerCode, odds, null)

    /**
     * Indicates whether there is any selected bet line or not.
     *
     * @return true if there is at least one selected bet line, or false otherwise
     */
    fun hasSelectedBetLines(): Boolean {
        return countSelectedLines() > 0
    }

    /**
     * Gets all errors: the ones not tied to a bet first, then the ones tied to a bet.
     *
     * @return list of [JalvedorError]
     */
    val jalvedorErrors: List<JalvedorError>
        get() {
            val errorBets = java.util.ArrayList<JalvedorError>()
            errorBets.addAll(unidentifiedBets ?: emptyList<JalvedorError>())
            errorBets.addAll(identifiedBets ?: emptyList<JalvedorError>())
            return errorBets
        }

    /**
     * @param includeFreebets whether to include offers of type "bog"
     * @return the number of betting offers available
     */
    fun countBettingOffers(includeFreebets: Boolean = true): Int {
        val filteredOffers = getFilteredOffers(includeFreebets)
        return filteredOffers?.size ?: 0
    }

    /**
     * @param includeFreebets whether to include offers of type "bog"
     * @return true if there is at least one betting offer
     */
    fun hasBettingOffers(includeFreebets: Boolean = true): Boolean {
        return countBettingOffers(includeFreebets) != 0
    }

    /**
     * Orders by descending decimal odds of the single selection; when these are equal,
     * the preferred bookmaker comes first.
     */
    override fun compareTo(other: JalvedorViewModel): Int {
        var compare = 0
        // Other's price is compared against this one, which gives descending order. For example,
        // this 2.5 and other 3.0 gives 1, so this sorts after. A missing price on either side
        // counts as 0.
        compare = (other.singleSelection?.odds?.decimal ?: BigDecimal.valueOf(0)).compareTo(singleSelection?.odds?.decimal ?: BigDecimal.valueOf(0))
        // Ties give -1 when this bookmaker is preferred over other, 1 when other is preferred, 0 otherwise.
        if (compare == 0) compare = if (BettingUtils.isPreferredBookmaker(bookmakerDetails, other.bookmakerDetails, listOfBookiesToPromote)) -1
            else if (BettingUtils.isPreferredBookmaker(other.bookmakerDetails, bookmakerDetails, listOfBookiesToPromote)) 1
            else 0

        return compare
    }

    /** Houses static factory methods for JalvedorViewModel */
    companion object Factory {
        /**
         * Comparator constant.
         */
        private val oddsComparator: JalvedorOddsComparator = JalvedorOddsComparator()

        /**
         * Comparator for odds.
         */
        val comparator: JalvedorOddsComparator
            get() {
                // Every caller shares one comparator instance.
                return oddsComparator
            }

        /**
         * Copy the view model and replace its odds.
         *
         * @param oldViewModel           the old [JalvedorViewModel]
         * @param odds                   the new odds
         * @param listOfBookiesToPromote the preferred bookmakers to promote
         * @return new [JalvedorViewModel]
         */
        fun copyWithOdds(
            oldViewModel: JalvedorViewModel, odds: List<Odd>?, listOfBookiesToPromote: List<String>
        ): JalvedorViewModel {
            // The errors passed on are the merged list. The new instance splits them again by
            // blank identifier, so both groups survive, with the unidentified ones listed first.
            return JalvedorViewModel(
                oldViewModel.bookieCode,
                oldViewModel.getBookmakerCallback,
                oldViewModel.betIds,
                oldViewModel.bets,
                oldViewModel.offers,
                oldViewModel.extraBets,
                odds,
                oldViewModel.oddsFormat,
                oldViewModel.bookmakerList,
                oldViewModel.bettingOffers,
                listOfBookiesToPromote,
                oldViewModel.jalvedorErrors
            )
        }

        /**
         * Copy the view model and replace its multiple bets and errors.
         *
         * @param oldViewModel  the old [JalvedorViewModel]
         * @param jalvedorErrors the new errors
         * @param bets          the new multiple bets
         * @return new [JalvedorViewModel]
         */
        fun copyWithBets(
            oldViewModel: JalvedorViewModel, jalvedorErrors: List<JalvedorError>?, bets: List<MultipleBet>?
        ): JalvedorViewModel {
            // Keeps the old promoted bookmakers; only the multiple bets and the errors change.
            return JalvedorViewModel(
                oldViewModel.bookieCode,
                oldViewModel.getBookmakerCallback,
                oldViewModel.betIds,
                oldViewModel.bets,
                bets,
                oldViewModel.extraBets,
                oldViewModel.odds,
                oldViewModel.oddsFormat,
                oldViewModel.bookmakerList,
                oldViewModel.bettingOffers,
                oldViewModel.listOfBookiesToPromote,
                jalvedorErrors
            )
        }
    }

    fun hasBalance(): Boolean {
        // Parses as (isAuth ?: false) && balance != null, so it is true only when authenticated
        // and a balance is present.
        return bookmakerDetails?.isAuth ?: false && bookmakerDetails?.balance != null
    }

    fun getFilteredOffers(includeFreebets: Boolean): List<BookmakerOffer>? {

        return if (includeFreebets) {
            bettingOffers
        } else bettingOffers?.filter { it.offerType != "bog" }
    }
    // True only when all bets share exactly one subevent id. Null bets give false.
    fun hasSingleSubevent(): Boolean { return bets?.map { it.subeventId }?.toSet()?.count() == 1 }
    fun allLinesUnselected(): Boolean {
        return betLines.all { it.isUnavailable }
    }
    fun allLinesSameIndex(): Boolean {
        // An empty betLines list gives true.
        val categoryGroupId = betLines.firstOrNull()?.categoryGroupId
        return betLines.all { it.categoryGroupId == categoryGroupId }
    }
    // Parses as (distinct subevents ?: 0) < countBets(). For example, subevent ids [10, 10, 11]
    // give 2 < 3, which is true. Null bets give 0 < 0, which is false.
    fun hasSharedSubevents(): Boolean { return bets?.map { it.subeventId }?.toSet()?.count() ?: 0 < countBets() }
    fun findOddsByBetId(betId: Long): Odd? { return odds?.find { it.betId == betId }   }

    val bonusBalance: String? get() = bookmakerDetails?.bonusBalance

    fun hasBonusBalance(): Boolean {
        // Parses as (doubleBonusBalance ?: 0.0) > 0.0, so a missing bonus counts as none.
        return bookmakerDetails?.doubleBonusBalance ?: 0.0 > 0.0
    }

    fun countSelectedLines(): Int { return betLines.count { it.isUnavailable } }
    fun hasEachwayDenominator(): Boolean { return accumulatorOdds.isEachway }
    val firstBet: Bet? get() = bets?.firstOrNull()
    fun countBets(): Int { return bets?.count() ?: 0 }
    fun countAllBets(): Int { return countBets() + (extraBets?.count() ?: 0) }

    // The bookmaker is looked up again through the callback on every call and is never cached.
    val bookmakerDetails: Bookmaker? get() = getBookmakerCallback(bookieCode)
    val isAuthenticated: Boolean get() = bookmakerDetails?.isAuth == true
}
