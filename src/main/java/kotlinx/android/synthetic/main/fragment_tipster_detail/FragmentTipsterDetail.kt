// The synthetic view properties of layout fragment_tipster_detail, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_tipster_detail

import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

/**
 * Each getter reruns FragmentViews.find on every read. Several names here also exist in other
 * packages, and only the import at the call site decides which getter is used.
 */
val Fragment.tipster_header_container get() = FragmentViews.find<AppBarLayout>(this, R.id.tipster_header_container)
val Fragment.tipster_info_container get() = FragmentViews.find<LinearLayout>(this, R.id.tipster_info_container)
/**
 * fragment_tipsters declares noConnectionView and retryButton with these same types, LinearLayout
 * and Button. fragment_boxing has a noConnectionView typed View, and golf_markets_fragment has a
 * retryButton typed View.
 */
val Fragment.noConnectionView get() = FragmentViews.find<LinearLayout>(this, R.id.noConnectionView)
val Fragment.tipster_name get() = FragmentViews.find<TextView>(this, R.id.tipster_name)
val Fragment.tipster_stats get() = FragmentViews.find<TextView>(this, R.id.tipster_stats)
val Fragment.tipster_image get() = FragmentViews.find<ImageView>(this, R.id.tipster_image)
val Fragment.pager get() = FragmentViews.find<ViewPager>(this, R.id.pager)
/**
 * tab_layout also exists, typed TabLayout, in the fragment_other_sports_card package.
 * loading_tab_layout is a second TabLayout with its own id.
 */
val Fragment.tab_layout get() = FragmentViews.find<TabLayout>(this, R.id.tab_layout)
val Fragment.loading_tab_layout get() = FragmentViews.find<TabLayout>(this, R.id.loading_tab_layout)
val Fragment.retryButton get() = FragmentViews.find<Button>(this, R.id.retryButton)
val Fragment.loadingView get() = FragmentViews.find<FrameLayout>(this, R.id.loadingView)
