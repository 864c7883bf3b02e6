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

val Fragment.home_team_color_circle: View get() = requireView().findViewById(R.id.home_team_color_circle)
val Fragment.home_team_name: TextView get() = requireView().findViewById(R.id.home_team_name)
val Fragment.away_team_color_circle: View get() = requireView().findViewById(R.id.away_team_color_circle)
val Fragment.away_team_name: TextView get() = requireView().findViewById(R.id.away_team_name)
val Fragment.lineups_close: ImageButton get() = requireView().findViewById(R.id.lineups_close)
val Fragment.bottom_sheet_top_shape: View get() = requireView().findViewById(R.id.bottom_sheet_top_shape)
val Fragment.topDivider: View get() = requireView().findViewById(R.id.topDivider)
val Fragment.lineups_list: RecyclerView get() = requireView().findViewById(R.id.lineups_list)
val Fragment.bottomDivider: View get() = requireView().findViewById(R.id.bottomDivider)
val Fragment.dialog_root: FrameLayout get() = requireView().findViewById(R.id.dialog_root)
val Fragment.lineups_container: LinearLayout get() = requireView().findViewById(R.id.lineups_container)
