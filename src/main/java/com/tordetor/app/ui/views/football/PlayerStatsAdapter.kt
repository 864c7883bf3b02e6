/*
 * Shows one card per player returned by getPlayerProfilesWithoutSubs on the lineup, with a
 * goalkeeper, defender, midfielder or forward layout chosen from the player's position text.
 * setPlayerProfiles replaces the whole lineup. getItemViewType maps the position text to a
 * ViewType ordinal, and onCreateViewHolder turns that ordinal back into a layout and a matching
 * holder. onBindViewHolder picks the home or away badge and calls bind. bind fills the shared
 * header and queues animators, then the subclass queues one per stat bar. Nothing here calls
 * startAnimations, so a caller must call it after bind, or the circles, labels and values stay at
 * alpha 0.
 */
package com.tordetor.app.ui.views.football

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.football.lineup.FootballPlayerProfile
import app.football.lineup.PlayerStats
import app.football.lineup.PlayerStatsTotals
import app.football.lineup.SubeventLineupData
import app.image.loader.ImageLoader
import com.tordetor.app.R
import com.tordetor.app.ui.views.common.CircularProgressView
import com.tordetor.app.ui.views.football.stats.StatBar
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView

class PlayerStatsAdapter(private val imageService: ImageLoader) : RecyclerView.Adapter<PlayerStatsAdapter.PlayerViewHolder>() {
    /**
     * Holds the lineup on display. It starts from 0L and an empty list, and setPlayerProfiles
     * replaces it wholesale, never merges into it.
     */
    private var playerProfiles: SubeventLineupData = SubeventLineupData(0L, emptyList())

    /**
     * Searches the same filtered list that positions index, so the result is an adapter position.
     * A miss returns 0, the same value as a match on the first card. For example, team and squad
     * number 9 with no such starter gives 0, and an empty lineup also gives 0 even though no item
     * exists there.
     */
    fun findPlayerIndex(playerTeam: String, squadNumber: Int): Int {
        return (playerProfiles.getPlayerProfilesWithoutSubs().indexOfFirst { it.team == playerTeam && it.squadNumber == squadNumber }.takeIf { it != -1 }) ?: 0
    }

    /**
     * Matches exact, case-sensitive strings. Any other text, including null or different casing,
     * uses the midfielder layout. "Attacking Midfielder" gets the forward layout and "Defensive
     * Midfielder" the midfielder one. The returned ordinal is decoded in onCreateViewHolder, so
     * both sides must stay on ordinal.
     */
    override fun getItemViewType(position: Int): Int {
        return when (playerProfiles.getPlayerProfilesWithoutSubs()[position].position) {
            "Goalkeeper"            -> ViewType.GOALKEEPER
            "Defender"              -> ViewType.DEFENDER
            "Defensive Midfielder"  -> ViewType.MIDFIELDER
            "Midfielder"            -> ViewType.MIDFIELDER
            "Attacking Midfielder"  -> ViewType.FORWARD
            "Striker"               -> ViewType.FORWARD
            else                    -> ViewType.MIDFIELDER
        }.ordinal
    }

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        // Reads the same filtered list as getItemCount, so position is valid only while the lineup
        // has not been swapped without a notify.
        val playerProfile = playerProfiles.getPlayerProfilesWithoutSubs()[position]
        // The badge may be null or blank. bindPlayerInfo falls back to a bundled image in that
        // case.
        val teamBadge = if (playerProfile.isHome()) playerProfiles.homeTeamBadge else playerProfiles.awayTeamBadge

        holder.bind(playerProfile, playerProfiles.allPlayerStats, teamBadge)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        // Reverses the ordinal from getItemViewType. For example, a goalkeeper yields ordinal 3,
        // values()[3] is GOALKEEPER, and its layout is inflated.
        val type = ViewType.values()[viewType]
        // attachToRoot is false because RecyclerView adds the row view itself. Attaching here
        // would add it twice.
        val view = LayoutInflater.from(parent.context).inflate(type.layoutRes, parent, false)

