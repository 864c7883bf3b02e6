// Stand-in for play-services-location's LocationServices: the fused location provider is a service of
// Google Play services on the device, which this host lacks (the served AAR fails here), so these
// clients answer from the platform's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
