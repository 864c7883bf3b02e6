/*
 * Ranks and compares Odd values and decides whether an odds update from one OddsSource should
 * replace another. maxOdds picks the top entry using one shared DecimalOddsComparator. compareOdds
 * reduces each Odd to its decimal and fractional values and classifies the change.
 * shouldReplaceSource applies two feature-flag rules to source precedence.
 */
package app.text

import app.model.Odd
import app.model.OddsChangeResult
import app.model.OddsSource
import com.tordetor.domain.model.response.tordetor.market.DecimalOddsComparator
import java.math.BigDecimal
import java.util.Collections

object OddsComparator {

    private val comparator = DecimalOddsComparator()

    fun maxOdds(oddsToCompare: Collection<Odd>?): Odd? =
        if (oddsToCompare == null || oddsToCompare.isEmpty()) {
            null
        } else try {
            // Any failure inside the comparator is swallowed and reported as null, the same as for
            // an empty collection.
            Collections.max(oddsToCompare, comparator)
        } catch (e: Throwable) {
            null
        }

    fun compareOdds(firstOdds: Odd, secondOdds: Odd): OddsChangeResult {
        return compareOddsValues(firstOdds.decimal, firstOdds.oddsFractional,
            secondOdds.decimal, secondOdds.oddsFractional
        )
    }

    fun compareOddsValues(oddOne: BigDecimal?, oddOneStringValue: String?, oddTwo: BigDecimal?,
                          oddTwoStringValue: String?): OddsChangeResult {

        // The order of checks matters: a missing second decimal always counts as better, equal
        // fractional strings decide the result before the decimals are compared, and a null first
        // decimal against a present second falls through to WORSE_ODDS.
        return when {
            oddTwo == null -> OddsChangeResult.BETTER_ODDS
            oddOneStringValue != null && oddOneStringValue == oddTwoStringValue -> OddsChangeResult.SAME_ODDS
            oddOne != null && oddOne.compareTo(oddTwo) == 0 -> OddsChangeResult.SAME_ODDS
            (oddOne?.compareTo(oddTwo) ?: 0) > 0 -> OddsChangeResult.BETTER_ODDS
            else -> OddsChangeResult.WORSE_ODDS
        }
    }

    fun shouldReplaceSource(existingSource: OddsSource?, newSource: OddsSource, focusGroupEnabled: Boolean,
                            liveBetGroupEnabled: Boolean): Boolean =
        when {
            // With the focus group off, a BUILD_JALVEDOR source is replaced by any other source;
            // otherwise replacement needs the live bet group on, and only DIFFUSION gives way, and
            // then only to API or ACCUMULATOR.
            !focusGroupEnabled && existingSource == OddsSource.BUILD_JALVEDOR -> newSource != OddsSource.BUILD_JALVEDOR
            !liveBetGroupEnabled -> false
            existingSource == OddsSource.DIFFUSION -> newSource == OddsSource.API || newSource == OddsSource.ACCUMULATOR
            else -> false
        }
}
