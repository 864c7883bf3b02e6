package ie.nordavex.extremepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import ie.nordavex.extremepush.notification.PreferenceStore;
import ie.nordavex.extremepush.notification.PreferencesStore;
import ie.nordavex.extremepush.ui.InboxActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.push.PushServer;

/**
 * The push SDK against the push server stand-in, started with the options the app gives it. A
 * plain Application hosts it, so the SDK is started here once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushConnectorTest {
    /** One server for the class: requests that a test leaves in flight reach it after the test. */
    private static PushServer server;
    /**
     * The Robolectric application of the current test, set afresh in setUp.
     */
    private Application app;
    /**
     * Deep links heard by the listener, in order; JUnit 4 makes a new instance per test, so each
     * test starts with an empty list.
     */
    private final List<String> deeplinks = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = PushServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the SDK's state is static: a test starts it afresh, as a new process would
        AppContextHolder.contextReference = null;
        // Must run before a test calls create(app), so that the SDK started afterwards sends its
        // requests to this class's server.
        PreferenceStore.setServerUrl(server.url(), app);
    }

    private PushConnector startAndRegister() throws Exception {
        // create(app) starts registration in the background, so the method returns only once
        // getDeviceInfo holds a non-empty XPushDeviceID. getOrDefault with "" makes a missing key
        // count as not yet registered.
        PushConnector connector = new PushConnector.Builder("app-key", "sender-id")
                .setInboxEnabled(true)
                .setDeeplinkListener(new DeeplinkListener() {
                    @Override
                    public void deeplinkReceived(String deeplink, WeakReference<Context> context) {
                        // Records the link instead of opening it, so a test can assert exactly
                        // which links the SDK passed on.
                        deeplinks.add(deeplink);
                    }
                })
                .create(app);
        waitFor(() -> !connector.getDeviceInfo(app).getOrDefault("XPushDeviceID", "").isEmpty());
        return connector;
    }

    /**
     * Polls for up to 20 seconds: each round idles the main looper by 100 ms of Robolectric time
     * so posted callbacks run, then sleeps 20 ms of real time so background threads and the server
     * can answer. The deadline is checked only after a false result, so a condition that is
     * already true passes at once.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void registersTheDeviceWithTheServerAtStart() throws Exception {
        PushConnector connector = startAndRegister();

        // The server keeps a Device per ID the SDK registered; its registration body must carry
        // the app key given to the Builder.
        PushServer.Device device = server.device(connector.getDeviceInfo(app).get("XPushDeviceID"));
        assertEquals("app-key", device.registration.getString("appkey"));
        // the GCM token follows in a device update
        waitFor(() -> device.params.containsKey("token"));
        // The token the server received must equal the registration id the SDK stored locally.
        assertEquals(PreferenceStore.getRegistrationIid(app), device.params.get("token"));
    }

    @Test
    public void aPushFromTheServerIsShownAndItsTapOpensTheDeepLink() throws Exception {
        PushConnector connector = startAndRegister();
        server.sendPush("Big match", "Kick-off soon", "octp://mybets");
        connector.hitEvent("app_open");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification arrives asynchronously after the push and the app_open hit, so the test
        // waits for exactly one before reading it.
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Big match", notification.extras.getString(Notification.EXTRA_TITLE));

        // The intent saved in the notification's PendingIntent is what a tap delivers; running
        // NotificationOnClickHandlerService with it stands in for the tap. The assertions right
        // after expect the listener call and the cancelled notification to be done when
        // startCommand returns.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(NotificationOnClickHandlerService.class, tap).create().startCommand(0, 1);
        assertEquals(List.of("octp://mybets"), deeplinks);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void theInboxOpensWithItsMessages() throws Exception {
        startAndRegister();
        server.sendPush("Free bet", "Your free bet is ready", "octp://offershub");

        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) inbox.findViewById(android.R.id.content)).getChildAt(0);
        // The page is loaded through loadDataWithBaseURL only after messages arrive, so the test
        // waits for a recorded call before reading its HTML.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // Passing html as the message prints the whole page when the check fails.
        assertTrue(html, html.contains("Free bet") && html.contains("octp://offershub"));
        // the fetched page is kept, fresh, for the next opening
        assertFalse(PreferenceStore.isInboxStale(app));
    }

    @Test
    public void idsSetThroughPreferencesStoreAreReadByPreferenceStore() {
        // Needs no server or connector: it only checks that the two store classes read and write
        // the same stored values.
        PreferencesStore.setExternalId(app, "ext");
        PreferencesStore.setUserId(app, "user");
        PreferencesStore.setReferrer(app, "ref");
        PreferencesStore.setAdid(app, "ad");

        assertEquals("ext", PreferenceStore.getExternalId(app));
        assertEquals("user", PreferenceStore.getUserId(app));
        assertEquals("ref", PreferenceStore.getReferrer(app));
        assertEquals("ad", PreferenceStore.getAdid(app));
    }
}
