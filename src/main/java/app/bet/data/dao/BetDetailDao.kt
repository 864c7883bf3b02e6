package app.bet.data.dao

import androidx.room.Dao
import androidx.room.Query
import app.bet.data.model.DraveNorDetailsEntity

@Dao
abstract class BetDetailDao : BaseDao<DraveNorDetailsEntity> {

    /**
     * Called with bet ids, at most 100 per call.
     */
    @Query("delete from past_bet_history_bet_details where id in (:ids)")
    abstract fun deleteByIds(ids: List<String>)
}
