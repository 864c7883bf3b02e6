/*
 * Declares the Room database at schema version 8 over eleven entities, which matches the last
 * target in DatabaseMigrations. The four abstract accessors are implemented by Room's generated
 * class. clearAllTables empties every listed table atomically through the open helper's writable
 * database.
 */
package com.tordetor.app.persistence.databases

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.bet.data.convert.DateConverter
import app.bet.data.dao.BetDao
import app.bet.data.dao.BetDetailDao
import app.bet.data.model.DraveNorDetailsEntity
import app.bet.data.model.DraveNorEntity
import com.tordetor.data.bookmakerpassword.model.BookmakerPasswordStatusEntity
import com.tordetor.data.bookmakerpassword.model.BookmakerPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.LeaguePreferenceEntity
import com.tordetor.data.bookmakerpassword.model.PreviouslyLoggedInBookmakerEntity
import com.tordetor.data.bookmakerpassword.model.SportPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.TeamPreferenceEntity
import com.tordetor.data.bookmakerpassword.model.UserClassificationEntity
import com.tordetor.data.bookmakerpassword.model.UserPreferencesEntity
import com.tordetor.data.bookmakerpassword.model.UserRecommendedBookmakerEntity
import com.tordetor.data.preferences.BookmakerPasswordStatusDao
import com.tordetor.data.preferences.UserPreferencesStore

/**
 * Room database whose abstract accessors each return the DAO or store type declared here; Room
 * finds the generated TordetorDb_Impl beside it.
 */
@Database(
    entities = [
        DraveNorEntity::class, DraveNorDetailsEntity::class, BookmakerPasswordStatusEntity::class,
        UserPreferencesEntity::class, BookmakerPreferenceEntity::class, SportPreferenceEntity::class,
        LeaguePreferenceEntity::class, TeamPreferenceEntity::class, UserClassificationEntity::class,
        UserRecommendedBookmakerEntity::class, PreviouslyLoggedInBookmakerEntity::class
    ],
    version = 8
)
/**
 * DateConverter applies to every entity and DAO in this database, so date fields are stored
 * through it.
 */
@TypeConverters(DateConverter::class)
abstract class TordetorDb : RoomDatabase() {

    abstract fun draveNorDao(): BetDao

    abstract fun betDetailDao(): BetDetailDao

    abstract fun bookmakerPasswordStatusDao(): BookmakerPasswordStatusDao

    abstract fun userPreferencesDao(): UserPreferencesStore

    // Room 2.2.5 leaves this to the database class: every table of the schema is emptied in one
    // transaction.
    override fun clearAllTables() {
        val db = openHelper.writableDatabase
        db.beginTransaction()
        try {
            // The list names eleven tables, one per entity. An entity added to @Database needs its
            // table added here, or clearing leaves its rows behind. A name that matches no table
            // makes execSQL throw.
            listOf(
                "bet_detail", "bet_history", "BookmakerPasswordStatus", "user_preferences",
                "bookmaker_preferences", "sport_preferences", "league_preferences", "team_preferences",
                "user_classifications", "user_recommended_bookmakers", "previously_logged_in_bookmakers"
            ).forEach { db.execSQL("DELETE FROM `$it`") }
            // Without this mark, endTransaction rolls back every DELETE above.
            db.setTransactionSuccessful()
        } finally {
            // Runs even when a DELETE throws. The transaction then rolls back, no table is partly
            // cleared, and the exception propagates.
            db.endTransaction()
        }
    }
}
