// The synthetic view properties of layout fragment_outrights_leagues, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_outrights_leagues

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.no_data get() = FragmentViews.find<TextView>(this, R.id.no_data)
val Fragment.cards_recycle_view get() = FragmentViews.find<RecyclerView>(this, R.id.cards_recycle_view)
