// The synthetic view properties of layout fragment_jalvedor, written by hand (the plugin that made
// them does not run in this build). The set-stake tooltip is inflated into the layout's backdrop.
package kotlinx.android.synthetic.main.fragment_jalvedor

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R

val Fragment.content_set_stake_tool_tip: View? get() = view?.findViewById(R.id.content_set_stake_tool_tip)
val Fragment.jalvedor_recycler_view: RecyclerView? get() = view?.findViewById(R.id.jalvedor_recycler_view)
val Fragment.text_jalvedor_notice: TextView? get() = view?.findViewById(R.id.text_jalvedor_notice)