        return type.createViewHolder(view, imageService)
    }

    /**
     * Every row is rebound after a swap, since no diff between the old and new lineup is computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setPlayerProfiles(matchPlayerProfiles: SubeventLineupData) {
        this.playerProfiles = matchPlayerProfiles
        notifyDataSetChanged()
    }

    /**
     * Counts the same filtered list that getItemViewType and onBindViewHolder index, so all three
     * agree on positions.
     */
    override fun getItemCount(): Int = playerProfiles.getPlayerProfilesWithoutSubs().size

    /**
     * Pairs each layout with its holder. Each layout must contain every view id its holder looks
     * up, or binding fails on a missing view.
     */
    enum class ViewType(@LayoutRes val layoutRes: Int) {
        MIDFIELDER(R.layout.football_details_midfielder_stats_item),
        DEFENDER(R.layout.football_details_defender_stats_item),
        FORWARD(R.layout.football_details_forward_stats_item),
        GOALKEEPER(R.layout.football_details_goalkeeper_stats_item);

        /**
         * The when is exhaustive over the enum, so adding an entry forces a holder choice here.
         */
        fun createViewHolder(view: View, imageService: ImageLoader): PlayerViewHolder {
            return when (this) {
                GOALKEEPER  -> PlayerViewHolder.GoalkeeperViewHolder(view, imageService)
                MIDFIELDER  -> PlayerViewHolder.MidfielderViewHolder(view, imageService)
                DEFENDER    -> PlayerViewHolder.DefenderViewHolder(view, imageService)
                FORWARD     -> PlayerViewHolder.ForwardViewHolder(view, imageService)
            }
        }
    }

    /**
     * Shared base holder. bind fills the header views common to all four layouts, and subclasses
     * only supply bindStats for their own stat bars.
     */
    abstract class PlayerViewHolder(itemView: View, private val imageService: ImageLoader) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindStats(stats: PlayerStats, allPlayerStats: PlayerStatsTotals)

        /**
         * Filled during bind and consumed by startAnimations. It is cleared at the start of each
         * bind so a recycled holder does not replay animators queued for a previous row.
         */
        private val animators = mutableListOf<Animator>()

        private fun bindPlayerInfo(profile: FootballPlayerProfile, teamBadge: String?) {
            // The three circle texts show minutes played, touches and total passes. Null stats
            // show "0" in each.
            itemView.findViewById<AppMediumTextView>(R.id.name).text = "${profile.forename} ${profile.surname}"
            itemView.findViewById<AppBoldTextView>(R.id.position).text = profile.position
            itemView.findViewById<AppBoldTextView>(R.id.squadNumber).text = profile.squadNumber.toString()
            itemView.findViewById<AppRegularTextView>(R.id.progressCircleOneText).text = (profile.stats?.minutesPlayed ?: 0).toString()
            itemView.findViewById<AppRegularTextView>(R.id.progressCircleTwoText).text = (profile.stats?.touches ?: 0).toString()
            itemView.findViewById<AppRegularTextView>(R.id.progressCircleThreeText).text = (profile.stats?.totalPasses ?: 0).toString()

            // Both null and blank strings go to the bundled missing-badge image, so loadUrl only
            // ever receives non-blank text.
            if (teamBadge != null && teamBadge.isNotBlank()) {
                imageService.loadUrl(teamBadge, itemView.findViewById<ImageView>(R.id.teamLogo))
            } else {
                imageService.load(
                    R.mipmap.ic_football_badge_missing_large,
                    itemView.findViewById<ImageView>(R.id.teamLogo)
                )
            }

            // Every circle animates to a full 100 whatever the stat value. Only the text under
            // each circle differs between players.
            animateProgressCircle(
                itemView.findViewById(R.id.progressCircleOne),
                itemView.findViewById(R.id.progressCircleOneLabel),
                itemView.findViewById(R.id.progressCircleOneText)
            )

            animateProgressCircle(
                itemView.findViewById(R.id.progressCircleTwo),
                itemView.findViewById(R.id.progressCircleTwoLabel),
                itemView.findViewById(R.id.progressCircleTwoText)
            )

            animateProgressCircle(
                itemView.findViewById(R.id.progressCircleThree),
                itemView.findViewById(R.id.progressCircleThreeLabel),
                itemView.findViewById(R.id.progressCircleThreeText)
            )
        }

        /**
         * Resets the circle, label and value to progress 0 and alpha 0 at once, so a recycled row
         * does not show the previous state before animating. Four animators are then queued:
         * progress 0 to 100 and three fades in. ObjectAnimator finds setProgress and setAlpha by
         * property name, so CircularProgressView must keep a setProgress(int) setter.
         */
        private fun animateProgressCircle(progressCircle: CircularProgressView, label: View, value: View) {
            progressCircle.setProgress(0)
            progressCircle.alpha = 0f
            label.alpha = 0f
            value.alpha = 0f

            ObjectAnimator.ofInt(progressCircle, "progress", 0, 100).apply { animators.add(this) }
            ObjectAnimator.ofFloat(progressCircle, "alpha", 0f, 1f).apply { animators.add(this) }
            ObjectAnimator.ofFloat(label, "alpha", 0f, 1f).apply { animators.add(this) }
            ObjectAnimator.ofFloat(value, "alpha", 0f, 1f).apply { animators.add(this) }
        }

        /**
         * Plays everything queued since the last bind in parallel. The set's 300 ms duration and
         * decelerate interpolator are applied to every child, overriding their own defaults.
         * Calling it before bind plays an empty or stale list.
         */
        fun startAnimations() {
            AnimatorSet().apply {
                playTogether(animators)
                interpolator = DecelerateInterpolator()
                duration = 300
                start()
            }
        }

        /**
         * The order matters. Clearing comes first, then the header animators, then the stat bar
         * animators, all into the one list. A player with null stats is bound with a default
         * PlayerStats(), so its default values drive every bar.
         */
        fun bind(profile: FootballPlayerProfile, allPlayerStats: PlayerStatsTotals, teamBadge: String?) {
            animators.clear()
            bindPlayerInfo(profile, teamBadge)
            bindStats(profile.stats ?: PlayerStats(), allPlayerStats)
        }

        /**
         * Sets the bar's maximum from the match totals and its text from the player's value. It
         * then resets the bar to 0 and queues a float animation up to the value. For example, a
         * statValue of 4 with a maxValue of 10 shows "4" and animates progressVal from 0 to 4
         * against a max of 10. StatBar must keep a setProgressVal(float) setter for the
         * "progressVal" name to resolve.
         */
        protected fun bindStatBar(statBar: StatBar, statValue: Int, maxValue: Int) {
            statBar.setMaxValue(maxValue)
            statBar.setStatValue(statValue.toString())
            statBar.setProgressVal(0f)

            ObjectAnimator.ofFloat(statBar, "progressVal", 0f, statValue.toFloat()).apply {
                animators.add(this)
            }
        }

        /**
         * Binds 11 goalkeeper bars. Each pairs the player's field with the same-named field of the
         * totals, which becomes that bar's maximum.
         */
        class GoalkeeperViewHolder(itemView: View, imageService: ImageLoader) : PlayerViewHolder(itemView, imageService) {
            override fun bindStats(stats: PlayerStats, allPlayerStats: PlayerStatsTotals) {
                bindStatBar(itemView.findViewById(R.id.goalkeeperStatSaves), stats.saves, allPlayerStats.saves)
                bindStatBar(itemView.findViewById(R.id.goalkeeperStatDivingSaves), stats.divingSaves, allPlayerStats.divingSaves)
                bindStatBar(itemView.findViewById(R.id.goalkeeperStatShotsSavedFromInsideTheBox), stats.shotsSavedFromInsideTheBox, allPlayerStats.shotsSavedFromInsideTheBox)
                bindStatBar(itemView.findViewById(R.id.goalkeeperStatShotsSavedFromOutsideTheBox), stats.shotsSavedFromOutsideTheBox, allPlayerStats.shotsSavedFromOutsideTheBox)
                bindStatBar(itemView.findViewById(R.id.goalkeeperStatKeeperThrows), stats.keeperThrows, allPlayerStats.keeperThrows)
                bindStatBar(itemView.findViewById(R.id.goalkeeperStatKeeperAccurateThrows), stats.accurateKeeperThrows, allPlayerStats.accurateKeeperThrows)
                bindStatBar(itemView.findViewById(R.id.goalkeeperStatSuccessfulFinalThirdPasses), stats.successfulFinalThirdPasses, allPlayerStats.successfulFinalThirdPasses)
                bindStatBar(itemView.findViewById(R.id.goalkeeperStatTotalPasses), stats.totalPasses, allPlayerStats.totalPasses)
                bindStatBar(itemView.findViewById(R.id.goalkeeperStatAccuratePasses), stats.accuratePasses, allPlayerStats.accuratePasses)
                bindStatBar(itemView.findViewById(R.id.goalkeeperStatSuccessfulDistribution), stats.successfulDistribution, allPlayerStats.successfulDistribution)
                bindStatBar(itemView.findViewById(R.id.goalkeeperStatUnsuccessfulDistribution), stats.unsuccessfulDistribution, allPlayerStats.unsuccessfulDistribution)
            }
        }

        /**
         * Binds 17 bars, pairing each player field with the same field of the totals.
         */
        class MidfielderViewHolder(itemView: View, imageService: ImageLoader) : PlayerViewHolder(itemView, imageService) {
            override fun bindStats(stats: PlayerStats, allPlayerStats: PlayerStatsTotals) {
                bindStatBar(itemView.findViewById(R.id.midfielderStatDuelsWon), stats.duelWon, allPlayerStats.duelWon)
                bindStatBar(itemView.findViewById(R.id.midfielderStatTotalTackles), stats.totalTackles, allPlayerStats.totalTackles)
                bindStatBar(itemView.findViewById(R.id.midfielderStatAerialWon), stats.aerialWon, allPlayerStats.aerialWon)
                bindStatBar(itemView.findViewById(R.id.midfielderStatInterceptions), stats.interceptions, allPlayerStats.interceptions)
                bindStatBar(itemView.findViewById(R.id.midfielderStatFouls), stats.fouls, allPlayerStats.fouls)
                bindStatBar(itemView.findViewById(R.id.midfielderStatTotalClearances), stats.totalClearance, allPlayerStats.totalClearance)
                bindStatBar(itemView.findViewById(R.id.midfielderStatTouches), stats.touches, allPlayerStats.touches)
                bindStatBar(itemView.findViewById(R.id.midfielderStatTotalForwardZonePasses), stats.forwardZonePasses, allPlayerStats.forwardZonePasses)
                bindStatBar(itemView.findViewById(R.id.midfielderStatTotalPasses), stats.totalPasses, allPlayerStats.totalPasses)
                bindStatBar(itemView.findViewById(R.id.midfielderStatSuccessfulOpenPlayPass), stats.successfulOpenPlayPass, allPlayerStats.successfulOpenPlayPass)
                bindStatBar(itemView.findViewById(R.id.midfielderStatSuccessfulFinalThirdPasses), stats.successfulFinalThirdPasses, allPlayerStats.successfulFinalThirdPasses)
                bindStatBar(itemView.findViewById(R.id.midfielderStatPossessionLost), stats.possessionsLost, allPlayerStats.possessionsLost)
                bindStatBar(itemView.findViewById(R.id.midfielderStatTotalAttackAssist), stats.totalAttackAssist, allPlayerStats.totalAttackAssist)
                bindStatBar(itemView.findViewById(R.id.midfielderStatTotalOffside), stats.totalOffside, allPlayerStats.totalOffside)
                bindStatBar(itemView.findViewById(R.id.midfielderStatTouchesInOppositeBox), stats.touchesInOppositeBox, allPlayerStats.touchesInOppositeBox)
                bindStatBar(itemView.findViewById(R.id.midfielderStatTotalShots), stats.totalShots, allPlayerStats.totalShots)
                bindStatBar(itemView.findViewById(R.id.midfielderStatGoals), stats.goals, allPlayerStats.goals)
            }
        }

        /**
         * Binds the same 17 stats in the same order as the midfielder holder, looked up under
         * defender ids in the defender layout.
         */
        class DefenderViewHolder(itemView: View, imageService: ImageLoader) : PlayerViewHolder(itemView, imageService) {
            override fun bindStats(stats: PlayerStats, allPlayerStats: PlayerStatsTotals) {
                bindStatBar(itemView.findViewById(R.id.defenderStatDuelsWon), stats.duelWon, allPlayerStats.duelWon)
                bindStatBar(itemView.findViewById(R.id.defenderStatTotalTackles), stats.totalTackles, allPlayerStats.totalTackles)
                bindStatBar(itemView.findViewById(R.id.defenderStatAerialWon), stats.aerialWon, allPlayerStats.aerialWon)
                bindStatBar(itemView.findViewById(R.id.defenderStatInterceptions), stats.interceptions, allPlayerStats.interceptions)
                bindStatBar(itemView.findViewById(R.id.defenderStatFouls), stats.fouls, allPlayerStats.fouls)
                bindStatBar(itemView.findViewById(R.id.defenderStatTotalClearances), stats.totalClearance, allPlayerStats.totalClearance)
                bindStatBar(itemView.findViewById(R.id.defenderStatTouches), stats.touches, allPlayerStats.touches)
                bindStatBar(itemView.findViewById(R.id.defenderStatTotalForwardZonePasses), stats.forwardZonePasses, allPlayerStats.forwardZonePasses)
                bindStatBar(itemView.findViewById(R.id.defenderStatTotalPasses), stats.totalPasses, allPlayerStats.totalPasses)
                bindStatBar(itemView.findViewById(R.id.defenderStatSuccessfulOpenPlayPass), stats.successfulOpenPlayPass, allPlayerStats.successfulOpenPlayPass)
                bindStatBar(itemView.findViewById(R.id.defenderStatSuccessfulFinalThirdPasses), stats.successfulFinalThirdPasses, allPlayerStats.successfulFinalThirdPasses)
                bindStatBar(itemView.findViewById(R.id.defenderStatPossessionLost), stats.possessionsLost, allPlayerStats.possessionsLost)
                bindStatBar(itemView.findViewById(R.id.defenderStatTotalAttackAssist), stats.totalAttackAssist, allPlayerStats.totalAttackAssist)
                bindStatBar(itemView.findViewById(R.id.defenderStatTotalOffside), stats.totalOffside, allPlayerStats.totalOffside)
                bindStatBar(itemView.findViewById(R.id.defenderStatTouchesInOppositeBox), stats.touchesInOppositeBox, allPlayerStats.touchesInOppositeBox)
                bindStatBar(itemView.findViewById(R.id.defenderStatTotalShots), stats.totalShots, allPlayerStats.totalShots)
                bindStatBar(itemView.findViewById(R.id.defenderStatGoals), stats.goals, allPlayerStats.goals)
            }
        }

        /**
         * Binds the same 17 stats as the midfielder and defender holders. The ids carry the
         * forward prefix, and the open play pass id is spelled with a plural, so the forward
         * layout must use that exact name.
         */
        class ForwardViewHolder(itemView: View, imageService: ImageLoader) : PlayerViewHolder(itemView, imageService) {
            override fun bindStats(stats: PlayerStats, allPlayerStats: PlayerStatsTotals) {
                bindStatBar(itemView.findViewById(R.id.forwardStatDuelsWon), stats.duelWon, allPlayerStats.duelWon)
                bindStatBar(itemView.findViewById(R.id.forwardStatTotalTackles), stats.totalTackles, allPlayerStats.totalTackles)
                bindStatBar(itemView.findViewById(R.id.forwardStatAerialWon), stats.aerialWon, allPlayerStats.aerialWon)
                bindStatBar(itemView.findViewById(R.id.forwardStatInterceptions), stats.interceptions, allPlayerStats.interceptions)
                bindStatBar(itemView.findViewById(R.id.forwardStatFouls), stats.fouls, allPlayerStats.fouls)
                bindStatBar(itemView.findViewById(R.id.forwardStatTotalClearances), stats.totalClearance, allPlayerStats.totalClearance)
                bindStatBar(itemView.findViewById(R.id.forwardStatTouches), stats.touches, allPlayerStats.touches)
                bindStatBar(itemView.findViewById(R.id.forwardStatTotalForwardZonePasses), stats.forwardZonePasses, allPlayerStats.forwardZonePasses)
                bindStatBar(itemView.findViewById(R.id.forwardStatTotalPasses), stats.totalPasses, allPlayerStats.totalPasses)
                bindStatBar(itemView.findViewById(R.id.forwardStatSuccessfulOpenPlayPasses), stats.successfulOpenPlayPass, allPlayerStats.successfulOpenPlayPass)
                bindStatBar(itemView.findViewById(R.id.forwardStatSuccessfulFinalThirdPasses), stats.successfulFinalThirdPasses, allPlayerStats.successfulFinalThirdPasses)
                bindStatBar(itemView.findViewById(R.id.forwardStatPossessionLost), stats.possessionsLost, allPlayerStats.possessionsLost)
                bindStatBar(itemView.findViewById(R.id.forwardStatTotalAttackAssist), stats.totalAttackAssist, allPlayerStats.totalAttackAssist)
                bindStatBar(itemView.findViewById(R.id.forwardStatTotalOffside), stats.totalOffside, allPlayerStats.totalOffside)
                bindStatBar(itemView.findViewById(R.id.forwardStatTouchesInOppositeBox), stats.touchesInOppositeBox, allPlayerStats.touchesInOppositeBox)
                bindStatBar(itemView.findViewById(R.id.forwardStatTotalShots), stats.totalShots, allPlayerStats.totalShots)
                bindStatBar(itemView.findViewById(R.id.forwardStatGoals), stats.goals, allPlayerStats.goals)
            }
        }
    }
}
