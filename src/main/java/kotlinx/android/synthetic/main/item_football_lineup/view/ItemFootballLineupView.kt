// The synthetic view properties of the line-up row (inflated from layout lineup_list_item), written
// by hand (the plugin that made them does not run in this build).
package kotlinx.android.synthetic.main.item_football_lineup.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tordetor.app.R

val View.home_player_number_text: TextView get() = findViewById(R.id.home_player_number_text)
val View.home_player_text: TextView get() = findViewById(R.id.home_player_text)
val View.home_player_sub_text: TextView get() = findViewById(R.id.home_player_sub_text)
val View.home_side_player_icon_container: LinearLayout get() = findViewById(R.id.home_side_player_icon_container)
val View.home_player_stat_icon: ImageView get() = findViewById(R.id.home_player_stat_icon)
val View.away_player_number_text: TextView get() = findViewById(R.id.away_player_number_text)
val View.away_player_text: TextView get() = findViewById(R.id.away_player_text)
val View.away_player_sub_text: TextView get() = findViewById(R.id.away_player_sub_text)
val View.away_side_player_icon_container: LinearLayout get() = findViewById(R.id.away_side_player_icon_container)
val View.away_player_stat_icon: ImageView get() = findViewById(R.id.away_player_stat_icon)
