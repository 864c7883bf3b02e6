/*
 * Maps a RaceSubevent into the item lists of a racing detail screen: tip content, runner rows and
 * the price-boost market. getTipItems always assembles the content in the same order: tipster
 * cards first, then the prediction card, the verdict and the preview. The prediction lookup
 * resolves selections against the event's markets. getRunnerItems lists winner-market bets as
 * runners, followed by non-runners. In both public methods, stopOn decides which item starts
 * expanded or selected.
 */
package app.bet.sort

import app.util.collection.isNotNullOrEmpty
import app.race.model.RaceSubevent
import app.bet.recommended.BetDetail
import com.tordetor.app.R
import com.tordetor.app.ui.racing.details.tips.BetItem
import com.tordetor.app.ui.racing.details.tips.BetListItem
import com.tordetor.app.ui.racing.details.tips.ContentItem
import com.tordetor.app.ui.racing.details.tips.ContentType
import com.tordetor.app.ui.racing.details.tips.InfoItem
import com.tordetor.app.ui.racing.details.tips.TipsterItem
import com.tordetor.app.ui.racing.details.tips.TipsterItem.TipDetail
import com.tordetor.app.ui.racing.selection.model.NonRunnerItem
import com.tordetor.app.ui.racing.selection.model.RaceItem
import com.tordetor.app.ui.racing.selection.model.RunnerItem
import com.tordetor.domain.model.response.tordetor.market.Bet
import com.tordetor.domain.model.response.tordetor.market.Market
import com.tordetor.domain.model.response.tordetor.market.MarketType
import java.text.SimpleDateFormat
import java.util.Locale

object TipsMapper {

