/*
 * Shows or hides a racing placeholder row's title and subtitle to match its item's expanded state.
 */
package com.tordetor.app.ui.views.racing

import android.view.View
import com.tordetor.app.R
import com.tordetor.app.ui.racing.content.ExpandableItem
import com.tordetor.app.ui.racing.content.RacingContentType
import com.tordetor.app.ui.racing.content.RacingItem
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView

class RacingPlaceholderViewHolder(itemView: View) : BaseRacingViewHolder(itemView) {

    override fun bind(item: RacingItem, payloads: List<View>?) {
        // Items that are not ExpandableItem, or whose content type is not MAIN_PLACEHOLDER, leave
        // the row's views as a previous bind left them.
        if (item !is ExpandableItem) return
        if(item.contentType == RacingContentType.MAIN_PLACEHOLDER) {
            // The two texts follow isExpanded together; the ?. calls skip a text view the layout
            // lacks, so binding still completes.
            if (item.isExpanded) {
                itemView.findViewById<AppMediumTextView>(R.id.racingPlaceholderTitle)?.visibility = View.VISIBLE
                itemView.findViewById<AppRegularTextView>(R.id.racingPlaceholderSubtitle)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppMediumTextView>(R.id.racingPlaceholderTitle)?.visibility = View.GONE
                itemView.findViewById<AppRegularTextView>(R.id.racingPlaceholderSubtitle)?.visibility = View.GONE
            }
        }
    }
}
