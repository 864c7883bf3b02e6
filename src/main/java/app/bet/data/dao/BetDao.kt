/*
 * Room queries over the bet_history table. Every query is scoped to one bookie except the bulk
 * state update by id, and inserts come from BaseDao.
 */
package app.bet.data.dao

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import app.bet.data.model.DraveNorEntity
import app.dravenor.state.DraveNorState
import java.util.Date

@Dao
abstract class BetDao : BaseDao<DraveNorEntity> {

    @Query("select id from bet_history where bookie = :bookmakerCode")
    abstract fun getIdsByBookmaker(bookmakerCode: String): List<String>

    /**
     * Returns the newest bets first by placed_at, as a factory that a paging builder uses to load
     * pages on demand.
     */
    @Query("select * from bet_history where bookie = :bookmakerCode and state = :state order by placed_at desc")
    abstract fun getPagedByBookmakerAndState(
        bookmakerCode: String,
        state: String
    ): DataSource.Factory<Int, DraveNorState>

    @Query("delete from bet_history where bookie = :bookmakerCode")
    abstract fun deleteByBookmaker(bookmakerCode: String)

    /**
     * Both date bounds are inclusive, so a bet placed exactly at olderDate or newerDate is
     * returned.
     */
    @Query("select id from bet_history where bookie = :bookmakerCode and state = :state and placed_at >= :olderDate and placed_at <= :newerDate")
    abstract fun getIdsBetween(bookmakerCode: String, state: String, olderDate: Date, newerDate: Date): List<String>

    @Query("select count(*) from bet_history where bookie = :bookmakerCode and state = :state")
    abstract fun countByBookmakerAndState(bookmakerCode: String, state: String): Int

    /**
     * Sets the same state on every listed id regardless of bookie; ids not in the table change
     * nothing.
     */
    @Query("update bet_history set state = :state where id in (:ids)")
    abstract fun updateStatesByIds(ids: List<String>, state: String)
}
