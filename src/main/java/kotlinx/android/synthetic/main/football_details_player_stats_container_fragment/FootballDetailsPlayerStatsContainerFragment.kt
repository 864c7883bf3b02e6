// The synthetic view properties of layout football_details_player_stats_container_fragment, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.football_details_player_stats_container_fragment

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews
import com.tordetor.app.ui.views.pageindicator.PageIndicator

/**
 * The type argument picks the view class. A view of another class under the id fails with
 * ClassCastException when read, and each read searches the view tree again.
 */
val Fragment.playerProfileRecyclerView get() = FragmentViews.find<RecyclerView>(this, R.id.playerProfileRecyclerView)
val Fragment.playerProfileDotIndicator get() = FragmentViews.find<PageIndicator>(this, R.id.playerProfileDotIndicator)
val Fragment.networkErrorLayout get() = FragmentViews.find<LinearLayout>(this, R.id.networkErrorLayout)
val Fragment.networkErrorTitle get() = FragmentViews.find<TextView>(this, R.id.networkErrorTitle)
val Fragment.networkErrorSubText get() = FragmentViews.find<TextView>(this, R.id.networkErrorSubText)
/**
 * The search covers only the fragment's own view and its children, so a view with this id
 * elsewhere in the activity is not found.
 */
val Fragment.retry_btn get() = FragmentViews.find<Button>(this, R.id.retry_btn)
