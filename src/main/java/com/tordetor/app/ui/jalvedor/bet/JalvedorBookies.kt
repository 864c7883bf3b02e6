/*
 * Builds adapter data for a jalvedor's bookies. The constructor keeps only the odds lists whose
 * size equals the number of bets, wraps each kept bookie in a JalvedorViewModel, and files it as
 * promoted when its code is in bookieCodes. It then sorts if asked. The position methods
 * (getPosition, indexOfBookie, getBookieAt, getHeaderType, getItemCount) all derive rows from the
 * two separator offsets, so they must stay in step with each other. Most members are @Synchronized
 * on the instance, and they share the two mutable lists with the sort and move calls.
 */
package com.tordetor.app.ui.jalvedor.bet

import app.jalvedor.accumulator.JalvedorError
import app.betting.model.MultipleBet
import app.model.Odd
import app.model.OddsFormat
import app.betting.BookmakerOffer
import com.tordetor.app.ui.views.adapters.jalvedor.BookieItemType
import com.tordetor.app.utils.common.BettingUtils
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerFreeBet
import com.tordetor.domain.model.response.tordetor.market.Bet
import java.util.Collections

/**
 * Splits a jalvedor's bookies into promoted and other lists and maps them to adapter rows: a
 * promoted header, the promoted bookies, an other header, then the rest. Each header row exists
 * only when its list is non-empty.
 */
class JalvedorBookies() {

    /**
     * Only stored and read back through setForceOrder and isForceOrder; nothing in this class acts
     * on it.
     */
    private var forceOrder: Boolean = false

    var oddsFormat: OddsFormat = OddsFormat.DECIMAL
        private set

    // The live list, so later sort or move calls change it.
    val promotedBookies = mutableListOf<JalvedorViewModel>()
    /**
     * The non-promoted bookies, which are laid out after the promoted block and its own header.
     */
    val bookies = mutableListOf<JalvedorViewModel>()

    /**
     * Decides promotion in createBookies; listOfBookiesToPromote does not.
     */
    private var bookieCodes: List<String>? = null

    private var betIds: List<Long>? = null
    private var bets: List<Bet>? = null
    private var lockedBets: List<Bet>? = null

    private var bookieBets: Map<String, List<MultipleBet>>? = null
    /**
     * Holds only the entries kept by filterBetsByCount.
     */
    private var bookieOdds: Map<String, List<Odd>>? = null

    private var bookieInfos: List<BookmakerOffer>? = null

    constructor(
        bookieCodes: List<String>?,
        betIds: List<Long>?,
        bets: List<Bet>?,
        lockedBets: List<Bet>?,
        bookieBets: Map<String, List<MultipleBet>>?,
        odds: Map<String, List<Odd>>?,
        oddsFormat: OddsFormat,
        bookieInfos: List<BookmakerOffer>?,
        freeBets: Map<String, List<BookmakerFreeBet>>?,
        shouldSort: Boolean,
        listOfBookiesToPromote: List<String>,
        betErrors: Map<String, List<JalvedorError>>?,
        getBookieCallback: (bookieCode: String) -> Bookmaker?
    ) : this() {
        this.bookieCodes = bookieCodes
        this.betIds = betIds
        this.bets = bets
        this.lockedBets = lockedBets
        this.bookieBets = bookieBets
        //if the list of selections for a bookie does not match the size of the current selections we ignore it
        this.bookieOdds = filterBetsByCount(odds).toMap()
        this.oddsFormat = oddsFormat
        this.bookieInfos = bookieInfos
        // This checks the raw odds, so if every entry was filtered out, createBookies just
        // iterates an empty map.
        if (odds != null && odds.isNotEmpty()) {
            createBookies(bookieCodes, oddsFormat, freeBets, bookieInfos, listOfBookiesToPromote, betErrors, getBookieCallback)
        }
        if (shouldSort) {
            this.sort()
        }
    }

    private fun filterBetsByCount(map: Map<String, List<Odd>>?): Map<String, List<Odd>> {
        return map?.filterValues {
            // Elvis binds tighter than ==, so this is size == (bets size or 0). With 3 bets, {A: 3
            // odds, B: 2 odds} keeps only A.
            it.size == bets?.size ?: 0
        } ?: mapOf()
    }

