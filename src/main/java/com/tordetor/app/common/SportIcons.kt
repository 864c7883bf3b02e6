/*
 * Picks a drawable resource ID for a sport category by comparing a numeric group ID against each
 * CategoryGroup's groupId in turn. Boxing and UFC/MMA share one icon. Any ID that matches no
 * branch gets the special icon.
 */
package com.tordetor.app.common

import androidx.annotation.DrawableRes
import app.model.CategoryGroup
import com.tordetor.app.R

object SportIcons {

    /**
     * The first matching branch wins. If two CategoryGroup entries ever had the same groupId, the
     * earlier branch's icon would be returned for both.
     */
    @DrawableRes
    fun getSportIcon(groupId: Long): Int {
        return when {
            groupId == CategoryGroup.FOOTBALL.groupId -> R.drawable.ic_football_on
            groupId == CategoryGroup.HORSE_RACING.groupId -> R.drawable.ic_horse_racing_on
            groupId == CategoryGroup.GREYHOUNDS.groupId -> R.drawable.ic_greyhounds_on
            groupId == CategoryGroup.GOLF.groupId -> R.drawable.ic_golf_on
            groupId == CategoryGroup.TENNIS.groupId -> R.drawable.ic_tennis_on
            groupId == CategoryGroup.POLITICS.groupId -> R.drawable.ic_politics_on
            groupId == CategoryGroup.CYCLING.groupId -> R.drawable.ic_cycling_on
            groupId == CategoryGroup.MOTORSPORT.groupId -> R.drawable.ic_motersport_on
            groupId == CategoryGroup.DARTS.groupId -> R.drawable.ic_darts_on
            groupId == CategoryGroup.CRICKET.groupId -> R.drawable.ic_cricket_on
            // Either of the two combat-sport group IDs leads to the boxing drawable.
            groupId == CategoryGroup.BOXING.groupId || groupId == CategoryGroup.UFC_MMA.groupId -> R.drawable.ic_boxing_on
            groupId == CategoryGroup.AMERICAN_FOOTBALL.groupId -> R.drawable.ic_american_football_on
            groupId == CategoryGroup.BASEBALL.groupId -> R.drawable.ic_baseball_on
            groupId == CategoryGroup.BASKETBALL.groupId -> R.drawable.ic_basketball_on
            groupId == CategoryGroup.SNOOKER.groupId -> R.drawable.ic_snooker_on
            else -> R.drawable.ic_special_on
        }
    }
}
