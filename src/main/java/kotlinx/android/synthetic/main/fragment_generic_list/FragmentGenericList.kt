// The synthetic view properties of layout fragment_generic_list, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_generic_list

import androidx.fragment.app.Fragment
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews
import com.tordetor.app.ui.views.common.RecyclerWithDiffusion

val Fragment.genericList get() = FragmentViews.find<RecyclerWithDiffusion>(this, R.id.genericList)
val Fragment.emptyView: android.view.View? get() = view?.findViewById(R.id.emptyView)
