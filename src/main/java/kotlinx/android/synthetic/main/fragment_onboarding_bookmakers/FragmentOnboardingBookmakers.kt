// The synthetic view properties of layout fragment_onboarding_bookmakers, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_onboarding_bookmakers

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.bookmarkers_list get() = FragmentViews.find<RecyclerView>(this, R.id.bookmarkers_list)
val Fragment.start get() = FragmentViews.find<View>(this, R.id.start)
val Fragment.skip get() = FragmentViews.find<View>(this, R.id.skip)
