// The synthetic view properties of layout fragment_recommended_offers, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_recommended_offers

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import com.google.android.flexbox.FlexboxLayout
import com.tordetor.app.R
import com.tordetor.app.ui.common.GestureSupportedHorizontalScrollView
import com.tordetor.app.ui.views.pageindicator.PageIndicator

val Fragment.recommended_offers_root: ConstraintLayout get() = requireView().findViewById(R.id.recommended_offers_root)
val Fragment.recommended_offers_label: TextView get() = requireView().findViewById(R.id.recommended_offers_label)
val Fragment.sv_horizontal_offers: GestureSupportedHorizontalScrollView get() = requireView().findViewById(R.id.sv_horizontal_offers)
val Fragment.fbl_offers: FlexboxLayout get() = requireView().findViewById(R.id.fbl_offers)
val Fragment.dots_indicator: PageIndicator get() = requireView().findViewById(R.id.dots_indicator)
val Fragment.recommended_offers_group: Group get() = requireView().findViewById(R.id.recommended_offers_group)
val Fragment.recommended_offers_skeleton_view: View get() = requireView().findViewById(R.id.recommended_offers_skeleton_view)
