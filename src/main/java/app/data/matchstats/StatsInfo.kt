/*
 * Data class holding optional participants, so equality compares that one field.
 */
package app.data.matchstats

import football.match.team.Participants

data class StatsInfo(
    val participants: Participants?
)
