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
import kotlinx.android.synthetic.main.FragmentViews

/**
 * Every read calls FragmentViews.find again for the fragment it is read on, since these extension
 * properties keep no field.
 */
val Fragment.tipsAndTrendsRetryButton get() = FragmentViews.find<Button>(this, R.id.tipsAndTrendsRetryButton)
val Fragment.recyclerViewBets get() = FragmentViews.find<RecyclerView>(this, R.id.recyclerViewBets)
val Fragment.tipsAndTrendsFilters get() = FragmentViews.find<RecyclerView>(this, R.id.tipsAndTrendsFilters)
val Fragment.recyclerViewTips get() = FragmentViews.find<RecyclerView>(this, R.id.recyclerViewTips)
val Fragment.tipsAndTrendsMostBackedTitle get() = FragmentViews.find<TextView>(this, R.id.tipsAndTrendsMostBackedTitle)
val Fragment.layoutTips get() = FragmentViews.find<LinearLayout>(this, R.id.layoutTips)
val Fragment.layoutBets get() = FragmentViews.find<LinearLayout>(this, R.id.layoutBets)
/**
 * The two ProgressBar getters and the LinearLayout getters layoutTips and layoutBets follow the
 * same Tips and Bets split as recyclerViewTips and recyclerViewBets.
 */
val Fragment.loadingTipsView get() = FragmentViews.find<ProgressBar>(this, R.id.loadingTipsView)
val Fragment.loadingBetsView get() = FragmentViews.find<ProgressBar>(this, R.id.loadingBetsView)
/**
 * tipsAndTrendsErrorMessage is typed LinearLayout rather than TextView, so any text has to be set
 * on a child found through it, not on this getter's result.
 */
val Fragment.tipsAndTrendsErrorMessage get() = FragmentViews.find<LinearLayout>(this, R.id.tipsAndTrendsErrorMessage)
