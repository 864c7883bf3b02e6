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

val Fragment.tipster_header_container: AppBarLayout get() = requireView().findViewById(R.id.tipster_header_container)
val Fragment.tipster_info_container: LinearLayout get() = requireView().findViewById(R.id.tipster_info_container)
val Fragment.noConnectionView: LinearLayout get() = requireView().findViewById(R.id.noConnectionView)
val Fragment.tipster_name: TextView get() = requireView().findViewById(R.id.tipster_name)
val Fragment.tipster_stats: TextView get() = requireView().findViewById(R.id.tipster_stats)
val Fragment.tipster_image: ImageView get() = requireView().findViewById(R.id.tipster_image)
val Fragment.pager: ViewPager get() = requireView().findViewById(R.id.pager)
val Fragment.tab_layout: TabLayout get() = requireView().findViewById(R.id.tab_layout)
val Fragment.loading_tab_layout: TabLayout get() = requireView().findViewById(R.id.loading_tab_layout)
val Fragment.retryButton: Button get() = requireView().findViewById(R.id.retryButton)
val Fragment.loadingView: FrameLayout get() = requireView().findViewById(R.id.loadingView)
