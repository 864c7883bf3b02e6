/*
 * Groups optional country and big-league event card lists; either may be null.
 */
package app.league.model

import app.model.sport.coupon.card.Country
import app.model.sport.coupon.card.EventCard

data class Leagues(
    val countries: List<Country>?,
    val bigLeagues: List<EventCard>?,
)
