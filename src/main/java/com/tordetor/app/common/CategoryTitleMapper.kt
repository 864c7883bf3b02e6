/*
 * Picks the string resource for a sport category's title. The id is turned into a Sport by
 * Sport.fromId and matched against twenty sports, each with its own category_name string. Any
 * sport not listed falls to app_name, so every id yields some title resource.
 */
package com.tordetor.app.common

import app.model.Sport
import com.tordetor.app.R

/** The string resource of a sport category's title, by category id. */
object CategoryTitleMapper {

    /**
     * The else branch makes the when exhaustive whatever Sport holds, so an unmatched sport shows
     * the app name as its title.
     */
    fun getTitle(categoryId: Long): Int = when (Sport.fromId(categoryId)) {
        Sport.FOOTBALL -> R.string.category_name_football
        Sport.HORSE_RACING -> R.string.category_name_horse_racing
        Sport.GREYHOUNDS -> R.string.category_name_greyhounds
        Sport.GOLF -> R.string.category_name_golf
        Sport.BOXING -> R.string.category_name_boxing
        Sport.TV -> R.string.category_name_tv
        Sport.POLITICS -> R.string.category_name_politics
        Sport.CYCLING -> R.string.category_name_cycling
        Sport.MOTORSPORT -> R.string.category_name_motorsport
        Sport.DARTS -> R.string.category_name_darts
        Sport.CRICKET -> R.string.category_name_cricket
        Sport.RUGBY_LEAGUE -> R.string.category_name_rugby_league
        Sport.RUGBY_UNION -> R.string.category_name_rugby_union
        Sport.UFC_MMA -> R.string.category_name_ufc_mma
        Sport.AMERICAN_FOOTBALL -> R.string.category_name_american_football
        Sport.BASEBALL -> R.string.category_name_baseball
        Sport.BASKETBALL -> R.string.category_name_basketball
        Sport.SNOOKER -> R.string.category_name_snooker
        Sport.SPECIAL -> R.string.category_name_special
        Sport.TENNIS -> R.string.category_name_tennis
        else -> R.string.app_name
    }
}
