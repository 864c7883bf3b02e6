package ie.nordavex.extremepush;

import com.tordetor.app.R;

/**
 * The SDK's drawables.
 */
public final class DrawableIds {
    public static final int actionIcon = R.drawable.ic_push_action;

    private DrawableIds() {
    }
}