    private fun createBookies(
        bookieCodes: List<String>?,
            oddsFormat: OddsFormat,
            freeBets: Map<String, List<BookmakerFreeBet>>?,
            bookieInfos: List<BookmakerOffer>?,
            promoteList: List<String>,
            betErrors: Map<String, List<JalvedorError>>?,
        bookieCallback: (bookieCode: String) -> Bookmaker?
    ) {

        // Each kept bookie gets its own multiple bets, free bets (an empty list when absent), the
        // offers matching its code, and its errors.
        bookieOdds?.forEach {
            val bookie = JalvedorViewModel(
                it.key,
                    bookieCallback,
                    betIds,
                    bets,
                bookieBets?.get(it.key),
                lockedBets, it.value, oddsFormat, freeBets?.get(it.key) ?: mutableListOf(), bookieInfos?.filter { bi -> bi.bookmakerCode == it.key },
                promoteList,
                    betErrors?.get(it.key)
            )
            //don't add to the sorted list if they are also in the promoted list
            if (bookieCodes != null && bookieCodes.contains(it.key)) {
                promotedBookies.add(bookie)
            } else {
                bookies.add(bookie)
            }
        }
    }

    @Synchronized
    private fun needsPromotion(arrayList: List<JalvedorViewModel>?, listOfBookiesToPromote: List<String>): Boolean {
        var i = 0

        if (arrayList == null) {
            return false
        }

        if (arrayList.size < 2) {
            return false
        }

        while (i < arrayList.size - 1) {
            val current = arrayList[i].singleSelection?.odds?.decimal
            val next = arrayList[i + 1].singleSelection?.odds?.decimal
            // if either value is null we can't promote
            if (current == null || next == null) {
                return false
            }

            // the next bookie offers better odds than the current one
            if (next > current) {
                return true
            }
            // if the odds are equal, use the preferred bookmaker order to determine if we can promote
            else if (next == current && !BettingUtils.isPreferredBookmaker(arrayList[i].bookmakerDetails, arrayList[i + 1].bookmakerDetails, listOfBookiesToPromote)) {
                return true
            }
            i++
        }

        return false
    }

    @Synchronized
    fun moveBookieToBottom(bookieCode: String) {
        // Find the index of the bookie in the promoted bookies
        val index = promotedBookies.indexOfFirst { it.bookieCode == bookieCode }

        // The promoted list is searched first; a code in neither list is a no-op. Matching here
        // uses bookieCode, while other lookups use bookmakerDetails?.bookmakerCode.
        if(index == -1) {
            // The bookie is not in the promoted bookies
            // Find the index of the bookie in the normal bookies
            val heapIndex = bookies.indexOfFirst { it.bookieCode == bookieCode }

            // If the bookie is found in the normally list of bookies, move it to the bottom
            if (heapIndex != -1) {
                val c = bookies.removeAt(heapIndex)
                bookies.add(c)
            }
            return
        }

        // Remove the bookie from its current position
        val c = promotedBookies.removeAt(index)
        // Add the bookie to bottom
        promotedBookies.add(c)
    }

    /**
     * Uses the natural order of JalvedorViewModel and returns this for chaining.
     */
    @Synchronized
    fun sort(): JalvedorBookies {
        //do the sort only if there are at least 2 items
        promotedBookies.sort()
        // Each list is sorted on its own, so a bookie never moves between promoted and other.
        bookies.sort()
        return this
    }

    /**
     * Sorts the promoted bookies by their positions in promotedBookiesList
     * and the other bookies by their positions in supportedBookiesList.
     */
    @Synchronized
    fun sortByOrder(promotedBookiesList: List<JalvedorViewModel>?, supportedBookiesList: List<JalvedorViewModel>?) {
        // Does nothing unless both reference lists are given.
        if (promotedBookiesList != null && supportedBookiesList != null) {
            // associate keeps the last index when a code repeats.
            val indexMap: Map<String?, Int> = promotedBookiesList.withIndex().associate { (index, bookmakerVm) ->
                bookmakerVm.bookmakerDetails?.bookmakerCode to index
            }
        if (promotedBookies.size > 1) {
            // Bookies missing from the map get a null index, and compareValues orders null first,
            // so unknown bookies move to the front.
            promotedBookies.sortWith(BookieOrderComparator<JalvedorViewModel>(indexMap))
        }
        val bookieIndexMap: Map<String?, Int> = supportedBookiesList.withIndex().associate { (index, bookmakerVm) ->
            bookmakerVm.bookmakerDetails?.bookmakerCode to index
        }
        if (bookies.size > 1) {
            bookies.sortWith(BookieRankComparator<JalvedorViewModel>(bookieIndexMap))
        }
        }
    }

