// Stand-in for play-services-gcm's GoogleCloudMessaging (no registry serves it; the push service
// is not rebuilt): registration hands out a token of this install, kept for each sender.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {
    private final SharedPreferences tokens;

    private GoogleCloudMessaging(Context context) {
        tokens = context.getSharedPreferences("gcm_registrations", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public synchronized String register(String senderId) throws IOException {
        if (senderId == null || senderId.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String token = tokens.getString(senderId, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.edit().putString(senderId, token).apply();
        }
        return token;
    }
}
