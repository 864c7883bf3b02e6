package ie.nordavex.extremepush;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Told the inbox badge (the count of unread inbox messages) each time the server changes it.
 */
public interface InboxBadgeUpdateListener {
    void inboxBadgeUpdated(int badge, WeakReference<Context> context);
}
