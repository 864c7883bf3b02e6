package ie.nordavex.extremepush.location;

import android.content.Context;
import android.location.Location;

import ie.nordavex.extremepush.AppContextHolder;
import ie.nordavex.extremepush.notification.PreferenceStore;

/**
 * The device location that location events fall back to: the last one stored.
 */
public class LocationHelper {
    private static final LocationHelper instance = new LocationHelper();

    public static LocationHelper getInstance() {
        return instance;
    }

    public Location getLastLocation() {
        Context context = AppContextHolder.contextReference == null ? null : AppContextHolder.contextReference.get();
        return PreferenceStore.getStoredLocation(context);
    }
}
