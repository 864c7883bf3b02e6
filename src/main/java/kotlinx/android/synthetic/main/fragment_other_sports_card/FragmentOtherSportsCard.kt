// The synthetic view properties of layout fragment_other_sports_card, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_other_sports_card

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.tordetor.app.R

val Fragment.viewPager: ViewPager get() = requireView().findViewById(R.id.viewPager)
val Fragment.tab_layout: TabLayout get() = requireView().findViewById(R.id.tab_layout)
