/*
 * Stores bets and their details through the app database. The two insert methods turn each
 * incoming bet into one bet row plus one detail row per selection, then write both lists in a
 * single save. The other methods hand straight to the bet, detail and preference DAOs. Deleting a
 * bookmaker's bets runs in one transaction, so details and bets are removed together or not at
 * all.
 */
package app.persistence.bets

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.bet.model.MenuTitles
import app.bet.channel.PlacedBet
import app.bet.channel.DraveNor.MyBet
import app.bet.data.model.DraveNorDetailsEntity
import app.bet.data.model.DraveNorEntity
import app.dravenor.state.DraveNorState
import app.model.CategoryGroup
import app.model.PriceType
import app.text.DateUtils
import com.tordetor.app.persistence.databases.TordetorDb
import com.tordetor.app.utils.common.AndroidResourceProvider
import java.util.Date

class PersistenceManagerImpl(
    private val db: TordetorDb,
    private val resourceUtils: AndroidResourceProvider
) : PersistenceManager {

    /**
     * Bet rows are inserted before detail rows, and both use replace on conflict from BaseDao.
     */
    private fun saveBetsAndDetails(bets: List<DraveNorEntity>, details: List<DraveNorDetailsEntity>) {
        db.draveNorDao().insertAll(bets)
        db.betDetailDao().insertAll(details)
    }

    override fun updateStates(ids: List<String>, state: String) {
        db.draveNorDao().updateStatesByIds(ids, state)
    }

    override suspend fun prePopulateUserPreferences() {
        // Saves default settings only when none are stored, so repeated calls leave existing
        // preferences unchanged.
        if (db.userPreferencesDao().getSettings() == null) {
            db.userPreferencesDao().saveSettings()
        }
    }

    override fun deleteBookmakerBets(bookmakerCode: String) {
        db.beginTransaction()
        try {
            // bet details are deleted in batches of 100 bet ids
            db.draveNorDao().getIdsByBookmaker(bookmakerCode).chunked(100).forEach {
                db.betDetailDao().deleteByIds(it)
            }

            db.draveNorDao().deleteByBookmaker(bookmakerCode)
            // Without this mark, endTransaction rolls back, so an exception above undoes every
            // delete.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun insertDraveNor(
        draveNor: List<MyBet>,
        state: String,
        bookieCode: String?,
        eachWayAvailable: Boolean
    ) {
        // Entities for the whole list are gathered and saved once at the end, so an empty input
        // still calls saveBetsAndDetails with two empty lists.
        val bets = arrayListOf<DraveNorEntity>()
        val details = arrayListOf<DraveNorDetailsEntity>()
        draveNor.forEach { bet ->
            val betDetails = bet.betDetails.map { betDetail ->
                val menuTitles = MenuTitles(resourceUtils)
                // horse racing and greyhounds are the racing categories
                val isRacing = betDetail.categoryName == menuTitles.horseRacing || betDetail.categoryName == menuTitles.greyhounds
                // The third argument is true only for a bet with exactly one selection. The flag
                // argument is true when each-way is offered on a racing selection, or whenever the
                // price type is BOG, because && binds tighter than ||. So a BOG bet is flagged
                // even when eachWayAvailable is false.
                DraveNorDetailsEntity(
                    betDetail,
                    DraveNorEntity.buildBetKey(bet),
                    bet.betDetails.size == 1,
                    bet.totalBetStake,
                    bet.stakePerLine,
                    eachWayAvailable && isRacing || betDetail.priceType == PriceType.BOG.value(),
                    placedAt = DateUtils.parseDate(bet.placedAt)
                )
            }

            // The bet row is built with its own detail entities as well as the state and bookie
            // code.
            val betEntity = DraveNorEntity(
                bet,
                state,
                bookieCode,
                betDetails
            )

            bets.add(betEntity)
            details.addAll(betDetails)
        }
        saveBetsAndDetails(bets, details)
    }

    override fun findBetIdsInRange(bookieCode: String, state: String, olderDate: Date, newerDate: Date): List<String> {
        return db.draveNorDao().getIdsBetween(bookieCode, state, olderDate, newerDate)
    }

    override fun countBets(bookieCode: String, state: String): Int {
        return db.draveNorDao().countByBookmakerAndState(bookieCode, state)
    }

    override fun observeBets(bookieCode: String, state: String): LiveData<PagedList<DraveNorState>> {
        // Loads pages of 10 rows from the DAO factory, and the LiveData emits a new list when the
        // paging source is invalidated.
        return LivePagedListBuilder<Int, DraveNorState>(
            db.draveNorDao().getPagedByBookmakerAndState(bookieCode, state),
            10
        ).build()
    }

    /**
     * Same as insertDraveNor, but racing is decided by categoryGroupId rather than by category
     * name.
     */
    override fun insertDraveNorDetails(
        draveNor: List<PlacedBet>,
        state: String,
        bookieCode: String?,
        eachWayAvailable: Boolean
    ) {
        val bets = arrayListOf<DraveNorEntity>()
        val details = arrayListOf<DraveNorDetailsEntity>()
        draveNor.forEach { bet ->
            val betDetails = bet.betDetails?.map { betDetail ->
                DraveNorDetailsEntity(
                    betDetail,
                    DraveNorEntity.getBetId(bet),
                    bet.betDetails?.size == 1,
                    bet.totalBetStake,
                    bet.stakePerLine,
                    eachWayAvailable && CategoryGroup.isRacing(betDetail.categoryGroupId) || betDetail.priceType == PriceType.BOG.value(),
                    placedAt = DateUtils.parseDate(bet.placedAt)
                )
            } ?: emptyList()

            val betEntity = DraveNorEntity(
                bet,
                state,
                bookieCode,
                betDetails
            )

            bets.add(betEntity)
            details.addAll(betDetails)
        }
        saveBetsAndDetails(bets, details)
    }
}
