// The synthetic view properties of layout fragment_onboarding_get_started, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_onboarding_get_started

import android.view.View
import android.widget.LinearLayout
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView

val Fragment.video_intro: VideoView get() = requireView().findViewById(R.id.video_intro)
val Fragment.logo: AppCompatImageView get() = requireView().findViewById(R.id.logo)
val Fragment.welcome_back_header: AppBoldTextView get() = requireView().findViewById(R.id.welcome_back_header)
val Fragment.getStartedSlogan: AppBoldTextView get() = requireView().findViewById(R.id.getStartedSlogan)
val Fragment.getStartedSubtext: AppBoldTextView get() = requireView().findViewById(R.id.getStartedSubtext)
val Fragment.bookmakerCountText: AppMediumTextView get() = requireView().findViewById(R.id.bookmakerCountText)
val Fragment.bookmakerLogos: LinearLayout get() = requireView().findViewById(R.id.bookmakerLogos)
val Fragment.getStartedButton: AppMediumButton get() = requireView().findViewById(R.id.getStartedButton)
val Fragment.nextButton: AppMediumButton get() = requireView().findViewById(R.id.nextButton)
val Fragment.login_green_button: AppMediumButton get() = requireView().findViewById(R.id.login_green_button)
val Fragment.login_text_button: View get() = requireView().findViewById(R.id.login_text_button)
