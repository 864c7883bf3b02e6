/*
 * Converts subevents into boxing cell view models in input order. A month header is inserted
 * before each subevent whose date differs from the one before it.
 */
package app.bet.sort

import app.betting.Subevent
import app.racing.cards.cell.ContentItem
import com.tordetor.app.ui.boxing.cell.BoxingHeaderCellViewModel
import com.tordetor.app.ui.boxing.cell.BoxingSubeventCellViewModel

class SubeventMapper {

    companion object {

        fun mapSubevents(subevents: List<Subevent>): List<ContentItem> {
            val result = mutableListOf<ContentItem>()
            var previousSubevent: BoxingSubeventCellViewModel? = null
            subevents.forEach {
                val subevent = BoxingSubeventCellViewModel(
                    it.subeventId,
                    it.subeventName,
                    it.startTime,
                    it.broadcast?.channelLogo,
                    it.edgeCaseBannerDomainModel
                )

                // On a date change, the last cell of the previous group is flagged as selected,
                // and a header for the new month is placed before the current cell.
                if (subevent.hasDateChanged(previousSubevent)) {
                    previousSubevent?.isSelected = true
                    result.add(BoxingHeaderCellViewModel(subevent.month))
                }
                result.add(subevent)
                previousSubevent = subevent
            }

            return result
        }
    }
}
