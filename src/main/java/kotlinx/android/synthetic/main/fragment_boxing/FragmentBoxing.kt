// The synthetic view properties of layout fragment_boxing, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_boxing

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.itemsList: RecyclerView get() = requireView().findViewById(R.id.itemsList)
val Fragment.button_retry: View get() = requireView().findViewById(R.id.button_retry)
val Fragment.noConnectionView: View get() = requireView().findViewById(R.id.noConnectionView)
val Fragment.emptyStateView: View get() = requireView().findViewById(R.id.emptyStateView)
