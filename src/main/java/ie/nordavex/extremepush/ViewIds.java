package ie.nordavex.extremepush;

import com.tordetor.app.R;

/**
 * The views of the carousel notification layout.
 */
public final class ViewIds {
    public static final int carouselImage = R.id.carouselImage;
    public static final int title = R.id.title;
    public static final int text = R.id.text;
    public static final int image = R.id.image;
    public static final int leftButton = R.id.leftButton;
    public static final int rightButton = R.id.rightButton;

    private ViewIds() {
    }
}
