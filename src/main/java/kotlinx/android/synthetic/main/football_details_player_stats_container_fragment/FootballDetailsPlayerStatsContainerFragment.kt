// The synthetic view properties of layout football_details_player_stats_container_fragment, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.football_details_player_stats_container_fragment

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.ui.views.pageindicator.PageIndicator

val Fragment.playerProfileRecyclerView: RecyclerView get() = requireView().findViewById(R.id.playerProfileRecyclerView)
val Fragment.playerProfileDotIndicator: PageIndicator get() = requireView().findViewById(R.id.playerProfileDotIndicator)
val Fragment.networkErrorLayout: LinearLayout get() = requireView().findViewById(R.id.networkErrorLayout)
val Fragment.networkErrorTitle: TextView get() = requireView().findViewById(R.id.networkErrorTitle)
val Fragment.networkErrorSubText: TextView get() = requireView().findViewById(R.id.networkErrorSubText)
val Fragment.retry_btn: Button get() = requireView().findViewById(R.id.retry_btn)
