package ie.nordavex.extremepush.config;

/**
 * Default values of the SDK's settings. Delays are in milliseconds, the inbox interval in seconds.
 */
public final class Defaults {
    /**
     * The push server the SDK talks to until the server names another domain. It is read from the
     * system property push.server.url, so each run points it at a server of its own.
     */
    public static String serverUrl() {
        return System.getProperty("push.server.url", "");
    }

    public static final Long REGISTRATION_RETRY_DELAY = 5000L;
    public static final int REGISTRATION_MAX_RETRIES = 5;
    public static final Long DEVICE_UPDATE_RETRY_DELAY = 5000L;
    public static final int DEVICE_UPDATE_MAX_RETRIES = 5;
    public static final long INBOX_INVALIDATION_INTERVAL = 3600;
    public static final int TAG_STORE_LIMIT = 100;
    public static final int IMPRESSION_STORE_LIMIT = 100;
    /** How long tags and impressions wait before a scheduled flush sends them. */
    public static final long FLUSH_DELAY = 10000;

    private Defaults() {
    }
}
