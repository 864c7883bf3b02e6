// The synthetic view properties of layout item_tipster_tip, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.item_tipster_tip.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tordetor.app.R
import com.tordetor.app.ui.football.detail.markets.EdgeCaseBannerViewPointingBottom
import com.tordetor.app.ui.views.text.AnimatedOddsButton

/**
 * Each getter calls findViewById on its receiver every time it is read, searching the receiver and
 * its descendants, and no result is kept. Because the declared type is non-null, a missing id
 * fails at the read instead of yielding null.
 */
val View.tip_shirt_icon: ImageView get() = findViewById(R.id.tip_shirt_icon)
val View.tip_bet_icon: ImageView get() = findViewById(R.id.tip_bet_icon)
val View.tip_bet_icon_container: CardView get() = findViewById(R.id.tip_bet_icon_container)
/**
 * red_tool_tip_banner and tip_bet_button use app types, so findViewById's result is cast to
 * EdgeCaseBannerViewPointingBottom and AnimatedOddsButton. A view of another class under that id
 * fails at the read.
 */
val View.red_tool_tip_banner: EdgeCaseBannerViewPointingBottom get() = findViewById(R.id.red_tool_tip_banner)
val View.tip_bet_title: TextView get() = findViewById(R.id.tip_bet_title)
val View.tip_bet_subtitle: TextView get() = findViewById(R.id.tip_bet_subtitle)
val View.tip_bet_points: TextView get() = findViewById(R.id.tip_bet_points)
val View.tip_bet_read_more: TextView get() = findViewById(R.id.tip_bet_read_more)
val View.read_more_arrow: ImageView get() = findViewById(R.id.read_more_arrow)
val View.bookie_nap_lozenge: TextView get() = findViewById(R.id.bookie_nap_lozenge)
val View.tip_bet_container: ConstraintLayout get() = findViewById(R.id.tip_bet_container)
val View.tip_bet_button: AnimatedOddsButton get() = findViewById(R.id.tip_bet_button)
/**
 * bookie_nap_lozenge, abandoned_lozenge and non_runner_lozenge are all plain TextView.
 */
val View.abandoned_lozenge: TextView get() = findViewById(R.id.abandoned_lozenge)
val View.non_runner_lozenge: TextView get() = findViewById(R.id.non_runner_lozenge)
