// The synthetic view properties of layout fragment_other_sports_card, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_other_sports_card

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.viewPager get() = FragmentViews.find<ViewPager>(this, R.id.viewPager)
val Fragment.tab_layout get() = FragmentViews.find<TabLayout>(this, R.id.tab_layout)
