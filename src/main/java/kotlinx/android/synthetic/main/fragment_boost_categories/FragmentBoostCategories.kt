// The synthetic view properties of layout fragment_boost_categories, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_boost_categories

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.boosts_root get() = FragmentViews.find<LinearLayout>(this, R.id.boosts_root)
val Fragment.recycleViewBoostCategories get() = FragmentViews.find<RecyclerView>(this, R.id.recycleViewBoostCategories)
val Fragment.toggleCategories get() = FragmentViews.find<TextView>(this, R.id.toggleCategories)
val Fragment.boosts_skeleton_view get() = FragmentViews.find<View>(this, R.id.boosts_skeleton_view)
