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
import kotlinx.android.synthetic.main.FragmentViews
import com.tordetor.app.ui.common.GestureSupportedHorizontalScrollView
import com.tordetor.app.ui.views.pageindicator.PageIndicator

/**
 * Each getter looks its view up again through FragmentViews.find on every read. Nothing is cached,
 * because extension properties hold no state.
 */
val Fragment.recommended_offers_root get() = FragmentViews.find<ConstraintLayout>(this, R.id.recommended_offers_root)
val Fragment.recommended_offers_label get() = FragmentViews.find<TextView>(this, R.id.recommended_offers_label)
val Fragment.sv_horizontal_offers get() = FragmentViews.find<GestureSupportedHorizontalScrollView>(this, R.id.sv_horizontal_offers)
/**
 * fbl_offers is a FlexboxLayout, which wraps its children onto further lines when they do not fit.
 */
val Fragment.fbl_offers get() = FragmentViews.find<FlexboxLayout>(this, R.id.fbl_offers)
val Fragment.dots_indicator get() = FragmentViews.find<PageIndicator>(this, R.id.dots_indicator)
/**
 * recommended_offers_group is a ConstraintLayout Group, which applies its visibility to the views
 * it references rather than drawing anything itself.
 */
val Fragment.recommended_offers_group get() = FragmentViews.find<Group>(this, R.id.recommended_offers_group)
/**
 * The skeleton view is plain View, so only View members such as visibility reach it without a
 * cast.
 */
val Fragment.recommended_offers_skeleton_view get() = FragmentViews.find<View>(this, R.id.recommended_offers_skeleton_view)
