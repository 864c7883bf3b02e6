// The lookup behind the hand-written synthetic view properties on a Fragment (the plugin that made them does not
// run in this build): as the plugin's, a property answers null while the fragment has no view, and its type is a
// platform type, so callers read it with or without a safe call.
package kotlinx.android.synthetic.main;

import android.view.View;
import androidx.fragment.app.Fragment;

public final class FragmentViews {

    private FragmentViews() {
    }

    /** The fragment's view with this id, or null while the fragment has no view. */
    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.findViewById(id);
    }
}
