// The synthetic view properties of layout recommended_offer_banner, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.recommended_offer_banner

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.tordetor.app.R
import kotlinx.android.extensions.LayoutContainer

/**
 * Every property here runs findViewById on the holder's containerView at each read, with no
 * caching, so the lookup repeats on every access; a null containerView fails at the !! with a
 * NullPointerException, and the view found is cast to the declared type.
 */
val LayoutContainer.cl_wrapper: View get() = containerView!!.findViewById(R.id.cl_wrapper)
val LayoutContainer.cl_background: View get() = containerView!!.findViewById(R.id.cl_background)
val LayoutContainer.tv_bookmaker_name: TextView get() = containerView!!.findViewById(R.id.tv_bookmaker_name)
val LayoutContainer.iv_logo: ImageView get() = containerView!!.findViewById(R.id.iv_logo)
val LayoutContainer.tv_pitch: TextView get() = containerView!!.findViewById(R.id.tv_pitch)
val LayoutContainer.tv_title: TextView get() = containerView!!.findViewById(R.id.tv_title)
val LayoutContainer.tv_terms: TextView get() = containerView!!.findViewById(R.id.tv_terms)
val LayoutContainer.btn_join_here: Button get() = containerView!!.findViewById(R.id.btn_join_here)
val LayoutContainer.iv_bottom_graphic: ImageView get() = containerView!!.findViewById(R.id.iv_bottom_graphic)
/**
 * Like the others, this looks only inside containerView's own tree, so a view with this id that
 * sits elsewhere in the window is not found from here.
 */
val LayoutContainer.tv_alternative_customer_type_badge: TextView get() = containerView!!.findViewById(R.id.tv_alternative_customer_type_badge)
val LayoutContainer.tv_customer_type: TextView get() = containerView!!.findViewById(R.id.tv_customer_type)
val LayoutContainer.tv_get_offer: TextView get() = containerView!!.findViewById(R.id.tv_get_offer)
