// The synthetic view properties of layout fragment_available_markets, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_available_markets

import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.close_markets get() = FragmentViews.find<ImageButton>(this, R.id.close_markets)
val Fragment.market_list get() = FragmentViews.find<RecyclerView>(this, R.id.market_list)
val Fragment.no_data get() = FragmentViews.find<TextView>(this, R.id.no_data)
