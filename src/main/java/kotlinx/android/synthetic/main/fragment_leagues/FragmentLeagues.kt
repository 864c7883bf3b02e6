// The synthetic view properties of layout fragment_leagues, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_leagues

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.main_container: LinearLayout get() = requireView().findViewById(R.id.main_container)
val Fragment.league_list: RecyclerView get() = requireView().findViewById(R.id.league_list)
val Fragment.no_data: TextView get() = requireView().findViewById(R.id.no_data)
val Fragment.bottom_left_table_bg: View get() = requireView().findViewById(R.id.bottom_left_table_bg)
val Fragment.clear_leagues: Button get() = requireView().findViewById(R.id.clear_leagues)
val Fragment.apply_leagues: Button get() = requireView().findViewById(R.id.apply_leagues)
