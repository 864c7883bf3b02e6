// The synthetic view properties of layout fragment_football_markets, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_football_markets

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tordetor.app.R
import com.tordetor.app.ui.views.common.RecyclerWithDiffusion

val Fragment.marketsRecycleView: RecyclerWithDiffusion get() = requireView().findViewById(R.id.marketsRecycleView)
val Fragment.subevent_markets_no_data: TextView get() = requireView().findViewById(R.id.subevent_markets_no_data)
