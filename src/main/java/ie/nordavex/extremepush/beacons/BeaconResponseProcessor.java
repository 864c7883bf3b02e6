package ie.nordavex.extremepush.beacons;

import android.content.Context;

import ie.nordavex.extremepush.network.ResponseParser;
import ie.nordavex.extremepush.notification.PreferenceStore;

import java.util.TreeSet;

/**
 * Stores the iBeacon UUIDs that a server reply names; a reply without them leaves the stored ones.
 */
public class BeaconResponseProcessor {
    public static void process(String response, Context context) {
        TreeSet<String> uuids = ResponseParser.getBeaconUuids(response);
        if (uuids != null) {
            PreferenceStore.setIbeaconUuids(uuids, context);
        }
    }
}
