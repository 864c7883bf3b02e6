/*
 * Contract for the bet store: insert bets with their details, update states, delete one
 * bookmaker's bets, count, find ids by date range and observe paged bets, plus a default
 * user-preferences save.
 */
package app.persistence.bets

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import app.bet.channel.PlacedBet
import app.bet.channel.DraveNor.MyBet
import app.dravenor.state.DraveNorState
import java.util.Date

interface PersistenceManager {

    fun updateStates(
        ids: List<String>,
        state: String
    )

    suspend fun prePopulateUserPreferences()

    fun deleteBookmakerBets(bookmakerCode: String)

    fun insertDraveNor(draveNor: List<MyBet>, state: String, bookieCode: String?, eachWayAvailable: Boolean)

    fun findBetIdsInRange(bookieCode: String, state: String, olderDate: Date, newerDate: Date): List<String>

    fun countBets(bookieCode: String, state: String): Int

    fun observeBets(bookieCode: String, state: String): LiveData<PagedList<DraveNorState>>

    /**
     * Does the same job as insertDraveNor, but for PlacedBet input.
     */
    fun insertDraveNorDetails(
        draveNor: List<PlacedBet>,
        state: String,
        bookieCode: String?,
        eachWayAvailable: Boolean
    )
}
