// The synthetic view properties of layout fragment_outrights_markets, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_outrights_markets

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.imageView get() = FragmentViews.find<ImageView>(this, R.id.imageView)
val Fragment.marketsExpandableListView get() = FragmentViews.find<RecyclerView>(this, R.id.marketsExpandableListView)
val Fragment.noDataView get() = FragmentViews.find<TextView>(this, R.id.noDataView)
