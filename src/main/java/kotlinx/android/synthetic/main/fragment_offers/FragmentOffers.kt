// The synthetic view properties of layout fragment_offers, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_offers

import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.no_connection_available_layout: LinearLayout get() = requireView().findViewById(R.id.no_connection_available_layout)
val Fragment.retry_button: Button get() = requireView().findViewById(R.id.retry_button)
val Fragment.offersList: RecyclerView get() = requireView().findViewById(R.id.offersList)
