/*
 * Opens a real client session over WebSocket to a local live-data server and reads a subscribed
 * topic's JSON value through it. A second test does the same against a port with nothing
 * listening. The open helper turns the asynchronous open callback into a queue, so each test can
 * wait with a timeout and tell a session from an error. The server is started before and stopped
 * after every test, and a session is closed only if one was opened.
 */
package com.dortaria.diffusion.client;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dortaria.diffusion.client.callbacks.ErrorReason;
import com.dortaria.diffusion.client.features.Topics;
import com.dortaria.diffusion.client.session.Session;
import com.dortaria.diffusion.client.session.SessionFactory;
import com.dortaria.diffusion.client.topics.details.TopicSpecification;
import com.dortaria.diffusion.datatype.json.JSON;
import com.google.gson.JsonElement;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.backend.Catalog;
import standin.livedata.LiveDataServer;

/**
 * The app's use of the live-data client: open a session by URL, add a JSON value stream and
 * subscribe to a topic path, against the live-data stand-in on localhost.
 */
public class DiffusionSessionTest {

    private LiveDataServer server;
    private Session session;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server bind any free port, and getPort gives the one it took for the
        // URL.
        server = new LiveDataServer(0, Catalog.DATA_FILE);
    }

    @After
    public void stop() throws Exception {
        // session stays null when the open failed, as in the connection-failure test.
        if (session != null) {
            session.close();
        }
        server.stop();
    }

    /**
     * Scans the data file's subevents in order and returns the id of the first one whose type is
     * "match". It throws AssertionError when none is, so the data file must hold at least one
     * match.
     */
    private static long firstMatchId() throws Exception {
        for (JsonElement subevent : Catalog.read(Catalog.DATA_FILE).getAsJsonArray("subevents")) {
            if ("match".equals(subevent.getAsJsonObject().get("type").getAsString())) {
                return subevent.getAsJsonObject().get("subeventId").getAsLong();
            }
        }
        throw new AssertionError("no match in the stand-in data");
    }

    /**
     * The queue receives a Session on success or an ErrorReason on failure. Polling it waits for
     * whichever comes first, and instanceof tells them apart.
     */
    private static BlockingQueue<Object> open(String url) {
        final BlockingQueue<Object> opened = new LinkedBlockingQueue<>();
        Diffusion.sessions().open(url, new SessionFactory.OpenCallback() {
            @Override
            public void onOpened(Session openedSession) {
                opened.add(openedSession);
            }

            @Override
            public void onError(ErrorReason errorReason) {
                opened.add(errorReason);
            }
        });
        return opened;
    }

    @Test
    public void aSubscribedTopicsJsonValueArrivesThroughAnOpenSession() throws Exception {
        // poll gives null after 20 seconds with no callback, which the next assertion reports as
        // not opened.
        final Object outcome = open("ws://localhost:" + server.getPort()).poll(20, SECONDS);
        assertTrue("session not opened: " + outcome, outcome instanceof Session);
        session = (Session) outcome;
        assertTrue(session.getState().isConnected());

        final BlockingQueue<String[]> values = new LinkedBlockingQueue<>();
        final Topics topics = session.feature(Topics.class);
        // For a match id of 42 the topic path is OC/subevent_42/opta/MATCH_STATS.
        final String selector = "OC/subevent_" + firstMatchId() + "/opta/MATCH_STATS";
        // The stream is registered before the subscribe call, so it is in place for the first
        // value the subscription delivers.
        topics.addStream(selector, JSON.class, new Topics.ValueStream.Default<JSON>() {
            @Override
            public void onValue(String path, TopicSpecification spec, JSON oldValue, JSON value) {
                values.add(new String[] {path, value.toJsonString()});
            }
        });
        topics.subscribe(selector, new Topics.CompletionCallback.Default());

        final String[] value = values.poll(20, SECONDS);
        assertNotNull("no value arrived", value);
        // The path reported to the stream must equal the selector, which holds no wildcard.
        assertEquals(selector, value[0]);
        // A leading brace means the value arrived as a JSON object.
        assertEquals('{', value[1].charAt(0));

        final BlockingQueue<String> unsubscribed = new LinkedBlockingQueue<>();
        topics.unsubscribe(selector, new Topics.CompletionCallback() {
            @Override
            public void onComplete() {
                unsubscribed.add("complete");
            }

            @Override
            public void onDiscard() {
                unsubscribed.add("discard");
            }
        });
        // The unsubscribe callback reports either completion or a discard, and only completion
        // passes.
        assertEquals("complete", unsubscribed.poll(20, SECONDS));
    }

    @Test
    public void aSessionThatCannotConnectReportsACommunicationFailure() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening on it,
        // so the open below cannot connect.
        final int port;
        try (ServerSocket unused = new ServerSocket(0)) {
            port = unused.getLocalPort();
        }

        final Object outcome = open("ws://localhost:" + port).poll(20, SECONDS);
        // The refused connection reaches onError as a communication failure, not a session.
        assertEquals(ErrorReason.COMMUNICATION_FAILURE, outcome);
    }
}
