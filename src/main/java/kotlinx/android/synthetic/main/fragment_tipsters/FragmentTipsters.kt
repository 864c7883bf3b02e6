// The synthetic view properties of layout fragment_tipsters, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_tipsters

import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.tipsters: RecyclerView get() = requireView().findViewById(R.id.tipsters)
val Fragment.retryButton: Button get() = requireView().findViewById(R.id.retryButton)
val Fragment.noConnectionView: LinearLayout get() = requireView().findViewById(R.id.noConnectionView)
