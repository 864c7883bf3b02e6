package host;

import android.app.Application;
import android.os.SystemClock;
import com.tordetor.app.R;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import org.robolectric.Robolectric;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import standin.keystore.AndroidKeyStoreProvider;

/**
 * Runs where the app's onCreate calls super.onCreate(), before its dependency wiring reads the
 * settings: starts the stand-in servers, gives the JVM the device's key store and stores the
 * CUSTOM environment with the servers' URLs, as the app's debug settings screen stores them.
 */
@Implements(Application.class)
public class HostShadowApplication extends ShadowApplication {
    @RealObject
    Application application;

    @Implementation
    protected void onCreate() {
        try {
            AppHost.startServers();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        AndroidKeyStoreProvider.install();
        // a device installs the manifest's content providers before the app's onCreate; Robolectric installs none
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create(application.getPackageName() + ".lifecycle-process");
        freshTimeZoneRules();
        // a device's framework clock reads the wall time (DateUtils.isToday and the like); Robolectric's starts near 0
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        application.getSharedPreferences(application.getString(R.string.shared_prefs_file_name), 0).edit()
            .putString("SettingsRepository.KEY_SELECTED_ENV", "CUSTOM")
            .putString("SettingsRepository.KEY_CUSTOM_ENV_URL", AppHost.backend.apiUrl())
            .putString("SettingsRepository.KEY_CUSTOM_DIFFUSION_URL", AppHost.liveDataUrl())
            .commit();
    }

    /**
     * A device starts the app in a fresh process; here earlier tests of the same sandbox may have
     * loaded threetenbp's zone rules already, and the app's AndroidThreeTen.init would then throw.
     */
    private static void freshTimeZoneRules() {
        try {
            Field initialized = ZoneRulesInitializer.class.getDeclaredField("INITIALIZED");
            Field initializer = ZoneRulesInitializer.class.getDeclaredField("INITIALIZER");
            initialized.setAccessible(true);
            initializer.setAccessible(true);
            ((AtomicBoolean) initialized.get(null)).set(false);
            ((AtomicReference<?>) initializer.get(null)).set(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
