// Stand-in for androidx.emoji's downloadable-font configuration (no registry serves androidx.emoji):
// it keeps the request and its retry policy; nothing is downloaded.
package androidx.emoji.text;

import android.content.Context;
import androidx.core.provider.FontRequest;

public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {
    private final FontRequest request;
    private RetryPolicy retryPolicy;

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
        this.request = request;
    }

    public FontRequestEmojiCompatConfig setRetryPolicy(RetryPolicy policy) {
        retryPolicy = policy;
        return this;
    }

    public abstract static class RetryPolicy {
    }

    public static class ExponentialBackoffRetryPolicy extends RetryPolicy {
        private final long totalMs;

        public ExponentialBackoffRetryPolicy(long totalMs) {
            this.totalMs = totalMs;
        }
    }
}
