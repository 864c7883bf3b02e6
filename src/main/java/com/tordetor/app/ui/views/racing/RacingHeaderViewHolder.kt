/*
 * Binds a section header row, choosing its title from the item's section type. Every fixed section
 * maps to a string resource, while a custom section falls back to the item's own title. The
 * container is tagged so that it can be found as a sticky header.
 */
package com.tordetor.app.ui.views.racing

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.tordetor.app.R
import com.tordetor.app.ui.racing.content.HeaderItem
import com.tordetor.app.ui.racing.content.RacingContent.RacingSection
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.utils.common.AndroidResourceProvider

class RacingHeaderViewHolder(itemView: View, private val resourceUtils: AndroidResourceProvider) :
    BaseRacingViewHolder(itemView) {

    override fun bind(item: RacingItem, views: List<View>?) {
        when (item) {
            is HeaderItem -> bindHeader(item)
        }
    }

    private fun bindHeader(item: HeaderItem) {
        // With no header type the bind stops here, so a reused holder keeps whatever text and tag
        // it had before.
        val headerType = item.headerType ?: return
        // Other code can look up this tag value to find the row's container.
        itemView.findViewById<ConstraintLayout>(R.id.racing_header_container)
            .apply { tag = "sticky_header" }
        itemView.findViewById<AppRegularTextView>(R.id.racing_header_text_view)
            .apply { text = HeaderTextFactory.getHeaderTitle(headerType, resourceUtils, item.title) }
    }

    companion object HeaderTextFactory {

        /**
         * Kotlin requires the `when` to cover every RacingSection value, so a new section cannot
         * compile without a title here. Only CUSTOM can return null, and only when the item's
         * title is null.
         */
        fun getHeaderTitle(
                headerType: RacingSection,
                resourceUtils: AndroidResourceProvider,
                default: String?
        ): String? {
            return when (headerType) {
                RacingSection.NEXT_RACE -> resourceUtils.getString(R.string.racing_next_race_header_title)
                RacingSection.COMPLETED_RACES -> resourceUtils.getString(R.string.racing_completed_races_header_title)
                RacingSection.SCHEDULE_BY_TIME -> resourceUtils.getString(R.string.racing_schedule_races_header_title_by_time)
                RacingSection.SCHEDULE_BY_TRACK -> resourceUtils.getString(R.string.racing_schedule_races_header_title_by_track)
                RacingSection.BIG_EVENTS -> resourceUtils.getString(R.string.racing_big_events_header_title)
                RacingSection.CUSTOM -> default
            }
        }
    }
}
