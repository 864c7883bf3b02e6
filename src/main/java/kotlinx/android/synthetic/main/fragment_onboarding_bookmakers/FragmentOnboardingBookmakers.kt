// The synthetic view properties of layout fragment_onboarding_bookmakers, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_onboarding_bookmakers

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.bookmarkers_list: RecyclerView get() = requireView().findViewById(R.id.bookmarkers_list)
val Fragment.start: View get() = requireView().findViewById(R.id.start)
val Fragment.skip: View get() = requireView().findViewById(R.id.skip)
