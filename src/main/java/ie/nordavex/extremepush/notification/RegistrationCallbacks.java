package ie.nordavex.extremepush.notification;

import android.content.Context;

import ie.nordavex.extremepush.network.ConnectionManager;

/**
 * Runs once the server has given this device its id: the id joins the device info, and the
 * device properties set before registration go to the server.
 */
public final class RegistrationCallbacks {
    private RegistrationCallbacks() {
    }

    public static void onRegistered(Context context) {
        PreferencesStore.setDeviceId(context, PreferenceStore.getServerDeviceId(context));
        ConnectionManager.getInstance().queueDeviceUpdate(context);
    }
}
