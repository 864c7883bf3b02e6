// Stand-in for play-services-location's LocationSettingsResponse (see LocationServices).
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
