/*
 * Holds one selectable bet of a betting market together with its odds from each bookmaker. A Bet
 * is built from JSON through the Gson annotations, from a parcel, or by the companion's from
 * factories. Those factories map other models and fill every field they lack with zero, an empty
 * string or null. Odds are stored in the constructor list betOdds and read through odds, a lazily
 * created synchronized view over that same list. bestOdd, getOddsFor, replaceOdds and
 * updateOddsWithBetID lock on the Bet, so each search and the change that follows it see one
 * unchanged list. writeToParcel and createFromParcel work by position, so both must keep the same
 * field order.
 */
package com.tordetor.domain.model.response.tordetor.market

import android.os.Parcel
import android.os.Parcelable
import app.model.BookmakerCode
import app.model.Odd
import app.model.OddsSource
import app.model.PriceType
import app.model.TipsterTip
import app.banner.Banner
import app.betting.Broadcast
import app.betting.report.BetSelection
import app.betting.report.OddsReport
import app.bet.recommended.BetDetail
import app.bet.recommended.RecommendedTip
import app.core.shared.utils.odds.findBestOdd
import com.google.gson.annotations.SerializedName
import com.tordetor.domain.model.bookmaker.Bookmaker
import kotlinx.android.parcel.IgnoredOnParcel
import java.math.BigDecimal
import java.util.Collections
import java.util.Date

/**
 * Parcelled by hand: every field in declaration order through writeValue, the broadcast as its
 * two strings.
 */
