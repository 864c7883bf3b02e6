/*
 * Subscribes to the live-data server through a Diffusion session, using the topic selector that
 * BetOdds.path builds, and checks that the values parse into BetOdds. The stream keeps only paths
 * BetOdds.matchesPath accepts, parses each JSON value with Gson and puts it on a blocking queue
 * that the test thread polls. The first two values are a B3 price and a value with nonRunner 0. A
 * price set on the server then arrives as a third value carrying both the new and the first price.
 */
package f.d.b.x0.odds

import com.dortaria.diffusion.client.Diffusion
import com.dortaria.diffusion.client.features.Topics
import com.dortaria.diffusion.client.session.Session
import com.dortaria.diffusion.client.topics.details.TopicSpecification
import com.dortaria.diffusion.datatype.json.JSON
import com.google.gson.Gson
import java.math.BigDecimal
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.backend.Catalog
import standin.livedata.LiveDataServer

/**
 * The selector that the screens build for their bets brings the live-data stand-in's bookmaker
 * price and non-runner topics, whose values, and a price's change, parse into BetOdds as
 * SessionHandler parses them.
 */
@RunWith(RobolectricTestRunner::class)
class BetOddsLiveDataTest {

    private lateinit var server: LiveDataServer
    private lateinit var session: Session

    @Before
    fun start() {
        server = LiveDataServer(0, Catalog.DATA_FILE)
        // The session uses the port of the server just created, so start must build the server
        // first.
        session = Diffusion.sessions().open("ws://localhost:${server.port}/diffusion")
    }

    @After
    fun stop() {
        session.close()
        server.stop()
    }

    @Test
    fun aBetsSelectorBringsItsPricesAndAPriceChange() {
        val selector = BetOdds.path(mutableListOf("90011"), mutableListOf("5001"), "B3")
        // The queue passes values from the stream's callbacks to the test thread. poll waits up to
        // 10 seconds and returns null on timeout.
        val odds = LinkedBlockingQueue<BetOdds>()
        val topics = session.feature(Topics::class.java)
        topics.addStream(selector, JSON::class.java, object : Topics.ValueStream.Default<JSON>() {
            override fun onValue(topicPath: String?, specification: TopicSpecification?, oldValue: JSON?, newValue: JSON?) {
                if (BetOdds.matchesPath(topicPath!!)) odds.add(Gson().fromJson(newValue!!.toJsonString(), BetOdds::class.java))
            }
        })
        // This waits for the subscription to complete and throws if it takes longer than 10
        // seconds.
        topics.subscribe(selector).get(10, SECONDS)

        // The first two values are keyed by bookieCode, so the check does not depend on which one
        // arrives first.
        val first = listOf(odds.poll(10, SECONDS), odds.poll(10, SECONDS)).associateBy { it.bookieCode }
        assertEquals(setOf("B3", ""), first.keys)
        assertEquals("5/4", first.getValue("B3").odds)
        assertEquals(0, first.getValue("").nonRunner)

        assertTrue(server.setPrice(90011, "B3", "6/4"))
        val changed = odds.poll(10, SECONDS)
        assertEquals(90011L, changed.ocBetId)
        assertEquals("6/4", changed.odds)
        // 6/4 as a decimal is 6/4 + 1 = 2.5, and the first price 5/4 gives 2.25, which
        // firstOddsDig still holds after the change.
        assertEquals(0, BigDecimal("2.5").compareTo(changed.oddsDig))
        assertEquals(0, BigDecimal("2.25").compareTo(changed.firstOddsDig))
    }
}
