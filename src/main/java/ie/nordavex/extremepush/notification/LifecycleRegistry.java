/*
 * Singleton that Android calls on each activity lifecycle event once it is registered with the
 * Application. Before passing an event on, a created activity is recorded as the main activity,
 * and a resumed or paused activity sets the activity state to true or false. Every registered
 * listener then receives the same callback in the order it was registered. Saving instance state
 * is not passed on.
 */
package ie.nordavex.extremepush.notification;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the application's activity callbacks, keeps the foreground state that push handling
 * reads, and hands each callback on to the registered listeners.
 */
public class LifecycleRegistry implements Application.ActivityLifecycleCallbacks {

    /**
     * Default empty bodies let a listener override only the events it needs. The Bundle arguments
     * are not passed on.
     */
    public interface ActivityLifecycleListener {
        default void onActivityCreated(Activity activity) {
        }

        default void onActivityStarted(Activity activity) {
        }

        default void onActivityResumed(Activity activity) {
        }

        default void onActivityPaused(Activity activity) {
        }

        default void onActivityStopped(Activity activity) {
        }

        default void onActivityDestroyed(Activity activity) {
        }
    }

    private static final LifecycleRegistry instance = new LifecycleRegistry();
    /**
     * Each loop iterates over a snapshot, so a listener that registers another during a callback
     * causes no ConcurrentModificationException. The new listener receives only later callbacks.
     */
    private final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static LifecycleRegistry getInstance() {
        return instance;
    }

    public void register(ActivityLifecycleListener listener) {
        // Nothing stops duplicates, so a listener registered twice is called twice for each event.
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // This runs for every activity that is created, not only the first one.
        PreferenceStore.saveMainActivity(activity);
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The state is set before the listeners run, so a listener that reads the foreground state
        // while handling resumed sees true, and while handling paused sees false.
        PreferenceStore.setActivityState(true, activity);
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PreferenceStore.setActivityState(false, activity);
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleListener listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }
}
