// The synthetic view properties of layout fragment_other_sports_subevents_winner, written by hand (the plugin that made
// them does not run in this build).
package kotlinx.android.synthetic.main.fragment_other_sports_subevents_winner

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.marketsRecycleView: RecyclerView get() = requireView().findViewById(R.id.marketsRecycleView)
val Fragment.noDataView: View get() = requireView().findViewById(R.id.noDataView)
val Fragment.bestOddsBannerTextView: View get() = requireView().findViewById(R.id.bestOddsBannerTextView)
