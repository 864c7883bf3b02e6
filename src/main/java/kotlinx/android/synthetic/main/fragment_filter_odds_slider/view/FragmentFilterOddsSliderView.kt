// The synthetic view properties of layout fragment_filter_odds_slider, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_filter_odds_slider.view

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.tordetor.app.R

val View.thumb: TextView get() = findViewById(R.id.thumb)
val View.thumb_tooltip: TextView get() = findViewById(R.id.thumb_tooltip)
val View.tooltip_arrow: ImageView get() = findViewById(R.id.tooltip_arrow)
val View.seekBarOdds: SeekBar get() = findViewById(R.id.seekBarOdds)
val View.scaleBackgroundLeft: View get() = findViewById(R.id.scaleBackgroundLeft)
val View.betsCountView: TextView get() = findViewById(R.id.betsCountView)
