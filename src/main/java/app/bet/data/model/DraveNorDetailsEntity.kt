/*
 * Flattens one leg of a placed bet into one immutable record that a bet history screen reads. Two
 * secondary constructors accept either a DraveNor.BetDetails or a BetDetail and map it into the
 * primary constructor. Companion helpers derive the id, title, stake, running flag and won state,
 * and fields a source does not supply become null or -1. Instance members then turn stored fields
 * into display values: a result string, formatted odds, and a racing region and type. Companion
 * functions also map category groups and match status strings to resource ids, returning -1 when
 * none applies.
 */
package app.bet.data.model

import androidx.annotation.DrawableRes
import app.bet.channel.BetDetail
import app.bet.channel.DraveNor
import app.bet.channel.BetLabel
import app.model.CategoryGroup
import app.model.OddsFormat
import app.betting.Broadcast
import sport.livescore.summary.BetOutcome
import sport.livescore.summary.MatchStatus
import app.market.type.CategoryType
import app.market.type.RacingCategory
import app.text.DateUtils as DateFormatter
import com.tordetor.app.R
import java.util.Date
import java.util.Locale

/**
 * As a data class, equals and hashCode cover every field. Two legs with the same id but a
 * different stake, odds or live score therefore compare unequal.
 */
data class DraveNorDetailsEntity(
    val id: String,
    val betId: Long,
    val draveNorId: String,
    val betName: String,
    val marketName: String,
    val subeventName: String,
    val subeventId: Long?,
    val subeventType: String?,
    val startTime: Date?,
    val eventName: String?,
    val categoryName: String?,
    val categoryId: Long?,
    val categoryGroupId: Long?,
    val odds: String,
    val oddsDecimal: String?,
    val priceType: String?,
    val handicap: String?,
    val settled: Boolean?,
    val isRunning: Boolean,
    val broadcast: Broadcast?,
    val displayInfo: BetLabel?,
    val hasLiveInfo: Boolean?,
    val eventLogo: String?,
    val status: String?,
    val eachWayTerms: String?,
    val liveInfoCurrentTime: Int?,
    val liveInfoHomeTeam: String?,
    val liveInfoAwayTeam: String?,
    val liveInfoScoreNoTeams: String?,
    // UI props
    val isWon: Boolean?,
    val title: String?,
    val isBog: Boolean,
    val isEachWay: Boolean?,
    val single: Boolean,
    val stake: String,
    val placedAt: Date?
) {

    /**
     * Subevent, category ids, start time, broadcast and all live-score fields are set to null and
     * betId to -1 rather than read from betDetails. isRunning copies inRunning directly, with no
     * racing check. The stake follows eachWay: with totalStake "10.00" and stakePerLine "5.00",
     * eachWay true gives "5.00", while false or null gives "10.00".
     */
    constructor(
        betDetails: DraveNor.BetDetails,
        draveNorId: String,
        single: Boolean,
        totalStake: String,
        stakePerLine: String,
        isBog: Boolean,
        placedAt: Date?
    ) : this(
        id = buildDraveNorId(draveNorId, betDetails),
        betId = -1,
        draveNorId = draveNorId,
        betName = betDetails.betName,
        marketName = betDetails.marketName,
        subeventName = betDetails.subeventName,
        subeventId = null,
        subeventType = null,
        startTime = null,
        eventName = betDetails.eventName,
        categoryName = betDetails.categoryName,
        categoryId = null,
        categoryGroupId = null,
        odds = betDetails.odds,
        oddsDecimal = betDetails.oddsDecimal,
        priceType = betDetails.priceType,
        handicap = betDetails.handicap,
        settled = betDetails.settled,
        isRunning = betDetails.inRunning,
        broadcast = null,
        displayInfo = null,
        hasLiveInfo = null,
        eventLogo = null,
        status = null,
        isBog = isBog,
        eachWayTerms = betDetails.eachWayTerms,
        liveInfoCurrentTime = null,
        liveInfoHomeTeam = null,
        liveInfoAwayTeam = null,
        liveInfoScoreNoTeams = null,
        isWon = betDetails.result.toWonResult(),
        title = getTitleFor(betDetails.betName, single),
        isEachWay = betDetails.eachWay,
        stake = selectByFlag(totalStake, stakePerLine, betDetails.eachWay),
        single = single,
        placedAt = placedAt
    )

    /**
     * Unlike the other constructor, this one keeps ids, the parsed start time, broadcast and live
     * info. Each team name prefers shortName and falls back to name. isRunning is true only when
     * inRunning is true and the group is not racing, so a greyhound leg that is in running stores
     * false.
     */
    constructor(
        betDetails: BetDetail,
        draveNorId: String,
        single: Boolean,
        totalStake: String,
        stakePerLine: String,
        isBog: Boolean,
        placedAt: Date?
    ) : this(
        id = buildLiveDraveNorId(draveNorId, betDetails),
        betId = betDetails.betId,
        draveNorId = draveNorId,
        betName = betDetails.betName,
        marketName = betDetails.marketName,
        subeventName = betDetails.subeventName,
        subeventId = betDetails.subeventId,
        subeventType = betDetails.subeventType.toString(),
        startTime = DateFormatter.parseDate(betDetails.startTime),
        eventName = betDetails.eventName,
        categoryName = betDetails.categoryName,
        categoryId = betDetails.categoryId,
        categoryGroupId = betDetails.categoryGroupId,
        odds = betDetails.odds,
        oddsDecimal = betDetails.oddsDecimal,
        priceType = betDetails.priceType,
        handicap = betDetails.handicap,
        settled = betDetails.settled,
        isRunning = isBogBet(betDetails.inRunning, betDetails.categoryGroupId),
        isBog = isBog,
        broadcast = betDetails.broadcast,
        displayInfo = betDetails.displayInfo,
        hasLiveInfo = betDetails.hasLiveInfo,
        eventLogo = betDetails.eventLogo,
        status = betDetails.status,
        eachWayTerms = betDetails.eachWayTerms,
        liveInfoCurrentTime = betDetails.liveInfo?.liveSummary?.currentTime,
        liveInfoHomeTeam = betDetails.liveInfo?.participants?.homeTeam?.let { it.shortName ?: it.name },
        liveInfoAwayTeam = betDetails.liveInfo?.participants?.awayTeam?.let { it.shortName ?: it.name },
        liveInfoScoreNoTeams = betDetails.liveInfo?.participants?.getScoreNoTeams(),
        isWon = betDetails.result.toWonResult(),
        title = getTitleFor(betDetails.betName, single),
        isEachWay = betDetails.eachWay,
        stake = selectByFlag(totalStake, stakePerLine, betDetails.eachWay),
        single = single,
        placedAt = placedAt
    )

    /**
     * DEADHEAT and PLACED also map to true, so they read as won. The -1 for an unknown result is
     * not a valid resource, and callers must check for it before resolving.
     */
    fun getResultTextRes(): Int = when (isWon) {
        true -> R.string.bet_history_details_result_won
        false -> R.string.bet_history_details_result_lost
        null -> -1
    }

    fun formatOdds(oddsFormat:OddsFormat): String? {
        return if (single) null else {
            val oddsDecimalDouble: Double? = try {
                oddsDecimal?.toDouble()
            } catch (e: NumberFormatException) {
                null
            }
            // A null or unparseable oddsDecimal gives a null Double, which never equals 0.0, so it
            // takes the formatted branch rather than "@SP".
            if (oddsDecimalDouble == 0.0) {
                "@SP"
            } else {
                "@ ${if(oddsFormat == OddsFormat.DECIMAL) oddsDecimal else odds}"
            }
        }
    }

    /**
     * Defined only for horse racing and greyhounds, and null for every other group. The category
     * name is lowercased with the default locale. "international" is tested before "ante-post", so
     * a name containing both yields INTERNATIONAL. A null name or any other name falls back to
     * UKIRELAND.
     */
    val marketRegion: CategoryType?
        get() = when (categoryGroupId) {
            CategoryGroup.HORSE_RACING.groupId, CategoryGroup.GREYHOUNDS.groupId -> {
                val name = categoryName?.lowercase(Locale.getDefault())
                when {
                    name != null && name.contains("international") -> CategoryType.INTERNATIONAL
                    name != null && name.contains("ante-post") -> CategoryType.ANTEPOST
                    else -> CategoryType.UKIRELAND
                }
            }
            else -> null
        }

        /**
         * Uses the same two group ids as marketRegion, so the two properties are both null or both
         * non-null for a given categoryGroupId.
         */
        val racingType: RacingCategory?
         get() = when (categoryGroupId) {
             CategoryGroup.HORSE_RACING.groupId -> RacingCategory.HORSERACING
             CategoryGroup.GREYHOUNDS.groupId -> RacingCategory.GREYHOUNDS
             else -> null
         }


    companion object {

        // Each-way bets show the stake per line, other bets the total stake.
        private fun selectByFlag(a: String, b: String, flag: Boolean?) =
            if (flag == true) b else a

        // Only non-racing bets are flagged as running in play.
        private fun isBogBet(inRunning: Boolean?, categoryGroupId: Long?): Boolean =
            inRunning == true && isNotRacing(categoryGroupId)

        /**
         * Any outcome other than the four listed, including a null receiver, yields null, which
         * leaves the won state unknown.
         */
        private fun BetOutcome?.toWonResult(): Boolean? =
            when (this) {
                BetOutcome.WON -> true
                BetOutcome.LOST -> false
                BetOutcome.DEADHEAT -> true
                BetOutcome.PLACED -> true
                else -> null
            }

        private fun isNotRacing(categoryGroupId: Long?) =
            !CategoryGroup.isRacing(categoryGroupId)

        /**
         * Only five category groups have an icon. Every other id returns -1, which is not a valid
         * drawable despite the annotation, so callers must test for it.
         */
        @DrawableRes
        fun getCategoryIconRes(categoryGroupId: Long): Int {
            return when {
                categoryGroupId == CategoryGroup.HORSE_RACING.groupId -> R.drawable.ic_horse_racing
                categoryGroupId == CategoryGroup.GREYHOUNDS.groupId -> R.drawable.ic_greyhounds
                categoryGroupId == CategoryGroup.FOOTBALL.groupId -> R.drawable.ic_home_football
                categoryGroupId == CategoryGroup.GOLF.groupId -> R.drawable.ic_golf
                categoryGroupId == CategoryGroup.TENNIS.groupId -> R.drawable.ic_tennis
                else -> -1
            }
        }

        /**
         * Builds e.g. "Win-H1-5-Match" from betName "Win", draveNorId "H1", betId 5 and
         * marketName "Match". A null betId or blank marketName is left out, giving "Win-H1". Null
         * details return draveNorId unchanged.
         */
        fun buildDraveNorId(draveNorId: String, betDetails: DraveNor.BetDetails?): String {
            var result = draveNorId
            if (betDetails != null) {
                result = "${betDetails.betName}-$result"
                // In this source betId is nullable, and a null value appends nothing, including no
                // separator.
                betDetails.betId?.let { result += "-$it" }
                if (betDetails.marketName.isNotBlank()) {
                    result += "-${betDetails.marketName}"
                }
            }
            return result
        }

        /**
         * Unlike buildDraveNorId, betId and marketName are always appended, so a blank market
         * still leaves a trailing "-".
         */
        fun buildLiveDraveNorId(draveNorId: String, betDetails: BetDetail?): String =
            if (betDetails != null) {
                "${betDetails.betName}-$draveNorId-${betDetails.betId}-${betDetails.marketName}"
            } else {
                draveNorId
            }

        /**
         * Matching is by exact enum name after uppercasing with Locale.ROOT, so "first_half" finds
         * FIRST_HALF regardless of the device locale. For example, "first_half" resolves to the
         * 1st-half string.
         */
        fun getMatchStatusRes(matchStatus: String?): Int {
            if (matchStatus == null) return -1
            val status =
                MatchStatus.values().firstOrNull { it.name == matchStatus.uppercase(Locale.ROOT) }
                    ?: return -1
            // Several statuses share one label. PENALTY_SHOOTOUT and FULL_TIME_PENALTIES both show
            // full time, and statuses not listed here return -1 just as an unknown name does.
            return when (status) {
                MatchStatus.FIRST_HALF -> R.string.match_status_1st_half
                MatchStatus.SECOND_HALF, MatchStatus.END_OF_SECOND_HALF_BEFORE_EXTRA_TIME -> R.string.match_status_2nd_half
                MatchStatus.FULL_TIME, MatchStatus.PENALTY_SHOOTOUT, MatchStatus.FULL_TIME_PENALTIES -> R.string.match_status_full_time
                MatchStatus.EXTRA_FIRST_HALF -> R.string.match_status_extra_1st
                MatchStatus.EXTRA_SECOND_HALF -> R.string.match_status_extra_2nd
                MatchStatus.EXTRA_HALF_TIME, MatchStatus.END_OF_EXTRA_TIME_BEFORE_PENALTIES -> R.string.match_status_extra_ht
                MatchStatus.POSTPONED -> R.string.match_status_postponed
                else -> -1
            }
        }

        /**
         * Only multiples carry a title, namely the bet name, and singles get null. This matches
         * formatOdds, which also returns null for singles.
         */
        private fun getTitleFor(betName: String, isSingle: Boolean): String? =
            if (isSingle) null else betName
    }
}
