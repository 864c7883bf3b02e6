/*
 * Renders one lineup row that pairs a home player with an away player, showing each side's name,
 * squad number, card and goal icons, and a substitution note. bindLineups does the work in order:
 * it clears the icon rows, sets the text, wires taps through setPlayerClickListeners, then turns
 * FootballIncident's counts for each side's incidents into small views built by addIconView. Taps
 * go to the LineupsListener given at construction, with the squad number and a "HOME" or "AWAY"
 * tag.
 */
package com.tordetor.app.ui.football.detail

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import football.match.team.FootballIncident
import football.match.team.Player
import kotlinx.android.synthetic.main.item_football_lineup.view.*

class FootballLineupStatViewHolder(
    private val lineupsAdapterListener: LineupsListener,
    itemView: View) : RecyclerView.ViewHolder(itemView) {

    // Either side may be null. A null player hides that side's name and number. A null incident
    // list is passed to the FootballIncident helpers unchanged.
    fun bindLineups(
        homeStarting: Player?,
        homeEvents: List<FootballIncident>?,
        awayStarting: Player?,
        awayEvents: List<FootballIncident>?
    ) {
        itemView.run {
            // Holders are recycled, so icons from the previously bound row must be removed first;
            // otherwise each rebind would append to them.
            home_side_player_icon_container.removeAllViews()
            away_side_player_icon_container.removeAllViews()

            if (homeStarting != null) {
                home_player_text.text = homeStarting.playerName
                home_player_number_text.text = homeStarting.squadNumber.toString()
                home_player_text.show()
                home_player_number_text.show()
            } else {
                home_player_text.hide()
                home_player_number_text.hide()
            }

            if (awayStarting != null) {
                away_player_text.text = awayStarting.playerName
                away_player_number_text.text = awayStarting.squadNumber.toString()
                away_player_text.show()
                away_player_number_text.show()
            } else {
                away_player_text.hide()
                away_player_number_text.hide()
            }

            // A missing player becomes isSubstitution false and number null, which takes the
            // no-tap branch, the same as a substitute.
            setPlayerClickListeners(home_player_stat_icon, home_player_number_text, home_player_text, homeStarting?.isSubstitution ?: false, homeStarting?.squadNumber, "HOME")
            setPlayerClickListeners(away_player_stat_icon, away_player_number_text, away_player_text, awayStarting?.isSubstitution ?: false, awayStarting?.squadNumber, "AWAY")

            // home team
            FootballIncident.getNumberOfYellowCards(homeEvents)?.let { yellowCards ->
                if (yellowCards > 0) {
                    // Only one yellow icon is added however many yellow cards are counted, so a
                    // count of 2 still shows one card; red cards work the same way. Home icons
                    // take their gap from marginStartResId and away icons from marginEndResId.
                    with(home_side_player_icon_container) {
                        addIconView(marginStartResId = R.dimen.lineup_icon_margin, heightResId = R.dimen.lineup_card_height, widthResId = R.dimen.lineup_card_width, backgroundResColor = Color.YELLOW, container = this)
                    }
                }
            }

            FootballIncident.getNumberOfRedCards(homeEvents)?.let { redCards ->
                if (redCards > 0) {
                    with(home_side_player_icon_container) {
                        addIconView(marginStartResId = R.dimen.lineup_icon_margin, heightResId = R.dimen.lineup_card_height, widthResId = R.dimen.lineup_card_width, backgroundResColor = Color.RED, container = this)
                    }
                }
            }

            // away team
            FootballIncident.getNumberOfYellowCards(awayEvents)?.let { yellowCards ->
                if (yellowCards > 0) {
                    with(away_side_player_icon_container) {
                        addIconView(marginEndResId = R.dimen.lineup_icon_margin, heightResId = R.dimen.lineup_card_height, widthResId = R.dimen.lineup_card_width, backgroundResColor = Color.YELLOW, container = this)
                    }
                }
            }

            FootballIncident.getNumberOfRedCards(awayEvents)?.let { redCards ->
                if (redCards > 0) {
                    with(away_side_player_icon_container) {
                        addIconView(marginEndResId = R.dimen.lineup_icon_margin, heightResId = R.dimen.lineup_card_height, widthResId = R.dimen.lineup_card_width, backgroundResColor = Color.RED, container = this)
                    }
                }
            }

            // GOALS
            FootballIncident.getScore(homeEvents)?.let { homeGoals ->

                for (i in 0 until homeGoals) {
                    // Goals, unlike cards, add one ball icon per goal, so a count of 3 adds three
                    // icons after any card icons.
                    with(home_side_player_icon_container) {
                        addIconView(marginStartResId = R.dimen.lineup_icon_margin, heightResId = R.dimen.lineup_goal_icon_size, widthResId = R.dimen.lineup_goal_icon_size, backgroundDrawableRes = R.drawable.ic_home_football, container = this)
                    }
                }
            }

            FootballIncident.getScore(awayEvents)?.let { awayGoals ->

                for (i in 0 until awayGoals) {
                    with(away_side_player_icon_container) {
                        addIconView(marginEndResId = R.dimen.lineup_icon_margin, heightResId = R.dimen.lineup_goal_icon_size, widthResId = R.dimen.lineup_goal_icon_size, backgroundDrawableRes = R.drawable.ic_home_football, container = this)
                    }
                }
            }

            // SUBSTITUTION STUFF
            away_player_sub_text.gone()
            // Both notes are hidden before the lookups so that a recycled row does not keep a note
            // from an earlier player.
            home_player_sub_text.gone()

            // showSubText returns Unit, so let yields a non-null value once an incident with this
            // player going off is found, and the elvis branch is skipped. Only when there is no
            // such match, or the list is null, are incidents bringing the player on searched. The
            // first match wins in each search.
            FootballIncident.isSubstituted(homeEvents)?.firstOrNull { it.playerOff == homeStarting?.playerName }?.let {
                showSubText(itemView.context.getString(R.string.subbed_off, it.time), home_player_sub_text, false)
            } ?: FootballIncident.isSubstituted(homeEvents)?.firstOrNull { it.playerOn == homeStarting?.playerName }?.let {
                showSubText(itemView.context.getString(R.string.subbed_on, it.time), home_player_sub_text, true)
            }

            FootballIncident.isSubstituted(awayEvents)?.firstOrNull { it.playerOff == awayStarting?.playerName }?.let {
                showSubText(itemView.context.getString(R.string.subbed_off, it.time), away_player_sub_text, false)
            } ?: FootballIncident.isSubstituted(awayEvents)?.firstOrNull { it.playerOn == awayStarting?.playerName }?.let {
                showSubText(itemView.context.getString(R.string.subbed_on, it.time), away_player_sub_text, true)
            }
        }
    }

    // The flag only picks the colour. Callers pass true for a subbed-on note, which is shown in
    // brand green, and false for subbed-off, which uses the lineup sub-text colour.
    private fun showSubText(playerText: String, textView: TextView, isHome: Boolean) {
        textView.visibility = View.VISIBLE
        textView.text = playerText
        textView.setTextColor(ResourcesCompat.getColor(textView.resources, if (isHome) R.color.brandGreen else R.color.football_lineup_sub_text_color, null))
    }

    private fun setPlayerClickListeners(view1: View, view2: View, view3: View, isSubstitution: Boolean, playerNumber: Int?, team: String) {
        // All three views are cleared, not only the icon, because a recycled row may still hold a
        // handler for a previous player.
        if (isSubstitution || playerNumber == null) {
            view1.gone()
            view1.setOnClickListener(null)
            view2.setOnClickListener(null)
            view3.setOnClickListener(null)
        } else {
            view1.show()
            // The icon, number and name share one listener, so tapping any of them reports the
            // same number and team tag. playerNumber is smart-cast to Int here because the null
            // case took the other branch.
            val onClick = View.OnClickListener {
                lineupsAdapterListener.onPlayerClicked(playerNumber, team)
            }
            view1.setOnClickListener(onClick)
            view2.setOnClickListener(onClick)
            view3.setOnClickListener(onClick)
        }
    }

    // Appends one view to the container, sized from dimension resources, so icons appear in call
    // order. Pass a colour or a drawable; with neither, the view takes up space but has no
    // background.
    private fun addIconView(
        marginStartResId: Int? = null,
        marginEndResId: Int? = null,
        heightResId: Int,
        widthResId: Int,
        backgroundResColor: Int? = null,
        @DrawableRes backgroundDrawableRes: Int? = null,
        container: ViewGroup
    ) {
        val backgroundView = View(container.context).apply {
            layoutParams = with(container.context.resources) {
                LinearLayout.LayoutParams(
                    getDimensionPixelSize(widthResId),
                    getDimensionPixelSize(heightResId)
                ).apply {
                    // setMargins takes left, top, right, bottom, so the start value goes on the
                    // left and the end value on the right whatever the layout direction. An absent
                    // id gives 0 px.
                    setMargins(
                        marginStartResId?.let { getDimensionPixelSize(it) } ?: 0,
                        0,
                        marginEndResId?.let { getDimensionPixelSize(it) } ?: 0,
                        0
                    )
                }
            }

            backgroundResColor?.let { setBackgroundColor(it) }
            backgroundDrawableRes?.let {
                setBackgroundResource(it)
                // Drawable icons are tinted black through the background tint list; colour-filled
                // icons get no tint.
                backgroundTintList = ColorStateList.valueOf(Color.BLACK)
            }
        }

        container.addView(backgroundView)
    }
}
