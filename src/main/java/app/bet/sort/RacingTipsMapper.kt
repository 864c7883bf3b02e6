/*
 * Builds the racing tips content for one subevent in a fixed order: tipster tips, a three-place
 * prediction, the verdict and the preview. Each builder returns null or an empty list when its
 * source data is missing, and mapTips skips those results. A null subevent therefore yields an
 * empty list. Tipster dates are reformatted with UK-locale formatters shared by the whole object.
 */
package app.bet.sort

import app.betting.Subevent
import app.text.DateUtils
import com.tordetor.app.R
import com.tordetor.app.ui.racing.details.tips.BetItem
import com.tordetor.app.ui.racing.details.tips.BetListItem
import com.tordetor.app.ui.racing.details.tips.ContentItem
import com.tordetor.app.ui.racing.details.tips.ContentType
import com.tordetor.app.ui.racing.details.tips.InfoItem
import com.tordetor.app.ui.racing.details.tips.TipsterItem
import com.tordetor.domain.model.response.tordetor.market.Bet
import app.bet.recommended.BetDetail
import java.text.SimpleDateFormat
import java.util.Locale

object RacingTipsMapper {

    /**
     * Parses compact timestamps that have a T between the date and the time; the other four
     * formatters each render one piece of the displayed date.
     */
    private val isoDateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.UK)
    private val dayNameFormat = SimpleDateFormat("EEEE", Locale.UK)
    private val dayOfMonthFormat = SimpleDateFormat("d", Locale.UK)
    private val monthYearFormat = SimpleDateFormat("MMMM yyyy", Locale.UK)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.UK)

    fun mapTips(subevent: Subevent?): List<ContentItem> {
        val contentList = mutableListOf<ContentItem>()
        if (subevent != null) {
            if (subevent.hasTipsterTips == true) {
                contentList.addAll(buildTipsterTips(subevent))
            }
            buildPrediction(subevent)?.let(contentList::add)
            buildVerdict(subevent)?.let(contentList::add)
            buildPreview(subevent)?.let(contentList::add)
        }
        return contentList
    }

    private fun buildPrediction(subevent: Subevent): BetListItem? {
        val position1 = subevent.tips?.prediction?.position1
        val position2 = subevent.tips?.prediction?.position2
        val position3 = subevent.tips?.prediction?.position3
        // Prediction positions are matched only against the bets of the first market.
        val Bets = subevent.markets?.getOrNull(0)?.bets

        val prediction = BetListItem(ContentType.PREDICTION, R.string.tordetor_predictions)

        val selections = mutableListOf<BetItem>()
        toSelection(position1, Bets)?.let(selections::add)
        toSelection(position2, Bets)?.let(selections::add)
        toSelection(position3, Bets)?.let(selections::add)

        // Returns null when all three positions are null, so no empty prediction section appears.
        if (selections.isNotEmpty()) {
            prediction.bets = selections
        } else {
            return null
        }
        return prediction
    }

    private fun buildTipsterTips(subevent: Subevent): MutableList<ContentItem> {
        return subevent.tips?.tipsterTips?.mapNotNull { tipsterTips ->
            val tips = tipsterTips.tips
            tips?.let {
                    // Tips without bet details are dropped so the cast below never sees null.
                    // Tipster entries whose tips list is null are removed by mapNotNull.
                    val filteredTips = it.filter { it.betDetails != null }
                    TipsterItem(
                        ContentType.EXPANDABLE,
                        tipsterTips.tipsterName,
                        filteredTips.map { tip ->
                            TipsterItem.TipDetail(tip.description, Bet.from(tip.betDetails as BetDetail))
                        },
                        formatDate(tipsterTips.lastUpdated)
                    )
                }
        }?.toMutableList() ?: mutableListOf()
    }

    /**
     * Builds the day name, the day of the month with its ordinal suffix, the month and year, then
     * a slash and the 24-hour time. A null or unparseable string throws before anything is
     * appended, so the result is an empty string.
     */
    private fun formatDate(dateStr: String?): String {
        val builder = StringBuilder()
        try {
            val date = isoDateFormat.parse(dateStr)
            builder.append(dayNameFormat.format(date))
            builder.append(" ")
            builder.append(dayOfMonthFormat.format(date))
            // The day number is formatted again and read back as an int so that DateUtils can
            // choose its suffix.
            builder.append(DateUtils.ordinalSuffix(Integer.valueOf(dayOfMonthFormat.format(date))))
            builder.append(" ")
            builder.append(monthYearFormat.format(date))
            builder.append(" / ")
            builder.append(timeFormat.format(date))
        } catch (e: Exception) {
            // do nothing
        }
        return builder.toString()
    }

    /**
     * An info section is produced only for non-null, non-empty preview text; buildVerdict follows
     * the same rule.
     */
    private fun buildPreview(subevent: Subevent) = if ((subevent.tips?.preview) != null &&
        !subevent.tips?.preview.isNullOrEmpty()
    ) {
        InfoItem(ContentType.INFO, R.string.tip_preview_title).apply {
            text = subevent.tips?.preview
        }
    } else {
        null
    }

    private fun buildVerdict(subevent: Subevent) = if ((subevent.tips?.verdict) != null &&
        !subevent.tips?.verdict.isNullOrEmpty()
    ) {
        InfoItem(ContentType.INFO, R.string.tip_verdict_title).apply {
            text = subevent.tips?.verdict
        }
    } else {
        null
    }

    /**
     * A position that exactly equals a bet name becomes an item that wraps that bet. Any other
     * position becomes an item that carries the raw string, and a null position gives null. For
     * example, position "A" with no bet named "A" still yields an item built from "A".
     */
    private fun toSelection(position: String?, Bets: List<Bet>?): BetItem? {
        return position?.let {
            Bets?.firstOrNull { it.betName == position }?.let {
                BetItem(it)
            } ?: BetItem(position)
        }
    }
}
