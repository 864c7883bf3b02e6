package ie.nordavex.extremepush.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ie.nordavex.extremepush.AppContextHolder;
import ie.nordavex.extremepush.api.model.events.CloseInAppEvent;
import ie.nordavex.extremepush.api.model.Message;
import ie.nordavex.extremepush.notification.Bus;

/**
 * An in-app message: its page (message.inapp) in a dialog over the activity. Closing it posts a
 * CloseInAppEvent so the next queued message can show; a link in it opens its deep link.
 */
public class InAppMessageView {
    /** The message on screen, kept so that a recreated activity can show it again. */
    public static Message currentMessage;
    private static InAppMessageView current;

    private final Activity activity;
    private final Dialog dialog;

    private InAppMessageView(Activity activity, final Message message) {
        this.activity = activity;
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                AppContextHolder.DeeplinkRouter.trackEvent("inapp", message, "click", null);
                AppContextHolder.DeeplinkRouter.route(url);
                dismiss();
                return true;
            }
        });
        webView.loadUrl(message.inapp);
        dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (current == InAppMessageView.this) {
                    current = null;
                    currentMessage = null;
                }
                Bus.getInstance().post(new CloseInAppEvent());
            }
        });
    }

    public static InAppMessageView show(Activity activity, Message message, boolean freshActivity) {
        InAppMessageView view = new InAppMessageView(activity, message);
        current = view;
        currentMessage = message;
        view.dialog.show();
        if (!freshActivity) {
            AppContextHolder.DeeplinkRouter.trackEvent("inapp", message, "present", null);
        }
        return view;
    }

    /**
     * Takes the message shown over this activity off the screen, if there is one.
     */
    public static void removeFrom(Activity activity) {
        InAppMessageView view = current;
        if (view != null && view.activity == activity) {
            current = null;
            view.dialog.setOnDismissListener(null);
            view.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
