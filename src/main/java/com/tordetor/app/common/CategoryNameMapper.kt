/*
 * Maps a sport id to the string resource holding its display name. It uses the same ordered id
 * comparisons as the icon mapping and returns category_name_special for every id not listed.
 */
package com.tordetor.app.common

import app.model.Sport.*
import com.tordetor.app.R

object CategoryNameMapper {
    fun nameResForCategory(categoryId: Long): Int {
        return when {
            categoryId == FOOTBALL.id -> R.string.category_name_football
            categoryId == HORSE_RACING.id -> R.string.category_name_horse_racing
            categoryId == GREYHOUNDS.id -> R.string.category_name_greyhounds
            categoryId == GOLF.id -> R.string.category_name_golf
            categoryId == TENNIS.id -> R.string.category_name_tennis
            // BOXING and UFC_MMA both resolve to the ufc_mma name string.
            categoryId == BOXING.id || categoryId == UFC_MMA.id -> R.string.category_name_ufc_mma
            categoryId == POLITICS.id -> R.string.category_name_politics
            categoryId == CYCLING.id -> R.string.category_name_cycling
            categoryId == MOTORSPORT.id -> R.string.category_name_motorsport
            categoryId == DARTS.id -> R.string.category_name_darts
            categoryId == CRICKET.id -> R.string.category_name_cricket
            // RUGBY_UNION and RUGBY_LEAGUE both resolve to the rugby league name string.
            categoryId == RUGBY_LEAGUE.id ||
                    categoryId == RUGBY_UNION.id -> R.string.category_name_rugby_league
            categoryId == AMERICAN_FOOTBALL.id -> R.string.category_name_american_football
            categoryId == BASEBALL.id -> R.string.category_name_baseball
            categoryId == BASKETBALL.id -> R.string.category_name_basketball
            // Event ids such as CHELTENHAM or WIMBLEDON have no branch here, so they get the
            // special name even though the icon mapping gives them icons of their own.
            categoryId == SNOOKER.id -> R.string.category_name_snooker
            else -> R.string.category_name_special
        }
    }
}
