// The synthetic view properties of layout single_choice_horiz_filter_item, written by hand (the
// plugin that made them does not run in this build).
package kotlinx.android.synthetic.main.single_choice_horiz_filter_item.view

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.tordetor.app.R

val View.filterButton: TextView get() = findViewById(R.id.filterButton)
val View.trendingCategoryGroupButtonContainer: CardView get() = findViewById(R.id.trendingCategoryGroupButtonContainer)
