/*
 * Models one runner selection in a race market, with the runner's stats, its odds list and its
 * market, card, event and subevent identifiers; the class is open for subclassing and tracks a
 * mutable selection flag.
 */
package app.betting.report

import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.RaceRunner
import app.model.Odd
import java.util.Date

open class BetSelection(
    val betCount: Int,
    val betName: String,
    val marketId: Long,
    val startTime: Date,
    val cardId: Long,
    val categoryGroupId: Int,
    val eventName: String,
    val subeventName: String,
    val subeventId: Long,
    val subeventShortName: String,
    val stats: RaceRunner,
    val odds: List<Odd>,
    val betId: Long,
    val country: String?
) {

    var isSelected = false

    /**
     * Calls Bet.from(this) on every access instead of storing a Bet.
     */
    val bet: Bet
        get() = Bet.from(this)

    companion object {

        const val SIZE = 3
        // These category ids are Long while categoryGroupId is Int, so membership checks need a
        // conversion.
        val UK_AND_IRL_HORSE_RACING_CATEGORY_IDS = setOf(
            1L,
            54L
        )
        val INTERNATIONAL_HORSE_RACING_CATEGORY_IDS = setOf(
            302L,
            305L,
            314L,
            332L
        )
    }

}
