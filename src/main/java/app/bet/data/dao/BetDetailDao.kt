/*
 * Removes the bet_detail rows linked to the given bet_history ids; inserts come from BaseDao.
 */
package app.bet.data.dao

import androidx.room.Dao
import androidx.room.Query
import app.bet.data.model.DraveNorDetailsEntity

@Dao
abstract class BetDetailDao : BaseDao<DraveNorDetailsEntity> {

    @Query("delete from bet_detail where bet_history_id in (:ids)")
    abstract fun deleteByIds(ids: List<String>)
}
