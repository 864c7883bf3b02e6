// The synthetic view properties of layout fragment_bookmakers, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_bookmakers

import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.bookmarkersList: RecyclerView get() = requireView().findViewById(R.id.bookmarkersList)
val Fragment.reloadButton: Button get() = requireView().findViewById(R.id.reloadButton)
val Fragment.no_connection_available_layout: View get() = requireView().findViewById(R.id.no_connection_available_layout)
