/*
 * Maps a sport or event id to the drawable resource for its icon. It compares the id in turn
 * against the id of each Sport entry, and any id it does not know, including an unset one, gets
 * the generic ic_special_on icon.
 */
package com.tordetor.app.common

import app.model.Sport.*
import com.tordetor.app.R

object CategoryIconMapper {
    /**
     * The branches are tried top to bottom and the first match wins, so if two Sport entries
     * shared an id, the earlier branch would decide the icon.
     */
    fun iconForCategory(categoryId: Long): Int {
        return when {
            // Each branch compares against the id property of a Sport entry, so the mapping
            // follows those ids wherever they are defined.
            categoryId == FOOTBALL.id -> R.drawable.ic_football_on
            categoryId == HORSE_RACING.id -> R.drawable.ic_horse_racing_on
            categoryId == GREYHOUNDS.id -> R.drawable.ic_greyhounds_on
            categoryId == GOLF.id -> R.drawable.ic_golf_on
            categoryId == TENNIS.id -> R.drawable.ic_tennis_on
            // BOXING and UFC_MMA share one icon, as do the two rugby codes below.
            categoryId == BOXING.id || categoryId == UFC_MMA.id -> R.drawable.ic_boxing_on
            categoryId == POLITICS.id -> R.drawable.ic_politics_on
            categoryId == CYCLING.id -> R.drawable.ic_cycling_on
            categoryId == MOTORSPORT.id -> R.drawable.ic_motersport_on
            categoryId == DARTS.id -> R.drawable.ic_darts_on
            categoryId == CRICKET.id -> R.drawable.ic_cricket_on
            categoryId == RUGBY_LEAGUE.id ||
                    categoryId == RUGBY_UNION.id -> R.drawable.ic_rugby_on
            categoryId == AMERICAN_FOOTBALL.id -> R.drawable.ic_american_football_on
            categoryId == BASEBALL.id -> R.drawable.ic_baseball_on
            categoryId == BASKETBALL.id -> R.drawable.ic_basketball_on
            categoryId == SNOOKER.id -> R.drawable.ic_snooker_on

            // Event ids from here down map to drawables of their own rather than to the sport
            // icons above.
            categoryId == CHELTENHAM.id -> R.drawable.ic_cheltenham
            categoryId == BRITISH_MASTERS.id -> R.drawable.ic_british_masters
            categoryId == EUROS.id -> R.drawable.ic_euros
            categoryId == GOODWOOD.id -> R.drawable.ic_goodwood
            categoryId == KING_GEORGI_IV_CUP.id -> R.drawable.ic_king_george_vi_cup
            categoryId == NEWBURY.id -> R.drawable.ic_newbury_logo
            categoryId == PGA.id -> R.drawable.ic_pga
            categoryId == RYDER_CUP.id -> R.drawable.ic_rydercup
            categoryId == THE_MASTERS.id -> R.drawable.ic_the_masters
            categoryId == US_OPEN_CUP.id -> R.drawable.ic_us_open_cup
            categoryId == WELSH_NATIONAL.id -> R.drawable.ic_welsh_national
            categoryId == WIMBLEDON.id -> R.drawable.ic_wimbledon
            categoryId == THE_DERBY_CUP.id -> R.drawable.ic_the_derby_cup

            // other
            else -> R.drawable.ic_special_on
        }
    }
}
