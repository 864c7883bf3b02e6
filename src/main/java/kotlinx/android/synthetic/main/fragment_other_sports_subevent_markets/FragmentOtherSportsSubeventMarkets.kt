// The synthetic view properties of layout fragment_other_sports_subevent_markets, written by hand (the plugin that made
// them does not run in this build).
package kotlinx.android.synthetic.main.fragment_other_sports_subevent_markets

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews
import android.widget.Button

/**
 * Each getter calls FragmentViews.find anew on every read, because an extension property has no
 * backing field. A caller touching one view several times in a row repeats the lookup each time.
 */
val Fragment.receyclerViewMarkets get() = FragmentViews.find<RecyclerView>(this, R.id.receyclerViewMarkets)
val Fragment.tvImageView get() = FragmentViews.find<ImageView>(this, R.id.tvImageView)
/**
 * emptyState and marketEmptyState are both plain View, so either one is shown or hidden only
 * through View members such as visibility.
 */
val Fragment.emptyState get() = FragmentViews.find<View>(this, R.id.emptyState)
val Fragment.marketEmptyState get() = FragmentViews.find<View>(this, R.id.marketEmptyState)
/**
 * statsTextView through awayTextView are all TextView. None of them is checked against the
 * fragment's layout at compile time.
 */
val Fragment.statsTextView get() = FragmentViews.find<TextView>(this, R.id.statsTextView)
val Fragment.startTimeTextView get() = FragmentViews.find<TextView>(this, R.id.startTimeTextView)
val Fragment.dateTextView get() = FragmentViews.find<TextView>(this, R.id.dateTextView)
val Fragment.marketsTitle get() = FragmentViews.find<TextView>(this, R.id.marketsTitle)
val Fragment.inPlayTextView get() = FragmentViews.find<TextView>(this, R.id.inPlayTextView)
val Fragment.homeTextView get() = FragmentViews.find<TextView>(this, R.id.homeTextView)
val Fragment.awayTextView get() = FragmentViews.find<TextView>(this, R.id.awayTextView)
/**
 * twoMarketGroup and threeMarketGroup are typed View, not a layout type, so the buttons below are
 * reached through their own getters rather than as children of these groups.
 */
val Fragment.twoMarketGroup get() = FragmentViews.find<View>(this, R.id.twoMarketGroup)
val Fragment.threeMarketGroup get() = FragmentViews.find<View>(this, R.id.threeMarketGroup)
/**
 * button1 and button2 have no prefix, unlike threeMarketButton1 to threeMarketButton3. All five
 * are typed Button.
 */
val Fragment.button1 get() = FragmentViews.find<Button>(this, R.id.button1)
val Fragment.button2 get() = FragmentViews.find<Button>(this, R.id.button2)
val Fragment.threeMarketButton1 get() = FragmentViews.find<Button>(this, R.id.threeMarketButton1)
val Fragment.threeMarketButton2 get() = FragmentViews.find<Button>(this, R.id.threeMarketButton2)
val Fragment.threeMarketButton3 get() = FragmentViews.find<Button>(this, R.id.threeMarketButton3)
