// The synthetic view properties of layout fragment_outrights_markets, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_outrights_markets

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.imageView: ImageView get() = requireView().findViewById(R.id.imageView)
val Fragment.marketsExpandableListView: RecyclerView get() = requireView().findViewById(R.id.marketsExpandableListView)
val Fragment.noDataView: TextView get() = requireView().findViewById(R.id.noDataView)
