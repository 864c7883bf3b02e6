// The synthetic view properties of layout fragment_tips_and_trends, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_tips_and_trends

import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.tipsAndTrendsRetryButton: Button get() = requireView().findViewById(R.id.tipsAndTrendsRetryButton)
val Fragment.recyclerViewBets: RecyclerView get() = requireView().findViewById(R.id.recyclerViewBets)
val Fragment.tipsAndTrendsFilters: RecyclerView get() = requireView().findViewById(R.id.tipsAndTrendsFilters)
val Fragment.recyclerViewTips: RecyclerView get() = requireView().findViewById(R.id.recyclerViewTips)
val Fragment.tipsAndTrendsMostBackedTitle: TextView get() = requireView().findViewById(R.id.tipsAndTrendsMostBackedTitle)
val Fragment.layoutTips: LinearLayout get() = requireView().findViewById(R.id.layoutTips)
val Fragment.layoutBets: LinearLayout get() = requireView().findViewById(R.id.layoutBets)
val Fragment.loadingTipsView: ProgressBar get() = requireView().findViewById(R.id.loadingTipsView)
val Fragment.loadingBetsView: ProgressBar get() = requireView().findViewById(R.id.loadingBetsView)
val Fragment.tipsAndTrendsErrorMessage: LinearLayout get() = requireView().findViewById(R.id.tipsAndTrendsErrorMessage)
