// The synthetic view properties of layout fragment_policies_from_settings, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_policies_from_settings

import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews
import com.tordetor.app.ui.views.text.AppRegularTextViewWithLinks

val Fragment.termsAndConditionsSettingsText get() = FragmentViews.find<AppRegularTextViewWithLinks>(this, R.id.termsAndConditionsSettingsText)
val Fragment.termsAndConditionsCheckbox get() = FragmentViews.find<CheckBox>(this, R.id.termsAndConditionsCheckbox)
val Fragment.terms_and_condition_dialog_agree get() = FragmentViews.find<Button>(this, R.id.terms_and_condition_dialog_agree)