    /**
     * Input pattern for tipster update times: eight date digits, a literal T, then six time
     * digits.
     */
    private val compactDateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.UK)
    private val dayNameFormat = SimpleDateFormat("EEEE", Locale.UK)
    private val dayOfMonthFormat = SimpleDateFormat("d", Locale.UK)
    private val monthYearFormat = SimpleDateFormat("MMMM yyyy", Locale.UK)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.UK)

    private fun findSelection(name: String?, bets: List<Bet>?): BetItem? {
        if (name == null) {
            return null
        }

        // The first bet whose betName equals the name wins. If nothing matches, or bets is null, a
        // name-only BetItem is returned, so any non-null name yields an item.
        if (bets != null) {
            for (bet in bets) {
                if (bet.betName == name) {
                    val betItem = BetItem(bet)
                    return betItem
                }
            }
        }
        return BetItem(name)
    }

    private fun getBetsByMarketType(markets: List<Market>?, type: Long): List<Bet>? {
        // Only the first market with the given type id is used; null markets or no match gives
        // null.
        return markets?.firstOrNull { it.marketTypeId == type }?.bets
    }

    private fun ordinalSuffix(n: Int): String {
        // 11, 12 and 13 take "th" despite their last digit, so 12 gives "th" while 22 gives "nd"
        // and 23 gives "rd".
        if (n in 11..13) {
            return "th"
        }

        return when (n % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    private fun buildTipsterTips(event: RaceSubevent): List<ContentItem> {
        val items = mutableListOf<ContentItem>()
        val tipsterTips = event.tips?.tipsterTips
        tipsterTips?.forEach { tipsterTip ->
            val tipHeaders = tipsterTip.tips
            // A tipster whose tips list is null is skipped. One whose tips all lack betDetails
            // still gets a card, with an empty tip list.
            tipHeaders?.let {
                // Only tips carrying bet details become TipDetail rows, so the cast below only
                // ever sees non-null values.
                val data = it.filter { tip -> tip.betDetails != null }
                val tipsterItem = TipsterItem(ContentType.EXPANDABLE,
                    tipsterTip.tipsterName, data.map { header -> TipDetail(header.description,
                        Bet.from(header.betDetails as BetDetail),
                        isHighlighted = header.betDetails?.eachWay) }, formatDate(tipsterTip.lastUpdated)
                )
                items.add(tipsterItem)
            }
        }
        return items
    }

    // Returns whatever was built before a parse failure (empty if the date can't be parsed)
    private fun formatDate(value: String?): String {
        val result = StringBuilder()

        try {
            val date = compactDateFormat.parse(value)
            result.append(dayNameFormat.format(date))
            result.append(" ")
            result.append(dayOfMonthFormat.format(date))
            // The day number is formatted a second time and read back as an Int to pick its
            // suffix, so day 21 reads "21st". The month, year and, after " / ", the time follow
            // it.
            result.append(ordinalSuffix(dayOfMonthFormat.format(date).toInt()))
            result.append(" ")
            result.append(monthYearFormat.format(date))
            result.append(" / ")
            result.append(timeFormat.format(date))
        } catch (ignored: Exception) {
        }

        return result.toString()
    }

    private fun buildPrediction(event: RaceSubevent): BetListItem {
        val predictionItem = BetListItem(ContentType.PREDICTION, R.string.tordetor_predictions)
        val betItems = mutableListOf<BetItem>()
        val prediction = event.tips?.prediction

        // Each position is looked up in the first market's bets, not in the winner market.
        // Positions keep the order 1, 2, 3, and a null position adds nothing.
        findSelection(prediction?.position1, event.markets?.firstOrNull()?.bets)?.let {
            betItems.add(it)
        }
        findSelection(prediction?.position2, event.markets?.firstOrNull()?.bets)?.let {
            betItems.add(it)
        }
        findSelection(prediction?.position3, event.markets?.firstOrNull()?.bets)?.let {
            betItems.add(it)
        }

        // With no selections, bets are never set.
        if (betItems.isNotEmpty()) {
            predictionItem.bets = betItems
        }

        return predictionItem
    }

    private fun buildPreview(event: RaceSubevent): InfoItem? {
        return event.tips?.preview?.let {
            // Empty text counts as absent, so both preview and verdict add a card only for
            // non-empty text.
            if (it.isNotEmpty()) {
                InfoItem(ContentType.INFO, R.string.tip_preview_title).apply { text = event.tips?.preview }
            } else {
                null
            }
        }
    }

    private fun buildVerdict(event: RaceSubevent): InfoItem? {
        return event.tips?.verdict?.let {
            if (it.isNotEmpty()) {
                InfoItem(ContentType.INFO, R.string.tip_verdict_title).apply { text = event.tips?.verdict }
            } else {
                null
            }
        }
    }

    private fun getWinnerBets(markets: List<Market>?): List<Bet>? {
        return TipsMapper.getBetsByMarketType(markets, MarketType.WINNER.typeId)
    }

    fun getTipItems(event: RaceSubevent?, stopOn: Boolean): List<ContentItem> {
        val items = mutableListOf<ContentItem>()

        // A null event yields an empty list.
        event?.let {
            if (it.hasTipsterTips == true) {
                val tipsterTips = TipsMapper.buildTipsterTips(it)
                if (!tipsterTips.isNullOrEmpty()) {
                    // Only the first tipster card starts expanded.
                    tipsterTips[0].isExpanded = true
                }
                items.addAll(tipsterTips)
            }

            val prediction = TipsMapper.buildPrediction(it)

            // The prediction opens only when stopOn is set and hasTipsterTips is explicitly false;
            // a null flag leaves it collapsed.
            if (stopOn && it.hasTipsterTips == false) {
                prediction.isExpanded = true
            }

            // The prediction card is added for every non-null event, even when it holds no bets.
            items.add(prediction)

            TipsMapper.buildVerdict(it)?.let {
                items.add(it)
            }

            TipsMapper.buildPreview(it)?.let {
                items.add(it)
            }
        }

        return items
    }

    fun getPriceBoostMarket(event: RaceSubevent?): Market? {
        val markets = event?.markets ?: emptyList()

        if (markets.isNotNullOrEmpty()) {
            // The first price-boost market is returned; null or empty markets give null.
            for (market in markets) {
                if (market.marketTypeId == MarketType.PRICE_BOOST.typeId) {
                    return market
                }
            }
        }

        return null
    }

    fun getRunnerItems(event: RaceSubevent?, stopOn: Boolean): List<RaceItem> {
        val items = mutableListOf<RaceItem>()

        event?.let {
            getWinnerBets(it.markets)?.let { betList ->
                for (i in betList.indices) {
                    val bet = betList[i]
                    bet.let { betItem ->
                        val item = RunnerItem(betItem.betName ?: "", betItem, it)

                        // With stopOn, only the first winner-market runner is selected; every
                        // other item is explicitly set to unselected.
                        if (i == 0 && stopOn) {
                            item.selected = true
                        } else {
                            item.selected = false
                        }

                        items.add(item)
                    }
                }
            }

            // Non-runners always come after all runners, in their given order.
            it.nonRunners?.forEach {
                items.add(NonRunnerItem(it))
            }
        }

        return items
    }

}
