/*
 * Binds nothing: the placeholder layout is shown as inflated, and every argument to setData is
 * ignored.
 */
package com.tordetor.app.ui.views.football.adapter.holders

import android.view.View
import com.tordetor.app.ui.views.football.items.FootballViewItem

internal class FootballPlaceholderViewHolder(itemView: View) : FootballBaseViewHolder(itemView) {
    override fun setData(item: FootballViewItem, position: Int, payloads: List<View?>?, shouldAnimate: Boolean) {
        // nothing
    }
}
