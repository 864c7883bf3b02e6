/*
 * Converts stored preference entities into domain preference objects, and converts team and league
 * preferences back into entities. toUserPreferences is the entry point. It starts from a
 * UserPreferences holding only the odds format, then fills each collection property from its
 * entity list inside apply, turning lists into sets so that equal entries merge. The nested
 * TeamPreferenceMapper and LeaguePreferenceMapper group the two-way conversions, partly as
 * extension functions that need their object in scope to be called. Every function is stateless,
 * so calls need no particular order.
 */
package com.tordetor.data.json

import app.model.LoggedInBookmaker
import app.model.UserRecommendedBookmaker
import com.tordetor.data.bookmakerpassword.model.BookmakerPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.LeaguePreferenceEntity
import com.tordetor.data.bookmakerpassword.model.PreviouslyLoggedInBookmakerEntity
import com.tordetor.data.bookmakerpassword.model.SportPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.TeamPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.UserClassificationEntity
import com.tordetor.data.bookmakerpassword.model.UserPreferencesEntity
import com.tordetor.data.bookmakerpassword.model.UserRecommendedBookmakerEntity
import com.tordetor.domain.model.preferences.BookmakerPreference
import com.tordetor.domain.model.preferences.LeaguePreference
import com.tordetor.domain.model.preferences.SportPreference
import com.tordetor.domain.model.preferences.TeamPreference
import com.tordetor.domain.model.preferences.UserClassification
import com.tordetor.domain.model.preferences.UserPreferences

object PreferenceEntityMapper {

    /**
     * Only bookieCode is carried over; the first constructor argument is always null, so it is
     * never restored from storage.
     */
    private fun toBookmakerPreference(bookmakerPreferenceEntity: BookmakerPreferenceEntity) = BookmakerPreference(
        null,
        bookmakerPreferenceEntity.bookieCode
    )

    /**
     * Mapping to a Set drops entries that compare equal, so entities that map to equal
     * BookmakerPreference values yield one preference.
     */
    private fun toBookmakerPreferences(bookmakerPreferenceEntities: List<BookmakerPreferenceEntity>): Set<BookmakerPreference> {
        return bookmakerPreferenceEntities.map { toBookmakerPreference(it) }.toSet()
    }

    private fun toSportPreference(sportPreferenceEntity: SportPreferenceEntity) = SportPreference(
        categoryGroupId = sportPreferenceEntity.categoryGroupId,
        sportName = sportPreferenceEntity.sportName
    )

    fun toSportPreferences(sportPreferenceEntities: List<SportPreferenceEntity>) = sportPreferenceEntities.map {
        toSportPreference(it)
    }.toSet()

    private fun toUserClassification(userClassificationEntity: UserClassificationEntity) = UserClassification(
        categoryGroupId = userClassificationEntity.categoryGroupId
    )

    /**
     * Supplies preferredOddsFormat and passes null for the seven other constructor arguments;
     * toUserPreferences then replaces only the collections it has data for.
     */
    private fun toBasicUserPreferences(userPreferencesEntity: UserPreferencesEntity) = UserPreferences(
        userPreferencesEntity.preferredOddsFormat, null, null, null, null, null, null, null
    )

    fun toUserClassifications(userClassificationEntities: List<UserClassificationEntity>) = userClassificationEntities.map {
        toUserClassification(it)
    }.toSet()

    /**
     * Team conversions in both directions; its extension functions are callable only with this
     * object in scope, for example through an import or with(TeamPreferenceMapper).
     */
    object TeamPreferenceMapper {

        private fun toTeamPreference(teamPreferenceEntity: TeamPreferenceEntity) = TeamPreference(
            teamName = teamPreferenceEntity.teamName,
            categoryGroupId = teamPreferenceEntity.categoryGroupId,
            categoryId = teamPreferenceEntity.categoryId
        )

        fun toTeamPreferences(teamPreferenceEntities: List<TeamPreferenceEntity>): List<TeamPreference> {
            return teamPreferenceEntities.map { toTeamPreference(it) }
        }

        // Each entity is built from the constant 1 and the preference itself; toSet then removes
        // entities that compare equal.
        fun Set<TeamPreference>.toTeamPreferenceEntities() = map {
            TeamPreferenceEntity(1, it)
        }.toSet()

        // Copies the same three fields as toTeamPreference and backs the List extension below.
        private fun toTeamPreferenceFromEntity(teamPreferenceEntity: TeamPreferenceEntity) = TeamPreference(
            teamName = teamPreferenceEntity.teamName,
            categoryGroupId = teamPreferenceEntity.categoryGroupId,
            categoryId = teamPreferenceEntity.categoryId
        )

