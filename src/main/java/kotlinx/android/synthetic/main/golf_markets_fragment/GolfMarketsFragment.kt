// The synthetic view properties of layout golf_markets_fragment, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.golf_markets_fragment

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.marketsExpandableListView: RecyclerView get() = requireView().findViewById(R.id.marketsExpandableListView)
val Fragment.headerMarketImageView: ImageView get() = requireView().findViewById(R.id.headerMarketImageView)
val Fragment.retryButton: View get() = requireView().findViewById(R.id.retryButton)
val Fragment.no_connection_available_layout: View get() = requireView().findViewById(R.id.no_connection_available_layout)
val Fragment.noDataView: View get() = requireView().findViewById(R.id.noDataView)
val Fragment.golfBestOddsBannerText: View get() = requireView().findViewById(R.id.golfBestOddsBannerText)
