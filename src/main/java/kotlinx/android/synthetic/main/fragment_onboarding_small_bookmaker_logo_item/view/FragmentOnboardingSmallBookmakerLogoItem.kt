// The synthetic view properties of layout fragment_onboarding_small_bookmaker_logo_item, written by hand (the plugin that
// made them does not run in this build).
package kotlinx.android.synthetic.main.fragment_onboarding_small_bookmaker_logo_item.view

import android.view.View
import android.widget.ImageView
import com.tordetor.app.R

val View.bookmakerLogo: ImageView get() = findViewById(R.id.bookmakerLogo)
