/*
 * Queues in-app messages and shows at most one at a time on the activity in the foreground, driven
 * by activity lifecycle callbacks and a close event. enqueueMessage adds an action to a first-in,
 * first-out queue, and processNextAction runs the head of that queue only while messageShown is
 * false. handleCloseInApp clears messageShown and pulls the next action. onActivityResumed notes
 * whether a view is still up for that activity, and onActivityCreated uses that to decide whether
 * to show the same message again after the activity is recreated. onActivityStopped dismisses and
 * detaches the activity's view, and the static flags are shared by every instance.
 */
package ie.nordavex.extremepush.notification;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import ie.nordavex.extremepush.AppContextHolder;
import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.api.model.events.CloseInAppEvent;
import ie.nordavex.extremepush.ui.InAppMessageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

public class InAppDisplayManager implements LifecycleRegistry.ActivityLifecycleListener {

    /**
     * Gate for processNextAction: while true, no queued action runs. Execute and onActivityCreated
     * set it, and resume, close and a change of activity clear it.
     */
    private boolean messageShown;
    /**
     * Message that was on screen when its activity resumed; onActivityCreated may show it again
     * and always clears it afterwards.
     */
    private Message pendingMessage;
    /**
     * Weak, so holding the activity here does not keep it alive; execute shows nothing once it has
     * been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Class name compared in onActivityCreated to tell a recreated activity of the same class from
     * a different one.
     */
    private String currentActivityName;
    private InAppMessageView currentView;

    // Views currently shown, each paired with the activity it belongs to.
    private ArrayList<Pair<WeakReference<Activity>, InAppMessageView>> activeViews =
            new ArrayList<>();

    /**
     * Static, so it is shared across instances: reset clears it, onActivityResumed copies it from
     * the view, and onActivityCreated consumes it.
     */
    public static boolean isShowing;
    public static boolean isMultiWindowEnabled;

    /**
     * Processed first in, first out; reset swaps in an empty list rather than clearing this one.
     */
    private LinkedList<PendingAction> actionQueue = new LinkedList<>();

    // Holds an Action that might show an in-app message at some point.
    private abstract class PendingAction {
        public void execute() {}
    }

    // Holds a message to be shown.
    private class QueuedMessageAction extends PendingAction {
        protected Message message;

        public QueuedMessageAction(Message message) {
            this.message = message;
        }

        @Override
        public void execute() {
            // The action has already been polled here, so if the activity is gone the message is
            // not requeued.
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            InAppDisplayManager.this.showMessage(activity, message);
            messageShown = true;
        }
    }

    /**
     * Each call removes the head of the queue, and does so only when no message is marked as
     * shown.
     */
    private void processNextAction() {
        if(messageShown){
            return;
        }
        PendingAction action = actionQueue.poll();
        if(action == null){
            return;
        }
        action.execute();
    }

    // Clears the showing flag and drops all queued actions.
    public void reset() {
        isShowing = false;
        this.actionQueue = new LinkedList<>();
    }

    /**
     * Makes the resumed activity the target for queued actions and clears the gate, but runs
     * nothing itself; a later enqueue, close or create call drains the queue.
     */
    public void onActivityResumed(Activity activity) {
        currentActivityName = activity.getClass().getName();
        messageShown = false;
        // Queued actions are shown on the activity that is now in the foreground.
        activityRef = new WeakReference<>(activity);
        // If a view from an earlier show is still attached and showing, its message is kept so
        // that a recreation can show it again.
        currentView = findViewFor(activity);
        if(currentView != null) {
            isShowing = currentView.isShowing();
            if(isShowing) {
                pendingMessage = InAppMessageView.currentMessage;
            }
        }
    }

    // Called after an in-app message is closed.
    @com.squareup.otto.Subscribe
    public void handleCloseInApp(CloseInAppEvent currentView) {
        // Clearing the gate before processNextAction lets the next queued message appear right
        // after one closes.
        messageShown = false;
        this.processNextAction();
    }

