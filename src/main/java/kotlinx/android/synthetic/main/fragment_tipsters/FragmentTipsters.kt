// The synthetic view properties of layout fragment_tipsters, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_tipsters

import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews

val Fragment.tipsters get() = FragmentViews.find<RecyclerView>(this, R.id.tipsters)
val Fragment.retryButton get() = FragmentViews.find<Button>(this, R.id.retryButton)
val Fragment.noConnectionView get() = FragmentViews.find<LinearLayout>(this, R.id.noConnectionView)
