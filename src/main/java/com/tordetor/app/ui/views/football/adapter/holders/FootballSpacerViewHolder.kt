/*
 * Holds an empty spacer row; setData ignores all its arguments, so the inflated layout alone sets
 * the space.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.view.View
import com.tordetor.app.ui.views.football.items.FootballViewItem

class FootballSpacerViewHolder(itemView: View) : FootballBaseViewHolder(itemView) {
    override fun setData(item: FootballViewItem, position: Int, payloads: List<View?>?, shouldAnimate: Boolean) {
        // nothing
    }
}
