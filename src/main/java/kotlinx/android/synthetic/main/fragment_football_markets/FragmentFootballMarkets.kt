// The synthetic view properties of layout fragment_football_markets, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_football_markets

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews
import com.tordetor.app.ui.views.common.RecyclerWithDiffusion

val Fragment.marketsRecycleView get() = FragmentViews.find<RecyclerWithDiffusion>(this, R.id.marketsRecycleView)
val Fragment.subevent_markets_no_data get() = FragmentViews.find<TextView>(this, R.id.subevent_markets_no_data)
