/*
 * Defines three Room schema migrations that together take the database from version 5 to version
 * 8. Each one drops the tables it owns and then recreates them empty with a fixed schema, so rows
 * in those tables are not carried across an upgrade. Room chains migrations by their start and end
 * versions, so a version 5 database runs all three in order.
 */
package com.tordetor.app.persistence.databases

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val migration5To6 = object : Migration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The drop must come first: CREATE TABLE IF NOT EXISTS would silently keep an existing
        // table with old columns, and the new composite keys would never take effect.
        database.execSQL("DROP TABLE IF EXISTS league_preferences")
        database.execSQL("DROP TABLE IF EXISTS team_preferences")
        // The three-column primary key rejects a duplicate (user, category group, card) row.
        // Deleting a user_preferences row cascades to its league rows.
        database.execSQL("CREATE TABLE IF NOT EXISTS `league_preferences` (`user_preferences_id` INTEGER NOT NULL, `category_group_id` INTEGER NOT NULL, `card_id` INTEGER NOT NULL, PRIMARY KEY(`user_preferences_id`, `category_group_id`, `card_id`), FOREIGN KEY(`user_preferences_id`) REFERENCES `user_preferences`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        // team_name is part of the key, so one category can hold several teams for the same user.
        database.execSQL("CREATE TABLE IF NOT EXISTS `team_preferences` (`user_preferences_id` INTEGER NOT NULL, `team_name` TEXT NOT NULL, `category_group_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, PRIMARY KEY(`user_preferences_id`, `category_group_id`, `category_id`, `team_name`), FOREIGN KEY(`user_preferences_id`) REFERENCES `user_preferences`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
    }
}

val migration6To7 = object : Migration(6, 7) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // user_preferences is recreated with only id and a nullable odds_format. Any previous
        // preference rows are discarded.
        database.execSQL("DROP TABLE IF EXISTS user_preferences")
        database.execSQL("CREATE TABLE IF NOT EXISTS `user_preferences` (`id` INTEGER NOT NULL, `odds_format` TEXT, PRIMARY KEY(`id`))")
    }
}

val migration7To8 = object : Migration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS `user_recommended_bookmakers`")
        database.execSQL("DROP TABLE IF EXISTS `previously_logged_in_bookmakers`")

        // confidence and timestamp are in the primary key, so the same bookmaker can be stored
        // several times for one user when either value differs.
        database.execSQL("CREATE TABLE IF NOT EXISTS `user_recommended_bookmakers` (`user_preferences_id` INTEGER NOT NULL, `bookmaker_code` TEXT NOT NULL, `confidence` REAL NOT NULL, `timestamp` TEXT NOT NULL, `user_id` INTEGER NOT NULL, PRIMARY KEY(`user_preferences_id`, `bookmaker_code`, `confidence`, `timestamp`, `user_id`), FOREIGN KEY(`user_preferences_id`) REFERENCES `user_preferences`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
        // last_login_timestamp is outside the key, so it can be updated in place, while a
        // different first_login_timestamp makes a new row.
        database.execSQL("CREATE TABLE IF NOT EXISTS `previously_logged_in_bookmakers` (`user_preferences_id` INTEGER NOT NULL, `bookmaker_code` TEXT NOT NULL, `first_login_timestamp` TEXT NOT NULL, `last_login_timestamp` TEXT NOT NULL, `user_id` INTEGER NOT NULL, PRIMARY KEY(`user_preferences_id`, `bookmaker_code`, `first_login_timestamp`, `user_id`), FOREIGN KEY(`user_preferences_id`) REFERENCES `user_preferences`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
    }
}
