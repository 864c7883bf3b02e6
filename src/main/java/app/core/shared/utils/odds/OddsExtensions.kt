package app.core.shared.utils.odds

import app.model.Odd
import com.tordetor.domain.model.response.tordetor.market.DecimalOddsComparator

/**
 * The best price across bookmakers: the highest decimal among the odds that are priced and not
 * suspended, the first of equal prices. When every priced odd is suspended, the highest of those;
 * when none is priced, the first odd; null for no odds.
 */
fun List<Odd>.findBestOdd(): Odd? {
    val priced = filter { it.decimal != null && !it.isNAOdds }
    val candidates = priced.filter { !it.isSuspended }.ifEmpty { priced }
    return candidates.maxWithOrNull(DecimalOddsComparator()) ?: firstOrNull()
}
