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
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.boostsRootView get() = FragmentViews.find<LinearLayout>(this, R.id.boostsRootView)
val Fragment.bet_type_tabs get() = FragmentViews.find<TabLayout>(this, R.id.bet_type_tabs)
val Fragment.bet_types get() = FragmentViews.find<ViewPager>(this, R.id.bet_types)
val Fragment.filter_bookmakers get() = FragmentViews.find<TextView>(this, R.id.filter_bookmakers)
val Fragment.filter_events get() = FragmentViews.find<TextView>(this, R.id.filter_events)
val Fragment.top_filters_divider get() = FragmentViews.find<View>(this, R.id.top_filters_divider)
