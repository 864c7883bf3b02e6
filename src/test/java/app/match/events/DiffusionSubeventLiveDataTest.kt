/*
 * Starts a live data server from the catalog's data file, opens a session to it, subscribes to the
 * incidents path for subevent 1001, and waits for one JSON value, parsed with Gson into
 * DiffusionSubevent. Session and server are closed in finally whatever the outcome.
 */
package app.match.events

import com.dortaria.diffusion.client.Diffusion
import com.dortaria.diffusion.client.features.Topics
import com.dortaria.diffusion.client.topics.details.TopicSpecification
import com.dortaria.diffusion.datatype.json.JSON
import com.google.gson.Gson
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.backend.Catalog
import standin.livedata.LiveDataServer

/** A live match's incidents selector brings the stand-in's incidents, parsed as DiffusionSubevent. */
class DiffusionSubeventLiveDataTest {

    @Test
    fun aMatchsIncidentsArriveWithItsId() {
        // Port 0 is passed, and the port actually in use is read back from server.port to build
        // the session URL.
        val server = LiveDataServer(0, Catalog.DATA_FILE)
        val session = Diffusion.sessions().open("ws://localhost:${server.port}/diffusion")
        try {
            // The queue hands values from the stream callback to the test thread, which waits at
            // most ten seconds for the first one.
            val incidents = LinkedBlockingQueue<DiffusionSubevent>()
            val topics = session.feature(Topics::class.java)
            val selector = DiffusionSubevent.path("1001")
            topics.addStream(selector, JSON::class.java, object : Topics.ValueStream.Default<JSON>() {
                override fun onValue(topicPath: String?, specification: TopicSpecification?, oldValue: JSON?, newValue: JSON?) {
                    assertTrue(DiffusionSubevent.matchesPath(topicPath!!))
                    incidents.add(Gson().fromJson(newValue!!.toJsonString(), DiffusionSubevent::class.java))
                }
            })
            topics.subscribe(selector).get(10, SECONDS)
            // poll returns null when nothing arrives within ten seconds, so a missing value fails
            // on that null here.
            assertEquals(1001L, incidents.poll(10, SECONDS).subeventID)
        } finally {
            session.close()
            server.stop()
        }
    }
}
