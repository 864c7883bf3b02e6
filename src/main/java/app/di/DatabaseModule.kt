/*
 * Builds the Room database and a persistence manager that pairs it with a resource provider.
 */
package app.di

import android.content.Context
import androidx.room.Room
import app.persistence.bets.PersistenceManager
import app.persistence.bets.PersistenceManagerImpl
import com.tordetor.app.persistence.databases.migration5To6
import com.tordetor.app.persistence.databases.migration6To7
import com.tordetor.app.persistence.databases.migration7To8
import com.tordetor.app.persistence.databases.TordetorDb
import com.tordetor.app.utils.common.AndroidResourceProvider
import javax.inject.Singleton

class DatabaseModule {

    @Singleton
    fun provideDatabase(context: Context): TordetorDb {
        val builder = Room.databaseBuilder(context, TordetorDb::class.java, "tordetor_database")
        builder.addMigrations(migration5To6)
        builder.addMigrations(migration6To7)
        builder.addMigrations(migration7To8)
        // Opening a database at versions 1 through 4 drops and recreates it, losing its data. A
        // version-5 database is instead carried through the 5-to-6, 6-to-7 and 7-to-8 migrations
        // in turn.
        builder.fallbackToDestructiveMigrationFrom(1, 2, 3, 4)
        return builder.build()
    }

    fun providePersistenceManager(tordetorDb: TordetorDb, resourceUtils: AndroidResourceProvider): PersistenceManager = PersistenceManagerImpl(tordetorDb, resourceUtils)
}
