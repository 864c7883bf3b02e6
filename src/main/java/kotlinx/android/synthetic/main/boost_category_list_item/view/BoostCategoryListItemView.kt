// The synthetic view properties of layout boost_category_list_item, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.boost_category_list_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tordetor.app.R

val View.logoView: ImageView get() = findViewById(R.id.logoView)
val View.labelView: TextView get() = findViewById(R.id.labelView)
val View.boostsCountView: TextView get() = findViewById(R.id.boostsCountView)
val View.boostsCounterDrawableView: ImageView get() = findViewById(R.id.boostsCounterDrawableView)
val View.rabsCountView: TextView get() = findViewById(R.id.rabsCountView)
val View.rabsCounterDrawableView: ImageView get() = findViewById(R.id.rabsCounterDrawableView)
