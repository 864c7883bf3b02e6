// The synthetic view properties of layout fragment_available_markets, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_available_markets

import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.close_markets: ImageButton get() = requireView().findViewById(R.id.close_markets)
val Fragment.market_list: RecyclerView get() = requireView().findViewById(R.id.market_list)
val Fragment.no_data: TextView get() = requireView().findViewById(R.id.no_data)
