package ie.nordavex.extremepush;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * The app's handler of the deep links that a tapped push or in-app message carries.
 */
public interface DeeplinkListener {
    void deeplinkReceived(String deeplink, WeakReference<Context> context);
}
