package host;

import java.io.IOException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import standin.backend.Backend;
import standin.backend.Catalog;
import standin.livedata.LiveDataServer;
import standin.push.PushServer;

/**
 * The host's part of the start (Robolectric stands in for the device): the stand-in servers run on
 * localhost, once per test JVM, and the app is pointed at them through its own settings.
 */
public final class AppHost {
    public static Backend backend;
    public static LiveDataServer liveData;
    public static PushServer push;

    private AppHost() {
    }

    /**
     * The data set places today's events at fixed times of day, so the app and the stand-ins run in
     * a time zone where it is now 09:00-09:59, whatever the hour the tests run at.
     */
    private static final TimeZone MORNING = TimeZone.getTimeZone(ZoneOffset.ofHours(
        Math.floorMod(9 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12));

    public static synchronized void startServers() throws IOException {
        TimeZone.setDefault(MORNING);
        if (backend != null) return;
        backend = Backend.fromDataFile();
        backend.start(0);
        liveData = new LiveDataServer(0, Catalog.DATA_FILE);
        liveData.sharedData = backend.data();
        push = PushServer.start(0);
        System.setProperty("push.server.url", push.url());
        System.setProperty("bookmaker.api.url", backend.apiUrl());
    }

    /** The live-data URL the app's CUSTOM environment reads. */
    public static String liveDataUrl() {
        return "ws://localhost:" + liveData.getPort() + "/diffusion";
    }
}
