// The synthetic view properties of layout tipster_list_item, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.tipster_list_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tordetor.app.R

val View.tipsterCard: View get() = findViewById(R.id.tipsterCard)
val View.nameView: TextView get() = findViewById(R.id.nameView)
val View.logoView: ImageView get() = findViewById(R.id.logoView)
val View.sportTextView: TextView get() = findViewById(R.id.sportTextView)
val View.profitLossTextView: TextView get() = findViewById(R.id.profitLossTextView)
val View.tickImage: ImageView get() = findViewById(R.id.tickImage)
val View.activeTips: TextView get() = findViewById(R.id.activeTips)
