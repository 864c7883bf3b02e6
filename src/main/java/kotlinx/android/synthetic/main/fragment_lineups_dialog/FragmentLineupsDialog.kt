// The synthetic view properties of layout fragment_lineups_dialog, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_lineups_dialog

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

/**
 * Each getter has no backing field, so every read calls FragmentViews.find again for the fragment
 * it is read on. The property is visible on any Fragment that imports it, and the compiler does
 * not check that the fragment's view comes from fragment_lineups_dialog.
 */
val Fragment.home_team_color_circle get() = FragmentViews.find<View>(this, R.id.home_team_color_circle)
val Fragment.home_team_name get() = FragmentViews.find<TextView>(this, R.id.home_team_name)
/**
 * The away pair mirrors the home pair above, with a View for the colour circle and a TextView for
 * the name.
 */
val Fragment.away_team_color_circle get() = FragmentViews.find<View>(this, R.id.away_team_color_circle)
val Fragment.away_team_name get() = FragmentViews.find<TextView>(this, R.id.away_team_name)
val Fragment.lineups_close get() = FragmentViews.find<ImageButton>(this, R.id.lineups_close)
val Fragment.bottom_sheet_top_shape get() = FragmentViews.find<View>(this, R.id.bottom_sheet_top_shape)
/**
 * topDivider and bottomDivider are plain View, like the colour circles, so only View members reach
 * them without a cast.
 */
val Fragment.topDivider get() = FragmentViews.find<View>(this, R.id.topDivider)
val Fragment.lineups_list get() = FragmentViews.find<RecyclerView>(this, R.id.lineups_list)
val Fragment.bottomDivider get() = FragmentViews.find<View>(this, R.id.bottomDivider)
val Fragment.dialog_root get() = FragmentViews.find<FrameLayout>(this, R.id.dialog_root)
val Fragment.lineups_container get() = FragmentViews.find<LinearLayout>(this, R.id.lineups_container)
