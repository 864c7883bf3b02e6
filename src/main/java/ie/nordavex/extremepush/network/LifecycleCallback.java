/*
 * Connects activity lifecycle events and stored responses to a RequestLoader. On each activity
 * start or resume it asks the loader to reload or load with its ResultParser. Incoming response
 * strings are parsed by that parser before being added to the loader. Building an instance
 * registers it with the LifecycleRegistry singleton.
 */
package ie.nordavex.extremepush.network;

import android.app.Activity;

import java.util.List;

import ie.nordavex.extremepush.notification.LifecycleRegistry;

/**
 * Activity lifecycle callback.
 */
class LifecycleCallback<T> implements ItemStore<T>, LifecycleRegistry.ActivityLifecycleListener {

    /**
     * When true, start and resume call loader.reload; when false, they call loader.load.
     */
    private final boolean reloadOnResume;
    private final RequestLoader<T> loader;
    private final ResultParser<T> request;

    public LifecycleCallback(RequestLoader<T> loader, ResultParser<T> request, boolean reloadOnResume) {
        LifecycleRegistry.getInstance().register(this);
        this.loader = loader;
        this.request = request;
        this.reloadOnResume = reloadOnResume;
    }

    @Override
    public void restoreItems(List<T> list) {
        loader.addAll(list);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if(reloadOnResume)
            loader.reload((ResultParser) request);
        else
            loader.load((ResultParser) request);
    }

    @Override
    public void addItem(String response) {
        loader.add(request.parseOne(response));
    }

    @Override
    public void addItem(String requestString, String response) {
        // The request string is passed with the response so the parser can pair them.
        loader.add(request.parsePair(requestString, response));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(reloadOnResume)
            loader.reload((ResultParser) request);
        else
            loader.load((ResultParser) request);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }
}
