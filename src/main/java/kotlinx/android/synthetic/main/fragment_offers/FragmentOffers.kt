// The synthetic view properties of layout fragment_offers, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_offers

import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.no_connection_available_layout get() = FragmentViews.find<LinearLayout>(this, R.id.no_connection_available_layout)
val Fragment.retry_button get() = FragmentViews.find<Button>(this, R.id.retry_button)
val Fragment.offersList get() = FragmentViews.find<RecyclerView>(this, R.id.offersList)
