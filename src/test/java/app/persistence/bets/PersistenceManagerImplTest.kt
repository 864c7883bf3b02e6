/*
 * Parses one placed single bet from JSON with Gson into DraveNor.MyBet, stores it through
 * PersistenceManagerImpl over an in-memory Room database, then counts it by bookmaker and state,
 * finds its id within a one-day range around its placement time, and moves it to another state.
 * All database work runs on one worker thread, and the database is closed afterwards.
 */
package app.persistence.bets

import androidx.room.Room
import app.bet.channel.DraveNor
import app.text.DateUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tordetor.app.persistence.databases.TordetorDb
import com.tordetor.app.utils.common.AndroidResourceProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** A placed bet from a bookmaker's history is kept in the bet history tables and found again. */
@RunWith(RobolectricTestRunner::class)
class PersistenceManagerImplTest {

    /**
     * The keys match the MyBet fields Gson fills by name; the bet has a single detail entry.
     */
    private val placedBet = """[{"betType":"SINGLE","receipt":"R1","bookie":"B3","placedAt":"2026-12-15T12:00:00Z",
        "totalBetStake":"5","returns":"15","stakePerLine":"5","settled":false,"result":"unknown","numberOfLines":1,
        "currencyCode":"GBP","eachWay":false,"freeBet":false,"jalvedorId":"J1","odds":"2/1","oddsDecimal":"3.0",
        "betDetails":[{"betName":"Home","marketName":"Match Result","subeventName":"A v B","eventName":"League",
        "categoryName":"Football","odds":"2/1","oddsDecimal":"3.0","priceType":"FIXED","handicap":"","eachWay":false,
        "eachWayTerms":"","result":"unknown","settled":false,"inRunning":false,"betId":"90011",
        "startTime":"2026-12-15T15:00:00Z","subeventId":"5001","status":"open"}]}]"""

    @Test
    fun aPlacedBetIsKeptFoundByItsDateAndMovedToAnotherState() {
        val context = RuntimeEnvironment.getApplication()
        // An in-memory database starts empty on every run, so the counts below start from zero.
        val db = Room.inMemoryDatabaseBuilder(context, TordetorDb::class.java).build()
        val manager: PersistenceManager = PersistenceManagerImpl(db, AndroidResourceProvider(context))
        val bets: List<DraveNor.MyBet> = Gson().fromJson(placedBet, object : TypeToken<List<DraveNor.MyBet>>() {}.type)

        // The app's jobs reach the database off the main thread, as Room requires.
        Executors.newSingleThreadExecutor().submit { check(manager, bets) }.get()
        // Reached only after get() has returned, so the worker is done with the database; a failed
        // assertion on the worker is rethrown by get() as an ExecutionException before this line.
        db.close()
    }

    private fun check(manager: PersistenceManager, bets: List<DraveNor.MyBet>) {
        manager.insertDraveNor(bets, "UNSETTLED", "B3", true)

        assertEquals(1, manager.countBets("B3", "UNSETTLED"))
        val ids = manager.findBetIdsInRange("B3", "UNSETTLED",
            DateUtils.parseDate("2026-12-15T00:00:00Z")!!, DateUtils.parseDate("2026-12-16T00:00:00Z")!!)
        // The id joins bookmaker, placement time, jalvedorId and receipt with hyphens, as this
        // expected value shows.
        assertEquals(listOf("B3-2026-12-15T12:00:00Z-J1-R1"), ids)

        // The bet moves rather than being copied: the UNSETTLED count drops to zero while SETTLED
        // becomes one.
        manager.updateStates(ids, "SETTLED")
        assertEquals(0, manager.countBets("B3", "UNSETTLED"))
        assertEquals(1, manager.countBets("B3", "SETTLED"))
    }
}
