// The synthetic view properties of layout fragment_boxing, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_boxing

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.itemsList get() = FragmentViews.find<RecyclerView>(this, R.id.itemsList)
val Fragment.button_retry get() = FragmentViews.find<View>(this, R.id.button_retry)
val Fragment.noConnectionView get() = FragmentViews.find<View>(this, R.id.noConnectionView)
val Fragment.emptyStateView get() = FragmentViews.find<View>(this, R.id.emptyStateView)
