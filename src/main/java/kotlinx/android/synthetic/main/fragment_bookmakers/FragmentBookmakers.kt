// The synthetic view properties of layout fragment_bookmakers, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_bookmakers

import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.bookmarkersList get() = FragmentViews.find<RecyclerView>(this, R.id.bookmarkersList)
val Fragment.reloadButton get() = FragmentViews.find<Button>(this, R.id.reloadButton)
val Fragment.no_connection_available_layout get() = FragmentViews.find<View>(this, R.id.no_connection_available_layout)
