/*
 * Runs the SDK's outbound API calls one at a time on a single background thread. Each public queue
 * method wraps a request in a ConnectionTask subclass, offers it to taskQueue and calls
 * processPendingRequests, which posts queueRunner to handlerThread's looper; queueRunner then
 * drains the queue while queueEnabled is true. Device profile updates go through a separate
 * updateQueue, and updateInProgress keeps a new one from being forwarded while the last is still
 * waiting for its response. initStores must run before queueEvent, queueTags, queueImpressions and
 * addTag, since those use appContext and the stores it builds.
 */
package ie.nordavex.extremepush.network;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import ie.nordavex.extremepush.AppContextHolder;
import ie.nordavex.extremepush.api.model.ImpressionItem;
import ie.nordavex.extremepush.api.model.TagItem;
import ie.nordavex.extremepush.beacons.Beacon;
import ie.nordavex.extremepush.location.LocationHelper;
import ie.nordavex.extremepush.notification.AppLogger;
import ie.nordavex.extremepush.notification.PendingUpdateStore;
import ie.nordavex.extremepush.notification.PreferenceStore;
import ie.nordavex.extremepush.notification.RegistrationState;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ConnectionManager {
    private final static String TAG = "ConnectionManager";

    /**
     * Application context set by initStores and null before that call; queueEvent, queueTags and
     * queueImpressions build their tasks with it instead of a caller context.
     */
    private Context appContext;
    private ItemStore<TagItem> tagStore;
    private ItemStore<ImpressionItem> impressionStore;

    /**
     * When false, queueRunner stops taking tasks and they stay in taskQueue until
     * setQueueEnabled(true) posts the runner again.
     */
    private boolean queueEnabled = true;
    /**
     * Set while a forwarded ProfileUpdateTask has not yet finished; it is written from
     * handlerThread and from response callbacks and read by queueDeviceUpdate, hence volatile.
     */
    private volatile boolean updateInProgress = false;
    /**
     * Pending ProfileUpdateTasks; only processUpdateQueue moves them on, one per call, and both
     * methods that touch this deque are synchronized.
     */
    private ArrayDeque<ConnectionTask> updateQueue = new ArrayDeque<>();
    /**
     * Unbounded, so offer never rejects a task; tasks are taken in FIFO order.
     */
    private BlockingQueue<ConnectionTask> taskQueue = new LinkedBlockingQueue<>();

    /**
     * Runs on handlerThread. Only this runner removes tasks, and every post lands on the same
     * thread, so take after a non-empty check does not block. queueEnabled is tested before each
     * task, so disabling mid-drain leaves the rest queued.
     */
    private final Runnable queueRunner = new Runnable() {
        public void run() {
            while (!ConnectionManager.getInstance().taskQueue.isEmpty() && queueEnabled) {
                try {
                    ConnectionManager.getInstance().taskQueue.take().execute();
                } catch (InterruptedException e) {
                    AppLogger.log(TAG, "Error retrieving task in mQueue");
                }
            }
        }
    };
    /**
     * Started in the constructor; every task's execute runs on this one thread because
     * processPendingRequests posts only to its looper.
     */
    private final HandlerThread handlerThread = new HandlerThread("apiHandlerThread");

    /**
     * Base for queued requests. The context is held weakly so a task waiting in the queue does not
     * keep an Activity alive; each subclass returns without sending once it has been collected.
     */
    private abstract class ConnectionTask {
        protected final WeakReference<Context> contextRef;

        protected ConnectionTask(Context c) {
            contextRef = new WeakReference<>(c);
        }

        /**
         * Does nothing by default; every subclass here overrides it.
         */
        public void execute() {
            // NO IMPL
        }
    }

    /**
     * Reports an action hit; label, count and limit may be null, as the shorter queueHitAction
     * overloads pass them.
     */
    private class HitActionTask extends ConnectionTask {
        private final String actionId;
        private final String label;
        private final Integer count;
        private final Integer limit;

        public HitActionTask(Context context, String actionId, String label, Integer count, Integer limit) {
            super(context);
            this.actionId = actionId;
            this.label = label;
            this.count = count;
            this.limit = limit;
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            ApiClient.hitAction(context, new AuthAwareResponseHandler(context, new InfoResponseHandler(TAG, "HitAction failed.")), actionId, label, count, limit);
        }
    }

    private class LocationHitTask extends ConnectionTask {
        private final String eventName;
        /**
         * Not final because a null location is replaced at run time, so the fallback position is
         * the one known when the task executes, not when it was queued.
         */
        private Location location;

        public LocationHitTask(Context context, String eventName, Location location) {
            super(context);
            this.eventName = eventName;
            this.location = location;
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // Falls back to LocationHelper's last known location instead of dropping the hit.
            if (location == null) {
                location = LocationHelper.getInstance().getLastLocation();
            }
            ApiClient.locationHit(context,
                    new LocationEventHandler(context, new PushMessageHandler(context, TAG, "HitLocation failed: "), location, eventName, "locationHit"),
                    eventName,
                    location
            );
        }
    }

    private class LocationExitTask extends ConnectionTask {
        private final String eventName;
        private Location location;

        public LocationExitTask(Context context, String eventName, Location location) {
            super(context);
            this.eventName = eventName;
            this.location = location;
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            if (location == null) {
                location = LocationHelper.getInstance().getLastLocation();
            }
            ApiClient.locationExit(context, new LocationEventHandler(
                    context, new PushMessageHandler(context, TAG, "HitLocation failed: "), location, eventName, "locationExit"), eventName, location);
        }
    }

    /**
     * Unlike the hit and exit tasks, a null location drops the check instead of falling back to
     * the last known location.
     */
    private class LocationCheckTask extends ConnectionTask {
        private final Location location;

        public LocationCheckTask(Context context, Location location) {
            super(context);
            this.location = location;
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            if (location == null) {
                return;
            }
            ApiClient.locationCheck(context, new LocationEventHandler(
                    context, new LocationCheckHandler(context), "locationCheck", location), location);
        }
    }

    private class BeaconExitTask extends ConnectionTask {
        private final Beacon beacon;
        /**
         * Captured when the event is queued and passed to ApiClient unchanged, so time spent
         * waiting in the queue does not shift it.
         */
        private final long timestamp;

        public BeaconExitTask(Context context, Beacon beacon, long timestamp) {
            super(context);
            this.beacon = beacon;
            this.timestamp = timestamp;
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            ApiClient.beaconExit(context, new LocationEventHandler(
                    context, new PushMessageHandler(context, TAG, "On beaconExit failure: "), beacon, "iBeaconExit"), beacon, timestamp);
        }
    }

    private class BeaconHitTask extends ConnectionTask {
        private final Beacon beacon;
        private final long timestamp;

        public BeaconHitTask(Context context, Beacon beacon, long timestamp) {
            super(context);
            this.beacon = beacon;
            this.timestamp = timestamp;
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            ApiClient.beaconHit(context, new LocationEventHandler(
                    context, new PushMessageHandler(context, TAG, "On beaconHit failure: "), beacon, "iBeaconHit"), beacon, timestamp);
        }
    }

    private class EventHitTask extends ConnectionTask {
        private final String eventName;
        private final String eventCategory;
        private final String eventValue;

        public EventHitTask(Context context, String eventName, String eventCategory, String eventValue) {
            super(context);

            this.eventName = eventName;
            this.eventCategory = eventCategory;
            this.eventValue = eventValue;
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            ApiClient.hitEvent(context, new AuthAwareResponseHandler(context, new PushMessageHandler(context, TAG, "Event hit failed.")), eventName, eventCategory, eventValue);
        }
    }

    private class InboxBadgeTask extends ConnectionTask {
        /**
         * Passed on to InboxBadgeHandler, which places it in the badge it posts on success.
         */
        WeakReference<Activity> activityRef;

        public InboxBadgeTask(Context context, WeakReference<Activity> activityRef) {
            super(context);
            this.activityRef = activityRef;
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            ApiClient.getInboxBadge(context, new AuthAwareResponseHandler(context, new InboxBadgeHandler(context, activityRef)));
        }
    }

    private class InboxFetchTask extends ConnectionTask {
        public InboxFetchTask(Context context) {
            super(context);
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            ApiClient.getInbox(context, new AuthAwareResponseHandler(context, new InboxResponseHandler(context)));
        }
    }

    private class ActionAckTask extends ConnectionTask {
        private final String actionId;

        public ActionAckTask(Context context, String actionId) {
            super(context);
            this.actionId = actionId;
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // An ack is answered through RedeemCampaignHandler, while the delivered report below
            // only logs through InfoResponseHandler.
            ApiClient.actionAck(context, new AuthAwareResponseHandler(context, new RedeemCampaignHandler(context)), actionId);
        }
    }

    private class ActionDeliveredTask extends ConnectionTask {
        private final String actionId;

        public ActionDeliveredTask(Context context, String actionId) {
            super(context);
            this.actionId = actionId;
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            ApiClient.actionDelivered(context, new AuthAwareResponseHandler(context, new InfoResponseHandler(TAG, "ActionDelivered failed.")), actionId);
        }
    }

    /**
     * Sends whatever PendingUpdateStore holds when it runs, not what was pending when it was
     * queued.
     */
    private class ProfileUpdateTask extends ConnectionTask {

        protected ProfileUpdateTask(Context c) {
            super(c);
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            // With no context or nothing pending no response handler will ever free the update
            // slot, so this task clears updateInProgress and forwards the next queued update
            // itself.
            if (context == null || PendingUpdateStore.getPendingParams(context).isEmpty()) {
                updateInProgress = false;
                processUpdateQueue();
                return;
            }
            Map<String, String> params = PendingUpdateStore.getPendingParams(context);
            AuthAwareResponseHandler handler = new AuthAwareResponseHandler(context, new DeviceUpdateHandler(context, params));
            if (params.isEmpty()) {
                updateInProgress = false;
                processUpdateQueue();
                return;
            }
            // From here DeviceUpdateHandler is responsible for clearing updateInProgress and
            // calling processUpdateQueue when the response arrives.
            ApiClient.deviceUpdate(context, handler, params);
        }
    }

    private class ImpressionsTask extends ConnectionTask {
        private List<ImpressionItem> impressions;

        public ImpressionsTask(Context c, List<ImpressionItem> impressions) {
            super(c);
            this.impressions = impressions;
        }

        @Override
        public void execute() {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // On failure the batch goes back into impressionStore so it can be sent again; either
            // outcome clears FileLog.impressionsInFlight.
            ApiClient.hitImpressions(context,
                    new AuthAwareResponseHandler(context,
                            new InfoResponseHandler(TAG, "On impressionsHit failure: ") {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                                    super.onFailure(statusCode, headers, response, throwable);
                                    impressionStore.restoreItems(impressions);
                                    FileLog.impressionsInFlight = false;
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String response) {
                                    super.onSuccess(statusCode, headers, response);
                                    FileLog.impressionsInFlight = false;
                                }
                            }
                    ),
                    this.impressions);
        }
    }

    private class TagsTask extends ConnectionTask {
        private List<TagItem> tags;
        /**
         * Shared by the timeout and both response callbacks; whichever sets it first acts, and the
         * others return without restoring or clearing anything.
         */
        private Boolean responded = false;

        public TagsTask(Context c, List<TagItem> tags) {
            super(c);
            this.tags = tags;
        }

        @Override
        public void execute() {
            final Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // execute runs on handlerThread, so this Handler posts to that looper. If neither
            // callback has fired within 30000 ms (30 s), the tags are restored and the in-flight
            // flag is cleared. Once responded is set, the timeout does nothing.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!responded) {
                        setResponded(true);
                        tagStore.restoreItems(tags);
                        FileLog.tagsInFlight = false;
                    }
                }
            }, (30000));
            // Success only clears the in-flight flag, while failure also hands the tags back to
            // tagStore for a later send; both return early if the 30 s timeout already restored
            // them.
            ApiClient.hitTags(context, new AuthAwareResponseHandler(context,
                    new InfoResponseHandler(TAG, "On tagsHit failure: ") {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                            super.onFailure(statusCode, headers, response, throwable);
                            if (responded) {
                                return;
                            }
                            tagStore.restoreItems(tags);
                            FileLog.tagsInFlight = false;
                            setResponded(true);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            super.onSuccess(statusCode, headers, response);
                            if (responded) {
                                return;
                            }
                            FileLog.tagsInFlight = false;
                            setResponded(true);
                        }
                    }
            ), tags);
        }

        public void setResponded(boolean responded) {
            this.responded = responded;
        }
    }

    /**
     * Private, so instances come only from getInstance; starting the thread here gives
     * processPendingRequests a looper to post to.
     */
    private ConnectionManager() {
        handlerThread.start();
    }

    /**
     * True when PreferenceStore holds a non-empty server device id; sendCustomRequest uses it as
     * its gate.
     */
    private boolean hasStoredLogs(Context context) {
        return !PreferenceStore.getServerDeviceId(context).isEmpty();
    }

    /**
     * Asks GCM for a registration id off the main thread. doInBackground yields (id, null) on
     * success, or (null, message) when GCM is null or register throws IOException or
     * NullPointerException. onPostExecute stores the id, queues a device update and pushes it to
     * AppContextHolder, or stores an empty id so the next initStores tries again.
     */
    private void registerWithGcm(final Context context) {
        new AsyncTask<Void, Void, Pair<String, String>>() {
            @Override
            protected Pair<String, String> doInBackground(Void... params) {
                String regid = null;
                String error = null;
                Pair<String, String> tuple = Pair.create(regid, error);

                try {
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                    if (gcm != null) {
                        String senderId = PreferenceStore.getSenderId(context);
                        regid = gcm.register(senderId);
                        tuple = Pair.create(regid, null);
                    } else {
                        error = "Error : GCM is null";
                        tuple = Pair.create(null, error);
                    }
                } catch (IOException | NullPointerException e) {
                    error = "Error :" + e.getMessage();
                    tuple = Pair.create(null, error);
                }

                return tuple;
            }

            @Override
            protected void onPostExecute(Pair<String, String> msg) {
                // A null second element marks success.
                if (msg.second == null) {
                    String registrationId = msg.first;
                    AppLogger.log(TAG, "Device registered, registration ID=" + registrationId);
                    PreferenceStore.setRegistrationIid(registrationId, context);
                    queueDeviceUpdate(context);
                    AppContextHolder helper = AppContextHolder.instance;
                    if (helper != null) {
                        helper.updateValue("deviceToken", registrationId);
                    }
                } else {
                    PreferenceStore.setRegistrationIid("", context);
                    AppLogger.log(TAG, "Failed to register to GCM: " + msg.second);
                }
            }
        }.execute(null, null, null);
    }

    /**
     * Returns Integer.MIN_VALUE when the package lookup fails; getRegistrationId compares that
     * value like any other version code.
     */
    private int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger.logException(TAG, "Could not get package name", e);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Lazily creates the single instance on first call; queueRunner and the response handlers
     * reach the manager through it.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /**
     * Returns the stored GCM id only when it was saved under the current app version code.
     * Example: stored version 12 and current 13 records 13 and returns an empty string, which
     * makes initStores register again; the old id stays stored until registration overwrites it.
     */
    private String getRegistrationId(Context context) {
        String registrationId = PreferenceStore.getRegistrationIid(context);
        if (registrationId.isEmpty()) {
            AppLogger.log(TAG, "Registration not found.");
            return "";
        }
        int registeredVersion = PreferenceStore.getPropertyAppVersion(context);
        int currentVersion = getAppVersionCode(context);
        if (registeredVersion != currentVersion) {
            PreferenceStore.setPropertyAppVersion(context, currentVersion);
            AppLogger.log(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Forwards at most one ProfileUpdateTask per call from updateQueue to taskQueue, marks an
     * update in progress and posts the runner. It is called for the first update by
     * queueDeviceUpdate and afterwards from the paths that finish an update.
     */
    public synchronized void processUpdateQueue() {
        try {
            //Only queue if not empty, don't set inprogress if the task queue isn't ready
            if (updateQueue.size() > 0) {
                if (taskQueue != null) {
                    updateInProgress = true;
                    taskQueue.offer(updateQueue.poll());
                }
                //Process this update
                processPendingRequests();
            }
        } catch (NullPointerException e) {
            AppLogger.log(TAG, "process update queue null");
            updateInProgress = false;
        }
    }

    /**
     * Posts queueRunner instead of running it, so callers on any thread return at once and tasks
     * execute only on handlerThread. Extra posts are harmless because a runner that finds the
     * queue empty exits immediately.
     */
    public void processPendingRequests() {
        if (handlerThread.getLooper() == null) {
            AppLogger.log(TAG, "processPendingRequests - Looper null");
            return;
        }
        // getLooper returns null only when the thread is not alive; the check above then skips the
        // post.
        new Handler(handlerThread.getLooper()).post(queueRunner);
    }

    private static ConnectionManager instance;

    public boolean isQueueEnabled() {
        return queueEnabled;
    }

    /**
     * Leaves both label and count null.
     */
    public void queueHitAction(Context context, String actionId, Integer limit) {
        queueHitAction(context, actionId, null, limit);
    }

    /**
     * Leaves count null.
     */
    public void queueHitAction(Context context, String actionId, String label, Integer limit) {
        queueHitAction(context, actionId, label, limit, null);
    }

    public void queueHitAction(Context context, String actionId, String label, Integer count, Integer limit) {
        taskQueue.offer(new HitActionTask(context, actionId, label, count, limit));
        processPendingRequests();
    }

    public void queueBeaconHit(Context context, Beacon beacon, long timestamp) {
        taskQueue.offer(new BeaconHitTask(context, beacon, timestamp));
        processPendingRequests();
    }

    public void queueBeaconExit(Context context, Beacon beacon, long timestamp) {
        taskQueue.offer(new BeaconExitTask(context, beacon, timestamp));
        processPendingRequests();
    }

    public void queueLocationHit(Context context, String eventName, Location location) {
        taskQueue.offer(new LocationHitTask(context, eventName, location));
        processPendingRequests();
    }

    public void queueLocationCheck(Context context, Location location) {
        taskQueue.offer(new LocationCheckTask(context, location));
        processPendingRequests();
    }

    public void queueLocationExit(Context context, String eventName, Location location) {
        taskQueue.offer(new LocationExitTask(context, eventName, location));
        processPendingRequests();
    }

    public void queueInboxFetch(Context context) {
        taskQueue.offer(new InboxFetchTask(context));
        processPendingRequests();
    }

    public void queueInboxBadge(Context context, WeakReference<Activity> activityRef) {
        taskQueue.offer(new InboxBadgeTask(context, activityRef));
        processPendingRequests();
    }

    public void queueActionAck(Context context, String actionId) {
        taskQueue.offer(new ActionAckTask(context, actionId));
        processPendingRequests();
    }

    public void queueActionDelivered(Context context, String actionId) {
        taskQueue.offer(new ActionDeliveredTask(context, actionId));
        processPendingRequests();
    }

    /**
     * Starts processing only when this is the sole queued update and none is in progress. Example:
     * two calls while idle, where the first is forwarded at once and empties updateQueue, and the
     * second then sees updateInProgress true and waits for the first update's handler to call
     * processUpdateQueue.
     */
    public synchronized void queueDeviceUpdate(Context context) {
        updateQueue.offer(new ProfileUpdateTask(context));
        if (updateQueue.size() == 1 && !updateInProgress) {
            processUpdateQueue();
        }
    }

    /**
     * Built with appContext rather than a caller context, so initStores must have run.
     */
    public void queueEvent(String eventName, String eventCategory, String eventValue) {
        taskQueue.offer(new EventHitTask(appContext, eventName, eventCategory, eventValue));
        processPendingRequests();
    }

    /**
     * Called by the tag store's parser from StoreFactory when it hands over a non-empty batch.
     */
    void queueTags(List<TagItem> tags) {
        taskQueue.offer(new TagsTask(appContext, tags));
        processPendingRequests();
    }

    void queueImpressions(List<ImpressionItem> impressions) {
        taskQueue.offer(new ImpressionsTask(appContext, impressions));
        processPendingRequests();
    }

    /**
     * Posting the runner on re-enable resumes the tasks that piled up while the queue was
     * disabled.
     */
    public void setQueueEnabled(boolean queueEnabled) {
        this.queueEnabled = queueEnabled;
        processPendingRequests();
    }

    /**
     * DeviceUpdateHandler clears the slot through this before calling processUpdateQueue.
     */
    public synchronized void setUpdateInProgress(boolean updateInProgress) {
        this.updateInProgress = updateInProgress;
    }

    /**
     * Skips the request and notifies RegistrationState when no server device id is stored;
     * otherwise it calls ApiClient directly, bypassing taskQueue, so queueEnabled does not hold it
     * back.
     */
    public void sendCustomRequest(Context context, Map<Long, String> impressions, AsyncHttpResponseHandler responseHandler) {
        if (!hasStoredLogs(context)) {
            RegistrationState.notifyNotRegistered();
            return;
        }
        ApiClient.customRequest(context, responseHandler, impressions);
    }

    /**
     * tagStore stays null until initStores runs.
     */
    public void addTag(String label) {
        tagStore.addItem(label);
    }

    public void addTag(String label, String value) {
        tagStore.addItem(label, value);
    }

    /**
     * appContext must be set first, because StoreFactory reads getContext() for the files
     * directory. Next it registers with GCM when the stored id is missing or stale and GCM is
     * enabled. When no server device id is stored it pauses the queue and starts server
     * registration, so queued tasks wait until setQueueEnabled(true) is called.
     */
    public void initStores(Context context, ItemStore.SendMode tagSendModel, ItemStore.SendMode impressionSendModel, Set imsi, int tagsLimit, int impressionLimit) {
        appContext = context.getApplicationContext();

        tagStore = StoreFactory.createTagStore(this, tagSendModel, tagsLimit);
        impressionStore = StoreFactory.createImpressionStore(this, impressionSendModel, impressionLimit);

        String registrationId = getRegistrationId(appContext);

        ApiClient.setImsi(imsi);

        AppLogger.log(TAG, "GCM id:" + registrationId);
        if (registrationId.isEmpty() && PreferenceStore.isGcmEnabled(appContext)) {
            getInstance().registerWithGcm(appContext);
        }
        if (PreferenceStore.getServerDeviceId(context).isEmpty()) {
            setQueueEnabled(false);
            AuthAwareResponseHandler handler = new AuthAwareResponseHandler(appContext, new RegisterOnServerHandler(appContext));
            ApiClient.registerOnServer(appContext, handler);
        }
    }

    public Context getContext() {
        return appContext;
    }
}
