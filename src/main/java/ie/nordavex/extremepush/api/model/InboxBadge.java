package ie.nordavex.extremepush.api.model;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Posted on the Bus when an inbox badge fetch ends. An empty activity reference means the badge
 * did not change.
 */
public class InboxBadge {
    public final WeakReference<Activity> activityRef;

    public InboxBadge(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }
}
