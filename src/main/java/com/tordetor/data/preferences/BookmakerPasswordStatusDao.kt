/*
 * Room DAO over the BookmakerPasswordStatus table, one row per bookmakerCode. updateSaved and
 * updateOptOut each change one column and leave the other columns as they are.
 */
package com.tordetor.data.preferences

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.tordetor.data.bookmakerpassword.model.BookmakerPasswordStatusEntity

/**
 * Whether the user saved a password at, or opted out of saving one for, each bookmaker.
 */
@Dao
interface BookmakerPasswordStatusDao {

    /**
     * With REPLACE, inserting a code that already exists overwrites the whole row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(status: BookmakerPasswordStatusEntity)

    @Update
    suspend fun update(status: BookmakerPasswordStatusEntity)

    /**
     * A code with no row updates nothing and adds no row, so the row must be inserted first.
     */
    @Query("UPDATE BookmakerPasswordStatus SET saved=:saved WHERE bookmakerCode = :code")
    suspend fun updateSaved(code: String, saved: Boolean)

    @Query("UPDATE BookmakerPasswordStatus SET optOut=:optOut WHERE bookmakerCode = :code")
    suspend fun updateOptOut(code: String, optOut: Boolean)

    @Query("DELETE FROM BookmakerPasswordStatus")
    suspend fun deleteAll()

    @Query("SELECT * FROM BookmakerPasswordStatus")
    suspend fun getAll(): List<BookmakerPasswordStatusEntity>

    /**
     * Returns null when no row has this code.
     */
    @Query("SELECT * FROM BookmakerPasswordStatus WHERE bookmakerCode = :code")
    suspend fun getByCode(code: String): BookmakerPasswordStatusEntity?
}
