// The synthetic view properties of layout fragment_boosts, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_boosts

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tordetor.app.R

val Fragment.boostsRootView: LinearLayout get() = requireView().findViewById(R.id.boostsRootView)
val Fragment.bet_type_tabs: TabLayout get() = requireView().findViewById(R.id.bet_type_tabs)
val Fragment.bet_types: ViewPager get() = requireView().findViewById(R.id.bet_types)
val Fragment.filter_bookmakers: TextView get() = requireView().findViewById(R.id.filter_bookmakers)
val Fragment.filter_events: TextView get() = requireView().findViewById(R.id.filter_events)
val Fragment.top_filters_divider: View get() = requireView().findViewById(R.id.top_filters_divider)
