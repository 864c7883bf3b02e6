// The synthetic view properties of layout fragment_other_sports_subevents_winner, written by hand (the plugin that made
// them does not run in this build).
package kotlinx.android.synthetic.main.fragment_other_sports_subevents_winner

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.marketsRecycleView get() = FragmentViews.find<RecyclerView>(this, R.id.marketsRecycleView)
val Fragment.noDataView get() = FragmentViews.find<View>(this, R.id.noDataView)
val Fragment.bestOddsBannerTextView get() = FragmentViews.find<View>(this, R.id.bestOddsBannerTextView)