data class Bet(
  val categoryId: Int,
  var categoryGroupId: Int,
  val betId: Long,
  val betName: String?,
  val subeventId: Long,
  val subeventName: String,
  val eventId: Long,
  val eventName: String?,
  val startTime: Date?,
  val marketId: Long,
  val marketName: String,
  val suggestedStake: String?,
  val currency: String?,
  val bestOddsPosition: Int?,
  @SerializedName(value = "odds")
  private val betOdds: MutableList<Odd>?,
  val genericName: String?,
  val marketGenericNameSequence: String?,
  val betAlternateName: String?,
  val bestOddsFractional: String?,
  val bestOddsUS: String?,
  val bestOddsDecimal: BigDecimal?,
  var bestOddsBookies: String?,
  val betResult: OddsSelection?,
  val stats: RaceRunner?,
  val marketReports: List<OddsReport>?,
  val categoryGroupName: String?,
  var bookmaker: Bookmaker? = null,
  var bookmakerCode: String? = null,
  @SerializedName(value = "bettypeId", alternate = ["betTypeId"])
  var betTypeId: Long? = null,
  val subeventType: String? = null,
  val cardId: Long? = null,
  val categoryName: String? = null,
  val endTime: Date? = null,
  val broadcast: Broadcast? = null
) : Parcelable {
  /**
   * Starts as null on every new instance, whether it comes from the constructor, from copy or from
   * Gson, which skips transient fields. It is not a constructor property, so equals and hashCode
   * ignore it and compare betOdds instead.
   */
  @IgnoredOnParcel
  @Transient
  private var oddsList: MutableList<Odd>? = null

  /**
   * Creates the wrapper on first read and returns that same wrapper from then on, so every caller
   * works on one shared list.
   */
  val odds: MutableList<Odd>
    get() {
      // The null check and the assignment are not locked here; callers in this class reach this
      // getter from inside synchronized(this).
      if (oddsList == null) {
        // Collections.synchronizedList wraps betOdds itself rather than copying it, so edits made
        // through odds also change betOdds and are included when the Bet is parcelled. When
        // betOdds is null, a new empty list is wrapped, and that list is never stored back into
        // betOdds.
        oddsList = Collections.synchronizedList(betOdds ?: mutableListOf())
      }
      
      // oddsList was set by the branch above if it was still null.
      return oddsList!!
    }

  /**
   * Takes the Bet lock so that findBestOdd reads the list while no other locked method is changing
   * it.
   */
  fun bestOdd() = synchronized(this) { odds.findBestOdd() }

  // Odds are always derived from betOdds, so assignments are ignored
  fun setOdds(odds: MutableList<Odd>?) {
  }

  /**
   * Returns the first odd whose bookieCode matches, or null when no bookmaker matches.
   */
  fun getOddsFor(bookieCode: String) = synchronized(this) {
    odds?.firstOrNull { it.bookieCode == bookieCode }
  }

  /**
   * The match ignores case but does not trim: "AWAY" counts as away, while " away" does not.
   */
  val isAwayBet: Boolean
    get() = !genericName.isNullOrBlank() && genericName.equals("away", true)

  /**
   * Uses the same case-insensitive, untrimmed comparison as isAwayBet, against "draw".
   */
  val isDrawBet: Boolean
    get() = !genericName.isNullOrBlank() && genericName.equals("draw", true)

  /**
   * Uses the same case-insensitive, untrimmed comparison as isAwayBet, against "home".
   */
  val isHomeBet: Boolean
    get() = !genericName.isNullOrBlank() && genericName.equals("home", true)

  /**
   * Replaces the odds for a bookmaker based on a bookmaker code
   *
   * @param newOdds the new odds to replace
   * @return whether the replace was successful
   */
  fun replaceOdds(newOdds: Odd?): Boolean = when {
    // A null argument returns false and leaves the list unchanged.
    newOdds == null -> false
    else ->
      synchronized(this) {
        // Reads the odds once, so the search and the swap below both work on the same wrapper.
        val odds = this.odds
        // Picks the last odd with a matching bookieCode. For codes [A, B, A] and a new A, index 2
        // is chosen and the odd at index 0 stays as it was.
        val existingOddIndex = odds.withIndex().lastOrNull { (_, odd) ->
          odd.bookieCode == newOdds.bookieCode
        }?.index ?: -1

        // When no bookmaker matches, nothing is inserted; the method only replaces odds that
        // already exist.
        if (existingOddIndex == -1) {
          false
        } else {
          // Removing and then inserting at the same index puts the new odd in the old one's place,
          // so all other odds keep their positions.
          odds.removeAt(existingOddIndex)
          odds.add(existingOddIndex, newOdds)

          // The replacement is also visible in betOdds, because odds is a view over it.
          true
        }
      }
  }

  /**
   * Changes the existing Odd objects in place instead of building new ones, so any other holder of
   * these Odd objects also sees the new betId.
   */
  fun updateOddsWithBetID() = synchronized(this) {
    odds.forEach { odd ->
      odd.betId = betId
    }
  }

  /**
   * Copies the given list, so later changes to the caller's list do not reach the new Bet. Null
   * becomes an empty list, not null. The new instance's oddsList starts as null, so its odds are
   * rebuilt from this list.
   */
  fun copy(updatedOdds: MutableList<Odd>?) = this.copy(betOdds = updatedOdds?.toMutableList() ?: mutableListOf())

  /**
   * Returns 0 to declare that the parcel holds no file descriptors.
   */
  override fun describeContents(): Int = 0

  /**
   * Writes 35 values in a row: the 33 properties in constructor order, then the broadcast's logo
   * and name. createFromParcel reads them back in this exact order.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // A null betOdds is written as null. Otherwise a snapshot of odds is taken under the lock.
    // marketReports is copied into an ArrayList before it is written.
    listOf(categoryId, categoryGroupId, betId, betName, subeventId, subeventName, eventId, eventName, startTime,
      marketId, marketName, suggestedStake, currency, bestOddsPosition, betOdds?.let { synchronized(this) { ArrayList(odds) } }, genericName,
      marketGenericNameSequence, betAlternateName, bestOddsFractional, bestOddsUS, bestOddsDecimal, bestOddsBookies,
      betResult, stats, marketReports?.let { ArrayList(it) }, categoryGroupName, bookmaker, bookmakerCode, betTypeId,
      subeventType, cardId, categoryName, endTime, broadcast?.channelLogo, broadcast?.channelName
    ).forEach { parcel.writeValue(it) }
  }

  /**
   * The suppression covers the cast to T in next(). Each value's type is inferred from the
   * constructor parameter it fills.
   */
  @Suppress("UNCHECKED_CAST")
  companion object CREATOR : Parcelable.Creator<Bet> {
    /**
     * If this order drifts from writeToParcel, fields that happen to share a type are silently
     * swapped, and the others fail with a cast error.
     */
    override fun createFromParcel(parcel: Parcel): Bet {
      // readValue uses this class loader to resolve the classes of nested parcelled values.
      val loader = Bet::class.java.classLoader
      // Each call reads the next value in the parcel, so the order of calls in the argument list
      // below is the order of reading.
      fun <T> next(): T = parcel.readValue(loader) as T
      // The odds list that was read is copied into a new mutable list. For the broadcast, the logo
      // is read first and then the name; a Broadcast is rebuilt only when the name is not null,
      // and otherwise the logo is dropped.
      return Bet(next(), next(), next(), next(), next(), next(), next(), next(), next(), next(), next(), next(),
        next(), next(), next<MutableList<Odd>?>()?.toMutableList(), next(), next(), next(), next(), next(), next(),
        next(), next(), next(), next(), next(), next(), next(), next(), next(), next(), next(), next(),
        next<String?>().let { logo -> next<String?>()?.let { Broadcast(logo, it) } })
    }

    /**
     * Creates the typed array that Parcelable.Creator requires, filled with nulls.
     */
    override fun newArray(size: Int): Array<Bet?> = arrayOfNulls(size)

    /**
     * Builds a Bet holding one odd that carries the report's best current price, with the best
     * original price kept as its previous price. BigDecimal.valueOf converts the double through
     * its string form, so 2.5 becomes exactly 2.5. The report itself becomes the only entry in
     * marketReports.
     */
    fun from(marketReport: OddsReport): Bet =
      Bet(
        categoryId = 0,
        categoryGroupId = 0,
        betId = marketReport.betId,
        betName = marketReport.betName,
        subeventId = marketReport.subeventId,
        subeventName = marketReport.subeventName ?: "",
        eventId = marketReport.eventId,
        eventName = marketReport.eventName,
        startTime = marketReport.startTime,
        marketId = marketReport.marketId,
        marketName = marketReport.marketName ?: "",
        suggestedStake = marketReport.suggestedStake ?: "",
        currency = marketReport.currency ?: "",
        bestOddsPosition = 0,
        betOdds = mutableListOf(
          Odd(
            bookieCode = marketReport.bestCurrentOddsBookmakerCode,
            betId = marketReport.betId,
            oddsFractional = marketReport.bestCurrentOddsFractional ?: "",
            decimal = BigDecimal.valueOf(marketReport.bestCurrentOddsDecimal),
            priceType = PriceType.UNKNOWN,
            isSuspended = false,
            eachWayDenominator = null,
            eachWayPlaces = 0,
            oddsSource = null,
            bestOddsGuaranteed = false,
            offerIds = listOf(),
            previousDecimal = BigDecimal.valueOf(marketReport.bestOriginalOddsDecimal),
            previousFractional = marketReport.bestOriginalOddsFractional
          )
        ),
        genericName = "",
        marketGenericNameSequence = "",
        betAlternateName = "",
        bestOddsFractional = marketReport.bestCurrentOddsFractional,
        bestOddsUS = "",
        bestOddsDecimal = BigDecimal.valueOf(marketReport.bestCurrentOddsDecimal),
        bestOddsBookies = marketReport.bestCurrentOddsBookmakerCode ?: "",
        betResult = null,
        stats = null,
        marketReports = mutableListOf(marketReport),
        categoryGroupName = null,
        bookmaker = null,
        bookmakerCode = null,
        betTypeId = null,
        subeventType = null,
        cardId = null,
        categoryName = null
      )

    /**
     * Missing category ids become 0 and eventId is always 0. The single odd is tagged with the
     * UNRECOGNISED bookmaker and the API source. stats is a new RaceRunner that holds only the
     * silks icon URL.
     */
    fun from(betDetail: BetDetail): Bet = Bet(
      categoryId = betDetail.categoryId ?: 0,
      categoryGroupId = betDetail.categoryGroupId ?: 0,
      betId = betDetail.betId,
      betName = betDetail.betName,
      subeventId = betDetail.subeventId,
      subeventName = betDetail.subeventName,
      eventId = 0L,
      eventName = null,
      startTime = betDetail.startTime,
      marketId = betDetail.marketId,
      marketName = betDetail.marketName,
      suggestedStake = betDetail.suggestedStake,
      currency = betDetail.currency,
      bestOddsPosition = 0,
      betOdds = listOf(
        Odd(
          bookieCode = BookmakerCode.UNRECOGNISED.name,
          betId = betDetail.betId,
          oddsFractional = betDetail.bestOddsFractional,
          decimal = betDetail.bestOddsDecimal,
          priceType = PriceType.UNKNOWN,
          isSuspended = false,
          eachWayDenominator = null,
          eachWayPlaces = 0,
          oddsSource = OddsSource.API,
          previousDecimal = null,
          previousFractional = null,
          bestOddsGuaranteed = false,
          offerIds = emptyList()
        )
      ).toMutableList(),
      genericName = null,
      marketGenericNameSequence = null,
      betAlternateName = null,
      bestOddsFractional = betDetail.bestOddsFractional,
      bestOddsUS = null,
      bestOddsDecimal = betDetail.bestOddsDecimal,
      bestOddsBookies = betDetail.bestOddsBookie,
      betResult = null,
      stats = RaceRunner().apply { silksIconUrl = betDetail.silksIconUrl },
      marketReports = null,
      categoryGroupName = null,
      bookmaker = null,
      bookmakerCode = null,
      betTypeId = null,
      subeventType = null,
      cardId = null,
      categoryName = null
    )

    /**
     * Carries only the betId. betOdds is null, so odds is an unlinked empty list, and the parcel
     * records null odds.
     */
    fun from(betId: Long): Bet = Bet(
      categoryId = 0,
      categoryGroupId = 0,
      betId = betId,
      betName = "",
      subeventId = 0,
      subeventName = "",
      eventId = 0,
      eventName = "",
      startTime = null,
      marketId = 0,
      marketName = "",
      suggestedStake = "",
      currency = "",
      bestOddsPosition = 0,
      betOdds = null,
      genericName = "",
      marketGenericNameSequence = "",
      betAlternateName = "",
      bestOddsFractional = null,
      bestOddsUS = "",
      bestOddsDecimal = null,
      bestOddsBookies = null,
      betResult = null,
      stats = null,
      marketReports = emptyList(),
      categoryGroupName = null,
      bookmaker = null,
      bookmakerCode = null,
      betTypeId = null,
      endTime = null,
      broadcast = null,
      subeventType = null,
      cardId = null,
      categoryName = null
    )

    /**
     * price is stored as the odd's oddsFractional, while fraction is parsed as its decimal. A
     * string that does not parse, such as "5/2", gives a null decimal, and "3.5" gives 3.5. The
     * bookmaker code is set both on the odd and on the Bet.
     */
    fun from(bookmakerCode: String, betId: Long, price: String?, fraction: String?, betName: String?): Bet = Bet(
      categoryId = 0,
      categoryGroupId = 0,
      betId = betId,
      betName = betName,
      subeventId = 0L,
      subeventName = "",
      eventId = 0L,
      eventName = "",
      startTime = null,
      marketId = 0L,
      marketName = "",
      suggestedStake = "",
      currency = "",
      bestOddsPosition = 0,
      betOdds = listOf(
        Odd(
          bookieCode = bookmakerCode,
          betId = betId,
          oddsFractional = price,
          decimal = fraction?.toBigDecimalOrNull()
        )
      ).toMutableList(),
      genericName = null,
      marketGenericNameSequence = "",
      betAlternateName = null,
      bestOddsFractional = null,
      bestOddsUS = null,
      bestOddsDecimal = null,
      bestOddsBookies = "",
      betResult = null,
      stats = null,
      marketReports = null,
      categoryGroupName = null,
      bookmaker = null,
      bookmakerCode = bookmakerCode,
      betTypeId = null,
      subeventType = null,
      cardId = null,
      categoryName = null
    )

    /**
     * Builds a single-bookmaker odd that carries the suspended flag. The decimal string is parsed
     * with toBigDecimalOrNull, so text that does not parse becomes null. The best-odds fields stay
     * null.
     */
    fun from(betId: Long, bookmakerCode: String, decimal: String?, fractional: String?, isSuspended: Boolean): Bet = Bet(
      categoryId = 0,
      categoryGroupId = 0,
      betId = betId,
      betName = "",
      subeventId = 0L,
      subeventName = "",
      eventId = 0L,
      eventName = "",
      startTime = null,
      marketId = 0L,
      marketName = "",
      suggestedStake = "",
      currency = "",
      bestOddsPosition = 0,
      betOdds = listOf(
        Odd(
          bookieCode = bookmakerCode,
          betId = betId,
          oddsFractional = fractional,
          decimal = decimal?.toBigDecimalOrNull(),
          isSuspended = isSuspended
        )
      ).toMutableList(),
      genericName = "",
      marketGenericNameSequence = "",
      betAlternateName = "",
      bestOddsFractional = null,
      bestOddsUS = "",
      bestOddsDecimal = null,
      bestOddsBookies = null,
      betResult = null,
      stats = null,
      marketReports = emptyList(),
      categoryGroupName = null,
      bookmaker = null,
      bookmakerCode = null,
      betTypeId = null,
      subeventType = null,
      cardId = null,
      categoryName = null
    )

    /**
     * Uses the banner's first bet id for both the Bet and its odd, so betIds must not be empty, or
     * first() throws. subtitleOne becomes the bet name.
     */
    fun from(banner: Banner): Bet = Bet(
      categoryId = 0,
      categoryGroupId = 0,
      betId = banner.betIds.first(),
      betName = banner.subtitleOne,
      subeventId = 0L,
      subeventName = "",
      eventId = 0L,
      eventName = "",
      startTime = null,
      marketId = 0L,
      marketName = "",
      suggestedStake = "",
      currency = "",
      bestOddsPosition = 0,
      betOdds = listOf(
        Odd(
          bookieCode = banner.bookmakerCode,
          betId = banner.betIds.first(),
          oddsFractional = banner.oddsFractional,
          decimal = banner.oddsDecimal?.toBigDecimalOrNull()
        )
      ).toMutableList(),
      genericName = null,
      marketGenericNameSequence = "",
      betAlternateName = null,
      bestOddsFractional = null,
      bestOddsUS = null,
      bestOddsDecimal = null,
      bestOddsBookies = "",
      betResult = null,
      stats = null,
      marketReports = null,
      categoryGroupName = null,
      bookmaker = null,
      bookmakerCode = banner.bookmakerCode,
      betTypeId = null,
      subeventType = null,
      cardId = null,
      categoryName = null
    )

    /**
     * categoryGroupIds, betIds and marketIds must each be non-empty, because first() throws on an
     * empty collection. The odd is created without a bookieCode. An oddsDecimal that does not
     * parse leaves both the odd's decimal and bestOddsDecimal null.
     */
    fun from(tipsterTip: TipsterTip): Bet = Bet(
      categoryId = 0,
      categoryGroupId = tipsterTip.categoryGroupIds.first().toInt(),
      betId = tipsterTip.betIds.first(),
      betName = "",
      subeventId = 0L,
      subeventName = "",
      eventId = 0L,
      eventName = "",
      startTime = null,
      marketId = tipsterTip.marketIds.first(),
      marketName = "",
      suggestedStake = "",
      currency = "",
      bestOddsPosition = 0,
      betOdds = listOf(
        Odd(
          betId = tipsterTip.betIds.first(),
          oddsFractional = tipsterTip.oddsFractional,
          decimal = tipsterTip.oddsDecimal.toBigDecimalOrNull()
        )
      ).toMutableList(),
      genericName = null,
      marketGenericNameSequence = "",
      betAlternateName = null,
      bestOddsFractional = tipsterTip.oddsFractional,
      bestOddsUS = null,
      bestOddsDecimal = tipsterTip.oddsDecimal.toBigDecimalOrNull(),
      bestOddsBookies = "",
      betResult = null,
      stats = null,
      marketReports = null,
      categoryGroupName = null,
      bookmaker = null,
      bookmakerCode = null,
      betTypeId = null,
      subeventType = null,
      cardId = null,
      categoryName = null
    )

    /**
     * Unlike the TipsterTip factory, every lookup here is null-safe: a missing or empty id list
     * gives 0, and the odd's betId may be null. The title becomes betName and the subtitle becomes
     * subeventName.
     */
    fun from(tip: RecommendedTip): Bet = Bet(
      categoryId = 0,
      categoryGroupId = tip.categoryGroupIds?.firstOrNull()?.toInt() ?: 0,
      betId = tip.betIds?.firstOrNull() ?: 0,
      betName = tip.title,
      subeventId = 0L,
      subeventName = tip.subtitle ?: "",
      eventId = 0L,
      eventName = null,
      startTime = null,
      marketId = tip.marketIds?.firstOrNull() ?: 0,
      marketName = "",
      suggestedStake = "",
      currency = "",
      bestOddsPosition = 0,
      betOdds = listOf(
        Odd(
          bookieCode = BookmakerCode.UNRECOGNISED.name,
          betId = tip.betIds?.firstOrNull(),
          oddsFractional = tip.oddsFractional,
          decimal = tip.oddsDecimal?.toBigDecimalOrNull(),
          priceType = PriceType.UNKNOWN,
          isSuspended = false,
          eachWayDenominator = null,
          eachWayPlaces = 0,
          oddsSource = OddsSource.API,
          previousDecimal = null,
          previousFractional = null,
          bestOddsGuaranteed = false,
          offerIds = emptyList()
        )
      ).toMutableList(),
      genericName = null,
      marketGenericNameSequence = null,
      betAlternateName = null,
      bestOddsFractional = tip.oddsFractional,
      bestOddsUS = null,
      bestOddsDecimal = tip.oddsDecimal?.toBigDecimalOrNull(),
      bestOddsBookies = null,
      betResult = null,
      stats = RaceRunner().apply { silksIconUrl = tip.silks },
      marketReports = null,
      categoryGroupName = null,
      bookmaker = null,
      bookmakerCode = null,
      betTypeId = null,
      subeventType = null,
      cardId = null,
      categoryName = null
    )

    /**
     * Rebuilds one odd for each bookmaker of the selection and sets the selection's betId on each.
     * Previous prices are dropped, the source is set to API, and a null bestOddsGuaranteed or
     * offerIds becomes false or an empty list.
     */
    fun from(mostBacked: BetSelection): Bet = Bet(
      categoryId = 0,
      categoryGroupId = mostBacked.categoryGroupId,
      betId = mostBacked.betId,
      betName = mostBacked.betName,
      subeventId = mostBacked.subeventId,
      subeventName = mostBacked.subeventName,
      eventId = 0L,
      eventName = null,
      startTime = mostBacked.startTime,
      marketId = mostBacked.marketId,
      marketName = "",
      suggestedStake = "",
      currency = "",
      bestOddsPosition = 0,
      betOdds = mostBacked.odds.map { odd ->
        Odd(
          bookieCode = odd.bookieCode,
          betId = mostBacked.betId,
          oddsFractional = odd.oddsFractional,
          decimal = odd.decimal,
          priceType = odd.priceType,
          isSuspended = odd.isSuspended,
          eachWayDenominator = odd.eachWayDenominator,
          eachWayPlaces = odd.eachWayPlaces,
          oddsSource = OddsSource.API,
          previousDecimal = null,
          previousFractional = null,
          bestOddsGuaranteed = odd.bestOddsGuaranteed ?: false,
          offerIds = odd.offerIds ?: emptyList()
        )
      }.toMutableList(),
      genericName = null,
      marketGenericNameSequence = null,
      betAlternateName = null,
      bestOddsFractional = null,
      bestOddsUS = null,
      bestOddsDecimal = null,
      bestOddsBookies = null,
      betResult = null,
      stats = mostBacked.stats,
      marketReports = null,
      categoryGroupName = null,
      bookmaker = null,
      bookmakerCode = null,
      betTypeId = null,
      subeventType = null,
      cardId = null,
      categoryName = null
    )

    /**
     * Returns a list of marketIds of the betGroups passed in.
     *
     * @param groups list of betGroups with their associated info.
     */
    fun marketIds(groups: List<Bet>?): List<Long> {
      // A null input gives an empty list rather than null.
      if (groups == null) {
        return mutableListOf()
      }

      // One entry is added for each bet, so duplicates stay and order is kept: market ids 7, 7 and
      // 9 give [7, 7, 9].
      val marketIds = mutableListOf<Long>()

      groups.forEach { betGroup ->
        marketIds.add(betGroup.marketId)
      }

      return marketIds
    }

    /**
     * The given name goes into genericName, not marketName. With an empty odds list, odds and
     * bestOdd have nothing to choose from. Because isHomeBet and the other checks read
     * genericName, passing "home" makes isHomeBet true.
     */
    fun notAvailable(marketName: String?): Bet = Bet(
      categoryId = 0,
      categoryGroupId = 0,
      betId = -1L,
      betName = null,
      subeventId = 0L,
      subeventName = "",
      eventId = 0L,
      eventName = "",
      startTime = null,
      marketId = 0L,
      marketName = "",
      suggestedStake = "",
      currency = "",
      bestOddsPosition = 0,
      betOdds = mutableListOf(),
      genericName = marketName,
      marketGenericNameSequence = null,
      betAlternateName = null,
      bestOddsFractional = null,
      bestOddsUS = null,
      bestOddsDecimal = null,
      bestOddsBookies = "",
      betResult = null,
      stats = null,
      marketReports = null,
      categoryGroupName = null,
      bookmaker = null,
      bookmakerCode = null,
      betTypeId = null,
      subeventType = null,
      cardId = null,
      categoryName = null
    )
  }
}
