// Stand-in for play-services-location's fused location client (see LocationServices): last known
// and live locations come from the platform's enabled providers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers from the platform LocationManager's enabled providers, unlike the real client, which
 * asks the fused provider of Google Play services.
 */
public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest location that an enabled provider knows, or null. */
    public Task<Location> getLastLocation() {
        try {
            Location newest = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Each enabled provider is asked at the request's interval with no minimum distance, so fixes
     * may come from several providers; with none enabled, the callback hears at once that location
     * is unavailable.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        List<String> providers = locationManager.getProviders(true);
        if (providers.isEmpty()) {
            callback.onLocationAvailability(new LocationAvailability(false));
            return Tasks.forResult(null);
        }
        LocationListener listener = new LocationListener() {
            private int received;

            @Override
            public void onLocationChanged(Location location) {
                // Several providers may report the same fix; the request ends at its count.
                if (received >= request.getNumUpdates()) {
                    return;
                }
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                if (++received >= request.getNumUpdates()) {
                    removeLocationUpdates(callback);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            removeLocationUpdates(callback);
            listeners.put(callback, listener);
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
            }
            return Tasks.forResult(null);
        } catch (SecurityException e) {
            listeners.remove(callback);
            return Tasks.forException(e);
        }
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