    /**
     * Casts to JalvedorViewModel, so it only works on lists of that type.
     */
    class BookieOrderComparator<T>(private val order: Map<String?, Int>) : Comparator<T> {
        override fun compare(o1: T, o2: T) = compareValues(order[(o1 as JalvedorViewModel).bookmakerDetails?.bookmakerCode], order[(o2 as JalvedorViewModel).bookmakerDetails?.bookmakerCode])
    }

    class BookieRankComparator<T>(private val order: Map<String?, Int>) : Comparator<T> {
        override fun compare(o1: T, o2: T) = compareValues(order[(o1 as JalvedorViewModel).bookmakerDetails?.bookmakerCode], order[(o2 as JalvedorViewModel).bookmakerDetails?.bookmakerCode])
    }

    fun setForceOrder(force: Boolean) {
        forceOrder = force
    }

    @Synchronized
    fun canPromote(listOfBookiesToPromote: List<String>): Boolean {
        // Each list is checked alone; the last promoted bookie is never compared with the first
        // other one.
        return needsPromotion(promotedBookies, listOfBookiesToPromote) || needsPromotion(bookies, listOfBookiesToPromote)
    }

    @Synchronized
    fun setBookieData(bookieData: Map<String, List<BookmakerFreeBet>>?) {
        // A null map changes nothing; codes with no matching bookie are skipped.
        if (bookieData == null) {
            return
        }

        for ((key, value) in bookieData) {
            val bookie = promotedBookies.find { it.bookmakerDetails?.bookmakerCode == key }
                ?: bookies.find { it.bookmakerDetails?.bookmakerCode == key }
            bookie?.bookmakerList = value
        }
    }

    fun getAllBookies(): List<JalvedorViewModel> {
        // Puts the other bookies before the promoted ones, which is the reverse of the adapter row
        // order.
        return bookies + promotedBookies
    }

    val bestBookie: JalvedorViewModel?
        @Synchronized get() {
            if (bookies.size > 1) {
                // With one bookie it is returned directly; with none, the result is null. Only the
                // other list is considered.
                return Collections.max(bookies, JalvedorViewModel.comparator)
            }
            if (bookies.size > 0) {
                return bookies[0]
            }
            return null
        }

    val bestPromotedBookie: JalvedorViewModel?
        @Synchronized get() {
            if (promotedBookies.size > 1) {
                return Collections.max(promotedBookies, JalvedorViewModel.comparator)
            } else if (promotedBookies.size > 0) {
                return promotedBookies[0]
            }
            return null
        }

    @Synchronized
    fun getPosition(bookieCode: String): Int {
        // With 2 promoted and 3 other bookies, the rows are: header 0, promoted 1-2, other header
        // 3, others 4-6. The second other bookie gives 2+1+1+1=5.
        var index = 0
            for (bookmakerVm in promotedBookies) {
                if (bookmakerVm.bookmakerDetails?.bookmakerCode == bookieCode) {
                    return index + getPromotedSeparatorOffset()
                }
                index ++
            }
            index += getPromotedSeparatorOffset() + getBookieSeparatorOffset()
            for (bookmakerVm in bookies) {
                if (bookmakerVm.bookmakerDetails?.bookmakerCode == bookieCode) {
                    return index
                }
                index ++
            }
            return -1
        }

    @Synchronized
    fun getBookieAt(position: Int): JalvedorViewModel {

        // position must be a bookie row, not a header. In the 2+3 layout, position 5 gives i=4,
        // which maps to bookies[4-2-1], that is bookies[1].
        val i = position - getPromotedSeparatorOffset()

        return if (getPromotedCount() > 0 && i < getPromotedCount()) promotedBookies[i] else bookies[(i - getPromotedCount()) - getBookieSeparatorOffset()]
    }

