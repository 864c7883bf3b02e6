/*
 * Shared Room insert for the DAOs below, replacing rows whose key already exists.
 */
package app.bet.data.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy

interface BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<T>): List<Long>
}
