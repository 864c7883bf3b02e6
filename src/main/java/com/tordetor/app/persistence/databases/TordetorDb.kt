package com.tordetor.app.persistence.databases

import androidx.room.RoomDatabase
import app.bet.data.dao.BetDao
import app.bet.data.dao.BetDetailDao
import com.tordetor.data.preferences.BookmakerPasswordStatusDao
import com.tordetor.data.preferences.UserPreferencesStore

/**
 * Room database whose abstract accessors each return the DAO or store type declared here.
 */
abstract class TordetorDb : RoomDatabase() {

    abstract fun preferencesDao(): BetDao

    abstract fun teamPreferencesDao(): BetDetailDao

    abstract fun recommendedBookmakersDao(): BookmakerPasswordStatusDao

    abstract fun loggedInBookmakersDao(): UserPreferencesStore

}
