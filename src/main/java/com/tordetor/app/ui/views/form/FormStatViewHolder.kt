/*
 * Fills a season-stat form row. The label goes into the left number and the item's value into the
 * right number. The stat name comes from a title resource, and the whole row is tinted with the
 * item's background colour. Items that are not stats are ignored.
 */
package com.tordetor.app.ui.views.form

import android.view.View
import com.tordetor.app.R
import com.tordetor.app.ui.football.detail.content.ContentTyped
import com.tordetor.app.ui.football.detail.content.SeasonStatItem
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppTextView
import com.tordetor.app.utils.common.AndroidResourceProvider

class FormStatViewHolder(
    itemView: View,
    private val resourceUtils: AndroidResourceProvider,
) : FormViewHolder(itemView) {

    private fun bindStat(stat: SeasonStatItem) {
        // A null label or value leaves that view's earlier text in place on a reused row.
        stat.label?.let {
            itemView.findViewById<AppMediumTextView>(R.id.form_stat_left_number).text = it
        }

        stat.getValue()?.let {
            itemView.findViewById<AppMediumTextView>(R.id.form_stat_right_number).text = it
        }

        itemView.findViewById<AppTextView>(R.id.form_stat_name).text =
            resourceUtils.getString(stat.getTitleRes())

        // The colour goes on the whole row view, not on a child.
        itemView.setBackgroundColor(resourceUtils.getColor(stat.getBgColorRes()))
    }

    override fun bindItem(item: ContentTyped) {
        if (item is SeasonStatItem) {
            bindStat(item)
        }
    }

}
