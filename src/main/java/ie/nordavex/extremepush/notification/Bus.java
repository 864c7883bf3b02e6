package ie.nordavex.extremepush.notification;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.ThreadEnforcer;

/**
 * The SDK's one event bus. Events posted from a background thread are delivered on the main
 * thread, where the subscribers (screens and the in-app manager) run.
 */
public class Bus extends com.squareup.otto.Bus {
    private static final Bus instance = new Bus();

    private Bus() {
        super(ThreadEnforcer.ANY);
    }

    public static Bus getInstance() {
        return instance;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Bus.super.post(event);
                }
            });
        }
    }
}
