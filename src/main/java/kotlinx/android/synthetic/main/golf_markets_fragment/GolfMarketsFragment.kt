// The synthetic view properties of layout golf_markets_fragment, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.golf_markets_fragment

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.marketsExpandableListView get() = FragmentViews.find<RecyclerView>(this, R.id.marketsExpandableListView)
val Fragment.headerMarketImageView get() = FragmentViews.find<ImageView>(this, R.id.headerMarketImageView)
val Fragment.retryButton get() = FragmentViews.find<View>(this, R.id.retryButton)
val Fragment.no_connection_available_layout get() = FragmentViews.find<View>(this, R.id.no_connection_available_layout)
val Fragment.noDataView get() = FragmentViews.find<View>(this, R.id.noDataView)
val Fragment.golfBestOddsBannerText get() = FragmentViews.find<View>(this, R.id.golfBestOddsBannerText)
