package com.tordetor.app.ui.onboarding

import com.tordetor.app.ui.views.football.items.FootballFavouriteLeagueItem
import com.tordetor.app.ui.views.football.items.FootballFavouriteTeamItem
import app.league.model.League
import app.league.model.Team
import com.tordetor.domain.model.preferences.LeaguePreference
import com.tordetor.domain.model.preferences.TeamPreference

/**
 * Convert domain model to view model.
 */
fun League.toLeagueViewItem() = FootballFavouriteLeagueItem(league = this)

/**
 * Convert view model to domain model.
 */
fun FootballFavouriteLeagueItem.toLeague() = this.league

/**
 * Convert domain models to view models.
 */
fun List<League>.toLeagueViewItems() = this.map(League::toLeagueViewItem)

/**
 * Convert view models to domain models.
 */
fun List<FootballFavouriteLeagueItem>.toLeagues() =
    this.mapNotNull(FootballFavouriteLeagueItem::toLeague)

/**
 * The league's categoryGroupId and cardId are carried over unchanged.
 */
fun League.toLeaguePreference(): LeaguePreference {
    return LeaguePreference(
        categoryGroupId = categoryGroupId,
        cardId = this.cardId
    )
}

/**
 * Convert domain model to view model.
 */
fun Team.toTeamViewItem() = FootballFavouriteTeamItem(team = this)

/**
 * Convert view model to domain model.
 */
fun FootballFavouriteTeamItem.toTeam() = this.team

/**
 * Convert domain models to view models.
 */
fun List<Team>.toTeamViewItems() = this.map(Team::toTeamViewItem)

/**
 * Convert view models to domain models.
 */
fun List<FootballFavouriteTeamItem>.toTeams() = this.mapNotNull(FootballFavouriteTeamItem::toTeam)

/**
 * This makes one preference per category id, each sharing the team's name and group. For example,
 * a team with ids [4, 9] gives two preferences. A team with no ids gives an empty list.
 */
fun Team.toTeamPreferences(): List<TeamPreference> {
    return this.categoryIds.map { id ->
        TeamPreference(
            teamName = name,
            categoryGroupId = categoryGroupId,
            categoryId = id.toLong()
        )
    }
}
