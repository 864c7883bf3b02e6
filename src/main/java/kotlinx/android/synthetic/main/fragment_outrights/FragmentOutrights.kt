// The synthetic view properties of layout fragment_outrights, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_outrights

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.layoutEmpty get() = FragmentViews.find<TextView>(this, R.id.layoutEmpty)
val Fragment.recycle_view get() = FragmentViews.find<RecyclerView>(this, R.id.recycle_view)
