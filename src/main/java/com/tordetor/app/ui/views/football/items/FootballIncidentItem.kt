/*
 * Pairs a player with the times and the type of one incident.
 */
package com.tordetor.app.ui.views.football.items

import football.match.team.IncidentType

data class FootballIncidentItem(
    val player: String,
    val times: ArrayList<String>,
    val type: IncidentType
)
