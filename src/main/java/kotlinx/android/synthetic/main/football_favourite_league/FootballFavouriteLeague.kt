// The synthetic view properties of layout football_favourite_league, written by hand (the plugin that
// made them does not run in this build).
package kotlinx.android.synthetic.main.football_favourite_league

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.tordetor.app.R
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.title_text: TextView get() = containerView!!.findViewById(R.id.title_text)
val LayoutContainer.leagues_filter_tick: CheckBox get() = containerView!!.findViewById(R.id.leagues_filter_tick)
val LayoutContainer.image_view: ImageView get() = containerView!!.findViewById(R.id.image_view)