    /**
     * The view is removed from the tracking list before it is dismissed, so later lookups for this
     * activity return null.
     */
    public void onActivityStopped(Activity activity) {
        InAppMessageView view = this.detachViewFor(activity);
        if(view != null) {
            view.dismiss();
            if(view == currentView) currentView = null;
            InAppMessageView.removeFrom(activity);
        }
    }

    public void enqueueMessage(Message message) {
        actionQueue.offer(new QueuedMessageAction(message));
        this.processNextAction();
    }

    /**
     * Returns null when no entry matches. Entries whose activity was collected never match,
     * because equals(null) is false. A null activity skips every entry.
     */
    private InAppMessageView detachViewFor(Activity activity) {
        Pair<WeakReference<Activity>, InAppMessageView> ref = null;
        // Look through the view list until we find this activity
        for (Pair<WeakReference<Activity>, InAppMessageView> item : activeViews) {
            Activity candidate = item.first.get();
            if (activity == null) {
                continue;
            }
            AppLogger.e(getClass().getSimpleName(), activity.getClass().getName());
            if (activity.equals(candidate)) {
                ref = item;
                break;
            }
        }

        if (ref == null) return null;

        activeViews.remove(ref);
        return ref.second;
    }

    /**
     * Same lookup as detachViewFor, but the list is left unchanged; the activity must not be null,
     * since equals is called on it.
     */
    private InAppMessageView findViewFor(Activity activity) {
        Pair<WeakReference<Activity>, InAppMessageView> ref = null;
        for (Pair<WeakReference<Activity>, InAppMessageView> item : activeViews) {
            Activity candidate = item.first.get();
            if (activity.equals(candidate)) {
                ref = item;
                break;
            }
        }

        if (ref == null) return null;
        return ref.second;
    }

    public void onActivityCreated(Activity activity) {
        activityRef = new WeakReference<>(activity);
        // On API 24 and above with multi-window support on, a change of mode resets the queue,
        // stores the new mode and returns before anything is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            boolean inMultiWindow = activity.isInMultiWindowMode();
            if(isMultiWindowEnabled) {
                if (AppContextHolder.multiWindowMode != inMultiWindow){
                    reset();
                    AppContextHolder.multiWindowMode = inMultiWindow;
                    return;
                }
            }
        }
        // The same class name as the last resumed activity is treated as a recreation, for example
        // after rotation.
        if(TextUtils.equals(currentActivityName, activity.getClass().getName())) {
            if(isShowing) {
                isShowing = false;
                InAppMessageView view = findViewFor(activity);
                // A view still tracked for this activity only blocks the queue; nothing is shown
                // again.
                if (view != null) {
                    messageShown = true;
                } else if (pendingMessage != null && !messageShown) {
                    messageShown = true;
                    // The pending message is shown again with freshActivity true only outside
                    // multi-window; otherwise the view is removed and the gate reopened.
                    if (!isMultiWindowEnabled) {
                        showInApp(activity, pendingMessage, true);
                    } else {
                        InAppMessageView.removeFrom(activityRef.get());
                        isShowing = false;
                        messageShown = false;
                    }
                }
            }
        } else {
            // A different activity gets no carried-over message: any view is removed and both
            // flags are cleared so the queue can run.
            InAppMessageView.removeFrom(activityRef.get());
            isShowing = false;
            messageShown = false;
        }
        // Cleared on every path after the multi-window check, so a pending message is offered
        // again at most once.
        pendingMessage = null;
        processNextAction();
    }

    private void showInApp(Activity activity, Message message, boolean freshActivity) {
        WeakReference<Activity> ref = new WeakReference<>(activity);
        // Replacing the list means only the newest view is tracked; earlier pairs are dropped
        // without being dismissed here.
        activeViews = new ArrayList<>();
        InAppMessageView view = InAppMessageView.show(ref.get(), message, freshActivity);
        activeViews.add(new Pair<>(new WeakReference<>(activity), view));
    }

    private void showMessage(Activity activity, Message message) {
        showInApp(activity, message, false);
    }
}
