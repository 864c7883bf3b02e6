/*
 * Fragment that inflates the preferred-bookmakers layout and fills in the base fragment's hooks.
 * Logging in navigates to the bookmakers login destination. Skipping marks onboarding complete and
 * goes to home. Title changes are animated by OnboardingTitleAnimator on this fragment's view.
 */
package com.tordetor.app.ui.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.NavDirections
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.onboarding.OnboardingTitleAnimator

class PreferredBookmakersFragment : PreferredBookmakersBaseFragment() {

    companion object {
        fun getHomeDirections(): NavDirections = GlobalNavDirections.actionGlobalHomeFragment()
        fun getBookmakersDirections(): NavDirections = PreferredBookmakersNavigation.bookmakersLoginAction()
    }

    /**
     * Limits onScreenOpened to once per fragment instance; the flag is not saved, so a re-created
     * instance reports the screen opening again.
     */
    private var isFirstLaunch = true

    /**
     * Null before the view is created and after it is destroyed.
     */
    override val iconView: ImageView? get() = view?.findViewById(R.id.topGraphic)

    override fun onLogIn() {
        (activity as? BaseActivity)?.navigateToDestination(
            getBookmakersDirections(),
            "Bookmakers_View"
        )
    }

    override fun onSkip() {
        // Both view-model calls run before navigating; if the host is not a BaseActivity, only the
        // navigation is skipped.
        viewModel.completeOnboarding()
        viewModel.onSkipClicked()
        (activity as? BaseActivity)?.navigateToDestination(
            GlobalNavDirections.actionGlobalHomeFragment(),
            "Homescreen"
        )
    }

    override fun setTitle(title: String, subtitle: String?, colorRes: Int) {
        // The view is passed as-is, so a call while it is null makes the animator do nothing.
        OnboardingTitleAnimator.animateTitles(title, subtitle, colorRes, view, toolbarHost)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFirstLaunch) {
            isFirstLaunch = false
            viewModel.onScreenOpened()
        }
    }

    override fun showLoginState() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The base call runs, but its returned view is replaced by this layout; attachToRoot is
        // false because the container adds the view itself.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(
            R.layout.fragment_preferred_bookmakers,
            container,
            false,
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
