package ie.nordavex.extremepush.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.squareup.otto.Subscribe;

import ie.nordavex.extremepush.AppContextHolder;
import ie.nordavex.extremepush.api.model.InboxMessage;
import ie.nordavex.extremepush.network.ConnectionManager;
import ie.nordavex.extremepush.notification.Bus;
import ie.nordavex.extremepush.notification.PreferenceStore;

/**
 * The inbox: the messages page the server renders, shown in a web view. A fresh copy is kept and
 * shown at once; a stale one is fetched again. A tapped message link opens its deep link in the
 * app; web links stay in the view.
 */
public class InboxActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                AppContextHolder.DeeplinkRouter.route(url);
                finish();
                return true;
            }
        });
        setContentView(webView);
        Bus.getInstance().register(this);
        String html = PreferenceStore.getInboxHtml(this);
        if (!html.isEmpty() && !PreferenceStore.isInboxStale(this)) {
            show(html);
        } else {
            ConnectionManager.getInstance().queueInboxFetch(this);
        }
    }

    @Override
    protected void onDestroy() {
        Bus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onInbox(InboxMessage message) {
        if (message.html != null) {
            PreferenceStore.setInboxHtml(message.html, this);
            show(message.html);
        } else {
            show(PreferenceStore.getInboxUnavailableMessage(this));
        }
    }

    private void show(String html) {
        webView.loadDataWithBaseURL(PreferenceStore.getInboxUrl(this), html, "text/html", "UTF-8", null);
    }
}
