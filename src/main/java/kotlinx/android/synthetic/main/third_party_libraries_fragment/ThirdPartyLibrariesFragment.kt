// The synthetic view properties of layout third_party_libraries_fragment, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.third_party_libraries_fragment

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tordetor.app.R

val Fragment.third_party_library_description_text: TextView get() = requireView().findViewById(R.id.third_party_library_description_text)
