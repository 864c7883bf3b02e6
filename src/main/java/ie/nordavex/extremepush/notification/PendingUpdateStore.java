package ie.nordavex.extremepush.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Device properties waiting to be sent to the server in a device update. An entry stays until an
 * update carrying that same value succeeds, so a value changed meanwhile is sent again. The GCM
 * token is pending while it differs from the last one sent.
 */
public final class PendingUpdateStore {
    private static final String FILE = "gcmlib_pending_update";
    private static final String SENT_FILE = "gcmlib_sent_update";

    private PendingUpdateStore() {
    }

    public static void putParam(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value == null ? "" : value).apply();
    }

    public static Map<String, String> getPendingParams(Context context) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getAll().entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        String token = PreferenceStore.getRegistrationIid(context);
        if (!token.isEmpty() && !token.equals(context.getSharedPreferences(SENT_FILE, Context.MODE_PRIVATE).getString("token", null))) {
            params.put("token", token);
        }
        return params;
    }

    public static void markParamsSent(Context context, Map<String, String> params) {
        SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue().equals(prefs.getString(entry.getKey(), null))) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
        if (params.containsKey("token")) {
            context.getSharedPreferences(SENT_FILE, Context.MODE_PRIVATE).edit().putString("token", params.get("token")).apply();
        }
    }
}
