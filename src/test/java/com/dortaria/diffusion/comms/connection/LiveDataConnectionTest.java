/*
 * Opens a session to a local live-data server and subscribes to one bookmaker's price topic. It
 * reads the odds from the first value, changes the price on the server, and reads the new odds
 * from the next value. The session is opened synchronously before each test, and it is closed
 * before the server stops.
 */
package com.dortaria.diffusion.comms.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortaria.diffusion.client.Diffusion;
import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.datatype.json.JSON;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.backend.Catalog;
import standin.livedata.LiveDataServer;

/**
 * The client's WebSocket connection carries a subscribed topic's JSON value, and then a change to
 * it as a delta, from the live-data stand-in on this machine.
 */
public class LiveDataConnectionTest {

    /**
     * The selector carries a leading "?" while the paths checked below do not, so onValue must
     * receive the topic path rather than the selector.
     */
    private static final String SELECTOR = "?OC/market_5001/bet_90011/bookmaker_B3";

    private LiveDataServer server;
    private Session session;

    @Before
    public void start() throws Exception {
        server = new LiveDataServer(0, Catalog.DATA_FILE);
        // This open blocks until the session is connected, so the test can use it at once.
        session = Diffusion.sessions().open("ws://localhost:" + server.getPort() + "/diffusion");
    }

    @After
    public void stop() throws Exception {
        session.close();
        server.stop();
    }

    @Test
    public void aPriceAndItsChangeArriveOverTheSocket() throws Exception {
        final BlockingQueue<String> odds = new LinkedBlockingQueue<>();
        final Topics topics = session.feature(Topics.class);
        topics.addStream(SELECTOR, JSON.class, new Topics.ValueStream.Default<JSON>() {
            @Override
            public void onValue(String path, TopicSpecification specification, JSON oldValue, JSON newValue) {
                // The regex keeps only the odds string. For
                // {"bookieCode":"B3","odds":"5/4","failed":0} it gives "5/4". A value without a
                // string odds field is queued whole.
                odds.add(path + " " + newValue.toJsonString().replaceAll(".*\"odds\":\"([^\"]*)\".*", "$1"));
            }
        });
        // subscribe returns a future, and waiting on it lets the first value be polled without
        // racing the subscription.
        topics.subscribe(SELECTOR).get(10, TimeUnit.SECONDS);

        assertEquals("OC/market_5001/bet_90011/bookmaker_B3 5/4", odds.poll(10, TimeUnit.SECONDS));
        // setPrice returns true only when the server found that bet and bookmaker to update.
        assertTrue(server.setPrice(90011, "B3", "6/4"));
        // The client rebuilds the changed value from the delta the server sends, so the stream
        // sees the full new JSON.
        assertEquals("OC/market_5001/bet_90011/bookmaker_B3 6/4", odds.poll(10, TimeUnit.SECONDS));
    }
}
