package ie.nordavex.extremepush.notification;

/**
 * Reports a request that needs a registered device before the server has registered it.
 */
public final class RegistrationState {
    private RegistrationState() {
    }

    public static void notifyNotRegistered() {
        AppLogger.error("RegistrationState", "The device is not registered with the push server yet");
    }
}
