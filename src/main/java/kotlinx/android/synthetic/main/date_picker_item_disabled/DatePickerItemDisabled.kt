// The synthetic view properties of layout date_picker_item_disabled, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.date_picker_item_disabled

import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import kotlinx.android.extensions.LayoutContainer

val LayoutContainer.number_text_view: AppMediumTextView get() = containerView!!.findViewById(R.id.number_text_view)
val LayoutContainer.day_text_view: AppRegularTextView get() = containerView!!.findViewById(R.id.day_text_view)