    @Synchronized
    fun findBookie(code: String?): JalvedorViewModel? {

        // A null code also matches bookies whose details or code are null.
        val bookieFoundAsPromoted = promotedBookies.find { it.bookmakerDetails?.bookmakerCode == code }

        if(bookieFoundAsPromoted != null)
            return bookieFoundAsPromoted

        return bookies.find { bookie -> bookie.bookmakerDetails?.bookmakerCode == code }

    }


    @Synchronized
    fun getItemCount(): Int {
        // Unlike getCount, this ignores whether any bets exist.
        return getPromotedSeparatorOffset() + getPromotedCount() + getBookieSeparatorOffset() + bookieCount
    }

    fun isForceOrder(): Boolean {
        return forceOrder
    }

    @Synchronized
    fun getHeaderType(position: Int): Int {

        // In the 2+3 layout, firstPromoted=1, lastPromoted=2 and otherHeaderPosition=3. With no
        // promoted bookies, both promoted bounds are -1, so position 0 becomes the other header.
        val promotedHeaderPosition = if (position == 0 && getPromotedCount() > 0) 0 else -1
        val firstPromoted = if (getPromotedSeparatorOffset() > 0) 1 else -1
        val lastPromoted = if (firstPromoted != -1) (getPromotedCount() + firstPromoted) - 1 else -1
        val otherHeaderPosition = if (getBookieSeparatorOffset() > 0) getPromotedSeparatorOffset() + getPromotedCount() else -1

        return when {
            position == promotedHeaderPosition -> BookieItemType.YOUR_BOOKIE_HEADER.viewType
            firstPromoted > position || lastPromoted < position ->
                if (position == otherHeaderPosition) BookieItemType.OTHER_BOOKIE_HEADER.viewType else BookieItemType.BOOKIES.viewType
            else -> BookieItemType.BOOKIES.viewType
        }
    }

    @Synchronized
    fun getCount(): Int {
        // Returns 0 when there are no bets, including locked ones, even if bookies exist.
        return if (isEmpty()) 0 else getPromotedCount() + bookieCount + getPromotedSeparatorOffset() + getBookieSeparatorOffset()
    }





    val bookieCount: Int
        /**
         * Counts only the other bookies, not the promoted ones.
         */
        @Synchronized get() = bookies.size

    @Synchronized
    private fun getBookieSeparatorOffset(): Int {
        return if (bookieCount > 0) 1 else 0
    }



    @Synchronized
    fun indexOfBookie(bookmakerCode: String?): Int {
        // Uses the same layout as getPosition: the promoted header takes row 0 when present.
        var promotedBookieIndex: Int = getPromotedSeparatorOffset()

        for (bookie in promotedBookies) {
            if (bookie.bookmakerDetails?.bookmakerCode == bookmakerCode) {
                return promotedBookieIndex
            }
            promotedBookieIndex += 1
        }

        var standardBookieIndex: Int = promotedBookieIndex + getBookieSeparatorOffset()

        for (bookie in bookies) {
            if (bookie.bookmakerDetails?.bookmakerCode == bookmakerCode) {
                return standardBookieIndex
            }
            standardBookieIndex += 1
        }

        return -1
    }

    @Synchronized
    fun getBetsCopy(): List<Bet>? {
        // Returns a snapshot; getBets returns the held list itself.
        return bets?.toList()
    }

    fun getBets(): List<Bet>? {
        return bets
    }

    val betCount: Int
        @Synchronized get() = bets?.size ?: 0

    /**
     * Adds locked bets, which betCount leaves out.
     */
    fun getTotalBetCount(): Int {
        return betCount + (lockedBets?.size ?: 0)
    }

    @Synchronized
    fun getListSize(): Int {
        // Counts bookie rows only, without headers.
        return getPromotedCount() + bookieCount
    }

    @Synchronized
    fun getPromotedCount(): Int {
        return promotedBookies.size
    }

    @Synchronized
    private fun getPromotedSeparatorOffset(): Int {
        return if (getPromotedCount() > 0) 1 else 0
    }

    @Synchronized
    fun hasPromotedBookies(): Boolean {
        // Not a size check: it is true only when some promoted bookie reports shared subevents,
        // and an empty list gives false.
        return promotedBookies.any {
            it.hasSharedSubevents()
        }
    }


    @Synchronized
    fun isEmpty(): Boolean {
        // Based on bets, not bookies: 0 bets plus 1 locked bet is not empty.
        return getTotalBetCount() < 1
    }

}
