package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.jalvedor.store.RepositoryProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import com.tordetor.app.common.TordetorApplication;
import com.tordetor.app.ui.common.BaseNavigationActivity;
import android.view.Menu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app's launcher activity as a device does, with the
 * stand-in servers, prints the texts of the visible screen and writes a PNG of it.
 * -Dlink=octp://... opens a deep link; -Dpng=path names the picture (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TordetorApplication.class, shadows = HostShadowApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = launch(System.getProperty("link", ""));
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getName() + " ===\n" + screen(root));
        String png = System.getProperty("png", "target/start.png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png);
    }

    /** Starts the launcher activity (with a deep link when one is given) and lets the app settle. */
    public static Activity launch(String link) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (!link.isEmpty()) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Starts the app past onboarding, as the app stores it once onboarding completes. */
    public static Activity launchPastOnboarding(String link) throws Exception {
        TordetorApplication.Companion.getInstance().getRepositoryFactory().getUserStatsRepository().setCached(true);
        return launch(link);
    }

    /** Starts the app as a returning user: signed up with the backend stand-in and past onboarding, as the app stores them. */
    public static Activity launchSignedIn(String link) throws Exception {
        signUp();
        return launchPastOnboarding(link);
    }

    /** Signs up with the backend stand-in and stores the session as the app does. */
    public static void signUp() throws Exception {
        JsonObject login = register("user" + System.nanoTime() + "@example.com", "secret1");
        RepositoryProvider repositories = TordetorApplication.Companion.getInstance().getRepositoryFactory();
        repositories.getSessionRepository().storeCredentials(login.get("token").getAsString(), login.get("user-id").getAsString());
        repositories.getUserStatsRepository().setSyncEnabled(true);
    }

    /** Signs a user up with the backend stand-in, as another device of theirs did; gives its answer. */
    public static JsonObject register(String email, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.backend.apiUrl() + "v1/myoddschecker/register").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Saves a user's preferences (JSON in the app's UserPreferences shape) with the backend stand-in, as another device of theirs does. */
    public static void savePreferences(String token, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.backend.apiUrl() + "mobile-app/v1/user-preferences").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Authorization", token);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().close();
    }

    /** Runs the main looper while the app's background calls to the stand-ins come back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Opens the drawer's item with this title, as a tap on it does, and lets the app settle. */
    public static void openFromDrawer(BaseNavigationActivity activity, String title) throws InterruptedException {
        Menu menu = activity.getNavigationView().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                settle();
                return;
            }
        }
        throw new IllegalStateException("no drawer item " + title);
    }

    /** The texts of the shown views under root, one a line. */
    public static String screen(View root) {
        StringBuilder out = new StringBuilder();
        texts(root, out);
        return out.toString();
    }

    /** Taps the shown view with this text, or the nearest clickable view holding it, and lets the app settle. */
    public static void tap(Activity activity, String text) throws InterruptedException {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new IllegalStateException("no \"" + text + "\" on screen:\n" + screen(activity.getWindow().getDecorView()));
        while (view != null && !view.isClickable()) view = view.getParent() instanceof View ? (View) view.getParent() : null;
        view.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
