// The synthetic view properties of layout fragment_onboarding_get_started, written by hand (the plugin that made them does
// not run in this build).
package kotlinx.android.synthetic.main.fragment_onboarding_get_started

import android.view.View
import android.widget.LinearLayout
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.tordetor.app.R
import kotlinx.android.synthetic.main.FragmentViews
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView

/**
 * Every read reruns FragmentViews.find for the fragment it is read on, since extension properties
 * keep no field. video_intro is typed VideoView, so playback calls reach it directly.
 */
val Fragment.video_intro get() = FragmentViews.find<VideoView>(this, R.id.video_intro)
val Fragment.logo get() = FragmentViews.find<AppCompatImageView>(this, R.id.logo)
/**
 * The three headers share the type AppBoldTextView, while bookmakerCountText below is an
 * AppMediumTextView.
 */
val Fragment.welcome_back_header get() = FragmentViews.find<AppBoldTextView>(this, R.id.welcome_back_header)
val Fragment.getStartedSlogan get() = FragmentViews.find<AppBoldTextView>(this, R.id.getStartedSlogan)
val Fragment.getStartedSubtext get() = FragmentViews.find<AppBoldTextView>(this, R.id.getStartedSubtext)
val Fragment.bookmakerCountText get() = FragmentViews.find<AppMediumTextView>(this, R.id.bookmakerCountText)
/**
 * bookmakerLogos is typed LinearLayout, so callers can add and remove its children through
 * ViewGroup members.
 */
val Fragment.bookmakerLogos get() = FragmentViews.find<LinearLayout>(this, R.id.bookmakerLogos)
/**
 * getStartedButton, nextButton and login_green_button are typed AppMediumButton. login_text_button
 * is plain View, so only View members reach it without a cast.
 */
val Fragment.getStartedButton get() = FragmentViews.find<AppMediumButton>(this, R.id.getStartedButton)
val Fragment.nextButton get() = FragmentViews.find<AppMediumButton>(this, R.id.nextButton)
val Fragment.login_green_button get() = FragmentViews.find<AppMediumButton>(this, R.id.login_green_button)
val Fragment.login_text_button get() = FragmentViews.find<View>(this, R.id.login_text_button)
