/*
 * Adapts the shared preferred-bookmakers screen to be a page inside
 * OnboardingPreferencesContainerFragment. Its log-in, skip, title and login-state hooks are all
 * forwarded to that parent. Most forwards use a safe cast and do nothing under another parent, but
 * setTitle does not.
 */
package com.tordetor.app.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.analytics.ScreenEvent
import app.analytics.AnalyticsTracker
import com.tordetor.app.R
import com.tordetor.app.ui.preferences.PreferredBookmakersBaseFragment

class OnboardingBookmakerSelectionFragment : PreferredBookmakersBaseFragment() {

    // The icon lives in the parent container's layout, not in this fragment's.
    override val iconView: ImageView? get() = parentFragment?.requireView()?.findViewById(R.id.icon)

    override fun onLogIn() {
        (parentFragment as? OnboardingPreferencesContainerFragment)?.openBookmakers()
    }

    override fun onSkip(){
        (parentFragment as? OnboardingPreferencesContainerFragment)?.goToNextPage()
    }

    /**
     * The arguments are ignored: it always pushes the fixed logging title, subtitle and main
     * color. The hard cast throws if the parent is not the container.
     */
    override fun setTitle(title: String, subTitle: String?, color: Int) {
        (parentFragment as OnboardingPreferencesContainerFragment).updateTitles(
            getString(R.string.preferred_bookmakers_selection_logging_title),
            getString(R.string.preferred_bookmakers_selection_logging_sub_title),
            R.color.main_color
        )
    }

    /**
     * Hides the container's page dots while the login state is shown.
     */
    override fun showLoginState() {
        (parentFragment as? OnboardingPreferencesContainerFragment)?.setDotsVisible(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // super's returned view is discarded; only its side effects are kept.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_onboarding_bookmaker_selection, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this page logs the screen again.
        AnalyticsTracker.trackScreen(ScreenEvent("Bookies_Onboarding"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun create(): OnboardingBookmakerSelectionFragment {
            return OnboardingBookmakerSelectionFragment()
        }
    }

}
