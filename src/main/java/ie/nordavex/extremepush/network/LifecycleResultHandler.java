/*
 * Feeds parsed items into a RequestLoader and ties sending them to activity lifecycle events. Each
 * added item, and each activity resume or pause, calls flush when resumeOnActivity is true and
 * scheduleFlush otherwise, passing the parser along; restoreItems only adds the list. Creation and
 * destruction events are ignored.
 */
package ie.nordavex.extremepush.network;

import android.app.Activity;

import java.util.List;

import ie.nordavex.extremepush.notification.LifecycleRegistry.ActivityLifecycleListener;

class LifecycleResultHandler<T> implements ItemStore<T>, ActivityLifecycleListener {
    private final RequestLoader<T> callback;
    private final ResultParser<T> parser;
    /**
     * Fixed at construction; it selects flush over scheduleFlush for every trigger in this class.
     */
    private final boolean resumeOnActivity;

    public LifecycleResultHandler(final RequestLoader<T> callback, final ResultParser<T> parser, final boolean resumeOnActivity) {
        // Registration comes first, so the instance receives lifecycle callbacks from the registry
        // as soon as it is built, including resumes and pauses that happen before any item is
        // added.
        ie.nordavex.extremepush.notification.LifecycleRegistry.getInstance().register(this);
        this.callback = callback;
        this.parser = parser;
        this.resumeOnActivity = resumeOnActivity;
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void restoreItems(List<T> items) {
        callback.addAll(items);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (resumeOnActivity) {
            callback.flush(parser);
        } else {
            callback.scheduleFlush(parser);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumeOnActivity) {
            callback.flush(parser);
        } else {
            callback.scheduleFlush(parser);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void addItem(String item) {
        callback.add(parser.parseOne(item));

        if (resumeOnActivity) {
            callback.flush(parser);
        } else {
            callback.scheduleFlush(parser);
        }
    }

    @Override
    public void addItem(String item, String value) {
        callback.add(parser.parsePair(item, value));

        if (resumeOnActivity) {
            callback.flush(parser);
        } else {
            callback.scheduleFlush(parser);
        }
    }
}
