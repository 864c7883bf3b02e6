// The synthetic view properties of layout third_party_libraries_fragment, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.third_party_libraries_fragment

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.third_party_library_description_text get() = FragmentViews.find<TextView>(this, R.id.third_party_library_description_text)
