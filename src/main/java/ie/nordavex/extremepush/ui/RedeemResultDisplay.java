/*
 * Shows a long toast with the redeem success text, or with the failure text formatted with the
 * code. It uses the context held by AppContextHolder, and when no context is available nothing is
 * shown.
 */
package ie.nordavex.extremepush.ui;

import android.content.Context;
import android.widget.Toast;

import com.tordetor.app.R;

import ie.nordavex.extremepush.AppContextHolder;

/**
 * Tells the user whether an offer from a push was redeemed.
 */
public final class RedeemResultDisplay {
    private RedeemResultDisplay() {
    }

    public static void showResult(boolean success, int code) {
        // Either the reference or the context it holds may be null.
        Context context = AppContextHolder.contextReference == null ? null : AppContextHolder.contextReference.get();
        if (context == null) {
            return;
        }
        // The code is passed only to the failure string, as its format argument.
        String text = success ? context.getString(R.string.xp_redeem_success) : context.getString(R.string.xp_redeem_failure, code);
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
