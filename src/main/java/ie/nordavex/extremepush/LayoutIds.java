package ie.nordavex.extremepush;

import com.tordetor.app.R;

/**
 * The SDK's layouts.
 */
public final class LayoutIds {
    public static final int carousel = R.layout.carousel;

    private LayoutIds() {
    }
}
