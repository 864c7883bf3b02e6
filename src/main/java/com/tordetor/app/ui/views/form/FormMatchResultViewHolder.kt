/*
 * Fills a form row for one past match. It shows team names, preferring short names, a "home-away"
 * score and badge images loaded by URL. It also shows a separator for highlighted items and a
 * background colour chosen by the item. Every part is read from item.match and written straight
 * into the row's views.
 */
package com.tordetor.app.ui.views.form

import android.view.View
import android.widget.ImageView
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.football.detail.content.ContentTyped
import com.tordetor.app.ui.football.detail.content.MatchResultItem
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppTextView
import com.tordetor.app.utils.common.AndroidResourceProvider

class FormMatchResultViewHolder(
    itemView: View,
    private val resourceUtils: AndroidResourceProvider,
    private val imageService: ImageLoader,
) : FormViewHolder(itemView) {

    private fun bindMatchResult(item: MatchResultItem) {
        val match = item.match
        // When the full name is null the text is left untouched, so a reused row keeps the
        // previous team name. Otherwise the short name wins unless it is null or blank.
        match.homeTeamName?.let {
            itemView.findViewById<AppTextView>(R.id.form_match_result_home_team_name).text =
                if (match.homeTeamShortName.isNullOrBlank()) {
                    match.homeTeamName
                } else {
                    match.homeTeamShortName
                }
        }

        match.awayTeamName?.let {
            itemView.findViewById<AppTextView>(R.id.form_match_result_away_team_name).text =
                if (match.awayTeamShortName.isNullOrBlank()) {
                    match.awayTeamName
                } else {
                    match.awayTeamShortName
                }

        }

        // Both scores are needed; for example, 2 and 1 give "2-1". If either is missing the text
        // is cleared, so no stale score remains.
        if (match.homeTeamScore != null && match.awayTeamScore != null) {
            itemView.findViewById<AppMediumTextView>(R.id.form_match_result_score).text =
                "${match.homeTeamScore}-${match.awayTeamScore}"
        } else {
            itemView.findViewById<AppMediumTextView>(R.id.form_match_result_score).text = ""
        }

        // The badges are cleared first, so a rebound row without a badge shows no earlier team's.
        itemView.findViewById<ImageView>(R.id.form_match_result_home_team_image).setImageDrawable(null)
        itemView.findViewById<ImageView>(R.id.form_match_result_away_team_image).setImageDrawable(null)

        // A null or empty badge leaves the image cleared by the step above.
        match.homeTeamBadge?.let {
            if (it.isNotEmpty()) {
                imageService.loadUrl(it, itemView.findViewById(R.id.form_match_result_home_team_image))
            }
        }

        match.awayTeamBadge?.let {
            if (it.isNotEmpty()) {
                imageService.loadUrl(it, itemView.findViewById(R.id.form_match_result_away_team_image))
            }
        }

        // INVISIBLE rather than GONE keeps the separator's space, so rows keep the same layout
        // whether or not they are highlighted.
        itemView.findViewById<View>(R.id.form_match_result_separator).visibility =
            if (item.highlighted) View.VISIBLE else View.INVISIBLE

        // The background colour resource comes from the item itself.
        itemView.findViewById<View>(R.id.form_match_result_background).apply {
            setBackgroundColor(resourceUtils.getColor(item.getColorRes()))
        }
    }

    override fun bindItem(item: ContentTyped) {
        if (item is MatchResultItem) {
            bindMatchResult(item)
        }
    }

}