        fun List<TeamPreferenceEntity>.toTeamPreferencesFromEntity() = map {
            toTeamPreferenceFromEntity(it)
        }
    }

    /**
     * League conversions in both directions, built the same way as the team mapper, including the
     * constant 1 in each new entity.
     */
    object LeaguePreferenceMapper {

        private fun toLeaguePreference(leaguePreferenceEntity: LeaguePreferenceEntity) = LeaguePreference(
            categoryGroupId = leaguePreferenceEntity.categoryGroupId,
            cardId = leaguePreferenceEntity.cardId
        )

        fun toLeaguePreferences(leaguePreferenceEntities: List<LeaguePreferenceEntity>): Set<LeaguePreference> {
            return leaguePreferenceEntities.map { toLeaguePreference(it) }.toSet()
        }

        fun Set<LeaguePreference>.toLeaguePreferenceEntities() = map {
            LeaguePreferenceEntity(1, it)
        }.toSet()

        private fun toLeaguePreferenceFromEntity(leaguePreferenceEntity: LeaguePreferenceEntity) = LeaguePreference(
            categoryGroupId = leaguePreferenceEntity.categoryGroupId,
            cardId = leaguePreferenceEntity.cardId
        )

        fun List<LeaguePreferenceEntity>.toLeaguePreferencesFromEntity() = map {
            toLeaguePreferenceFromEntity(it)
        }
    }

    /**
     * Four lists are nullable and three are not; a null or empty list alike leaves its property as
     * toBasicUserPreferences built it. For example, teamPreferenceEntities = null leaves
     * favouriteTeams untouched, while two league entities that map to equal LeaguePreference
     * values give a one-element favouriteLeagues.
     */
    fun toUserPreferences(
        userPreferencesEntity: UserPreferencesEntity,
        bookmakerPreferenceEntities: List<BookmakerPreferenceEntity>?,
        sportPreferenceEntities: List<SportPreferenceEntity>?,
        leaguePreferenceEntities: List<LeaguePreferenceEntity>?,
        teamPreferenceEntities: List<TeamPreferenceEntity>?,
        userClassificationEntities: List<UserClassificationEntity>,
        userRecommendedBookmakerEntities: List<UserRecommendedBookmakerEntity>,
        previouslyLoggedInBookmakerEntities: List<PreviouslyLoggedInBookmakerEntity>
    ): UserPreferences {
        // apply mutates the fresh object and returns it, so each if block below is independent and
        // their order has no effect on the result.
        return toBasicUserPreferences(userPreferencesEntity).apply {
            if (!bookmakerPreferenceEntities.isNullOrEmpty()) {
                preferredBookies = toBookmakerPreferences(
                    bookmakerPreferenceEntities
                ).toHashSet()
            }
            if (!sportPreferenceEntities.isNullOrEmpty()) {
                favouriteSports = toSportPreferences(sportPreferenceEntities).toHashSet()
            }
            if (!leaguePreferenceEntities.isNullOrEmpty()) {
                favouriteLeagues = LeaguePreferenceMapper
                    .toLeaguePreferences(leaguePreferenceEntities).toHashSet()
            }
            // toTeamPreferences returns a List; the toHashSet call here is what merges equal
            // teams.
            if (!teamPreferenceEntities.isNullOrEmpty()) {
                favouriteTeams =
                    TeamPreferenceMapper.toTeamPreferences(teamPreferenceEntities).toHashSet()
            }
            if (userClassificationEntities.isNotEmpty()) {
                userClassification = toUserClassifications(userClassificationEntities).toHashSet()
            }
            // These two collections stay lists, so duplicates and entity order are kept; each
            // entity's fields are passed positionally to the domain constructor.
            if (userRecommendedBookmakerEntities.isNotEmpty()) {
                this.userRecommendedBookmakers = userRecommendedBookmakerEntities.map {
                    UserRecommendedBookmaker(it.bookmakerCode, it.confidence, it.timestamp, it.userId)
                }
            }
            if (previouslyLoggedInBookmakerEntities.isNotEmpty()) {
                this.previouslyLoggedInBookmakers = previouslyLoggedInBookmakerEntities.map {
                    LoggedInBookmaker(it.bookmakerCode, it.firstLoginTimestamp, it.lastLoginTimestamp, it.userId)
                }
            }
        }
    }
}
