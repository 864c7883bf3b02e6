// The synthetic view properties of layout fragment_boost_categories, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_boost_categories

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.boosts_root: LinearLayout get() = requireView().findViewById(R.id.boosts_root)
val Fragment.recycleViewBoostCategories: RecyclerView get() = requireView().findViewById(R.id.recycleViewBoostCategories)
val Fragment.toggleCategories: TextView get() = requireView().findViewById(R.id.toggleCategories)
val Fragment.boosts_skeleton_view: View get() = requireView().findViewById(R.id.boosts_skeleton_view)
