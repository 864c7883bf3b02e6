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
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.main_container get() = FragmentViews.find<LinearLayout>(this, R.id.main_container)
val Fragment.league_list get() = FragmentViews.find<RecyclerView>(this, R.id.league_list)
val Fragment.no_data get() = FragmentViews.find<TextView>(this, R.id.no_data)
val Fragment.bottom_left_table_bg get() = FragmentViews.find<View>(this, R.id.bottom_left_table_bg)
val Fragment.clear_leagues get() = FragmentViews.find<Button>(this, R.id.clear_leagues)
val Fragment.apply_leagues get() = FragmentViews.find<Button>(this, R.id.apply_leagues)
