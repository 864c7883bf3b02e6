/*
 * Sends analytics about favourites: each companion function builds one AnalyticsEvent or
 * ScreenEvent and passes it to AnalyticsTracker. onBetFavouriteCheck works out from the subevent's
 * participants whether a bet backs a favourite team, then hands that flag to logJalvedorFavourite.
 * The other functions log competition, team and subevent favourite toggles directly from their
 * arguments. No state is kept between calls.
 */
package app.ui.home.favourite

import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.text.event.AnalyticsEvent
import app.betting.Subevent

import com.tordetor.domain.model.response.tordetor.market.Bet

import java.util.HashMap

import kotlin.text.isBlank

class FavouriteTracking {

    companion object {

        /**
         * Logs nothing when subevent or its participants are null, and a missing team counts as
         * not favourite. Example: an away bet where only the home team is favourite logs false.
         */
        fun onBetFavouriteCheck(subevent: Subevent?, bet: Bet) {
            subevent?.participants?.run {
                val homeFav = this.homeTeam?.isFavouriteTeam ?: false
                val awayFav = this.awayTeam?.isFavouriteTeam ?: false

                // Bets on neither side count as favourite if either team is a favourite
                val finalResult =  if (bet.isHomeBet) homeFav
                    else if (bet.isAwayBet) awayFav
                    else homeFav || awayFav

                logJalvedorFavourite(finalResult)
            }
        }

        fun logJalvedorFavourite(isFavourite: Boolean) {
            //add_favourite_team_to_jalvedor
            val eventName = AnalyticsEvent(
                "add_favourite_team_to_jalvedor",
                isFavourite.toString()
            )
            eventName.addDimension(
                "isFavourite",
                isFavourite.toString())

            AnalyticsTracker.trackEvent(eventName)
        }

        fun logCompFavourite(cardName: String, isFavourite: Boolean) {
            // A true isFavourite sends the remove event and false sends the add event, with
            // cardName as both the event value and a dimension.
            val eventName = if (isFavourite)AnalyticsEvent(
                "remove_favourite_comp",
                cardName
            ) else AnalyticsEvent(
                "add_favourite_comp",
                cardName
            )
            eventName.addDimension(
                "cardName",
                cardName)

            AnalyticsTracker.trackEvent(eventName)
        }


        fun logTeamFavourite(teamName: String, isFavourite: Boolean) {
            if(teamName.isBlank()) return
            // As with competitions, true selects the remove event and false the add event.
            val eventName = if (isFavourite) AnalyticsEvent(
                "remove_favourite_team",
                teamName
            ) else AnalyticsEvent(
                "add_favourite_team",
                teamName
            )
            eventName.addDimension(
                "teamName",
                teamName)

            AnalyticsTracker.trackEvent(eventName)
        }


        fun logSubeventFavourite(subeventId: Long, isFavourite: Boolean) {
            val dimensions = HashMap<String, String>()
            dimensions["isFavourite"] = isFavourite.toString()
            // The screen name embeds the id, so 42 gives "42_Football_Subevent", and the flag
            // travels only as a dimension.
            AnalyticsTracker.trackScreen(ScreenEvent("${subeventId}_Football_Subevent", null, dimensions))
        }
    }
}
