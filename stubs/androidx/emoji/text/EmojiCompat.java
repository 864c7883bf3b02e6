// Stand-in for androidx.emoji's EmojiCompat (no registry serves androidx.emoji): no emoji font is
// fetched, the platform draws emoji itself, so processing hands text back unchanged.
package androidx.emoji.text;

public class EmojiCompat {
    public static final int LOAD_STATE_SUCCEEDED = 1;
    private static volatile EmojiCompat instance;

    private EmojiCompat() {
    }

    public static EmojiCompat init(Config config) {
        if (instance == null) {
            synchronized (EmojiCompat.class) {
                if (instance == null) {
                    instance = new EmojiCompat();
                }
            }
        }
        return instance;
    }

    public static EmojiCompat get() {
        EmojiCompat current = instance;
        if (current == null) {
            throw new IllegalStateException("EmojiCompat is not initialized. Call EmojiCompat.init() first");
        }
        return current;
    }

    public int getLoadState() {
        return LOAD_STATE_SUCCEEDED;
    }

    /** Loading always succeeds at once, so the callback hears of it as it is registered. */
    public EmojiCompat registerInitCallback(InitCallback callback) {
        callback.onInitialized();
        return this;
    }

    public CharSequence process(CharSequence text) {
        return text;
    }

    public abstract static class Config {
    }

    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }
}
