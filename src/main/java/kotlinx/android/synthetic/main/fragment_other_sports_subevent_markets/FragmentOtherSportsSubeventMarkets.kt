// The synthetic view properties of layout fragment_other_sports_subevent_markets, written by hand (the plugin that made
// them does not run in this build).
package kotlinx.android.synthetic.main.fragment_other_sports_subevent_markets

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import android.widget.Button

val Fragment.receyclerViewMarkets: RecyclerView get() = requireView().findViewById(R.id.receyclerViewMarkets)
val Fragment.tvImageView: ImageView get() = requireView().findViewById(R.id.tvImageView)
val Fragment.emptyState: View get() = requireView().findViewById(R.id.emptyState)
val Fragment.marketEmptyState: View get() = requireView().findViewById(R.id.marketEmptyState)
val Fragment.statsTextView: TextView get() = requireView().findViewById(R.id.statsTextView)
val Fragment.startTimeTextView: TextView get() = requireView().findViewById(R.id.startTimeTextView)
val Fragment.dateTextView: TextView get() = requireView().findViewById(R.id.dateTextView)
val Fragment.marketsTitle: TextView get() = requireView().findViewById(R.id.marketsTitle)
val Fragment.inPlayTextView: TextView get() = requireView().findViewById(R.id.inPlayTextView)
val Fragment.homeTextView: TextView get() = requireView().findViewById(R.id.homeTextView)
val Fragment.awayTextView: TextView get() = requireView().findViewById(R.id.awayTextView)
val Fragment.twoMarketGroup: View get() = requireView().findViewById(R.id.twoMarketGroup)
val Fragment.threeMarketGroup: View get() = requireView().findViewById(R.id.threeMarketGroup)
val Fragment.button1: Button get() = requireView().findViewById(R.id.button1)
val Fragment.button2: Button get() = requireView().findViewById(R.id.button2)
val Fragment.threeMarketButton1: Button get() = requireView().findViewById(R.id.threeMarketButton1)
val Fragment.threeMarketButton2: Button get() = requireView().findViewById(R.id.threeMarketButton2)
val Fragment.threeMarketButton3: Button get() = requireView().findViewById(R.id.threeMarketButton3)
