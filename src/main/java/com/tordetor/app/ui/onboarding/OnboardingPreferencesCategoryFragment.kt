/*
 * Shows the sport-choice step of onboarding, where the first tap on a sport button or the no-sport
 * button fixes the choice for this fragment instance. A sport tap stores the favourite sport in
 * the view model and as an analytics user property, restyles the button as selected, then after a
 * short delay either moves to the next onboarding fragment (football) or completes onboarding
 * (horse racing, greyhounds, golf). The no-sport button completes onboarding at once. The
 * container's page dots are shown on each resume.
 */
package com.tordetor.app.ui.onboarding

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.tordetor.app.R
import app.analytics.AnalyticsTracker
import com.tordetor.app.common.view.gone
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppFastImageButton
import com.tordetor.app.ui.views.text.AppMediumButton
import app.model.CategoryGroup
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OnboardingPreferencesCategoryFragment : BaseOnboardingFragment() {

    /**
     * Set by the first accepted tap and never cleared here; it blocks every later tap and, because
     * it outlives the view, makes a recreated view go straight to the next step.
     */
    private var preferenceSelected: Boolean = false

    private fun setCategoryGroupButtonOnClickListener(
        categoryButton: ImageButton,
        categoryLabel: TextView,
        categoryGroupId: Long,
        progressAction: () -> Unit)
    {
        categoryButton.setOnClickListener { view ->
            if (preferenceSelected) return@setOnClickListener
            // The name comes from a lookup and may be null, in which case the event is tracked
            // without it.
            val categoryGroupName = CategoryGroup.getCategoryGroup(categoryGroupId)?.name
            trackEvent("onboarding_sport_selection", categoryGroupName)
            onboardingViewModel.setFavouriteSport(categoryGroupId)
            AnalyticsTracker.setUserProperty("sports_preference", categoryGroupId.toString())
            preferenceSelected = true
            view.background = ContextCompat.getDrawable(requireContext(), R.drawable.onboarding_preference_button_selected)
            categoryButton.setColorFilter(Color.WHITE)
            categoryButton.elevation = 0f
            categoryButton.translationZ = 0f
            categoryLabel.setTextColor(Color.WHITE)
            // The label is raised to elevation 1 while the button drops to 0, lifting the label
            // above the flattened button.
            categoryLabel.elevation = 1f
            categoryLabel.translationZ = 1f
            // Launched in the fragment's lifecycleScope, so the 500 ms pause before progressing is
            // cancelled if the fragment is destroyed first; during the pause the guard above
            // already rejects further taps.
            lifecycleScope.launch {
                delay(500)
                progressAction()
            }
        }
    }

    private fun notifyParentContainer() {
        val parent = parentFragment
        if (parent is OnboardingPreferencesContainerFragment) {
            parent.setDotsVisible(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_onboarding_category_selection, container, false)
    }

    override fun onResume() {
        super.onResume()
        notifyParentContainer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any listener is set, for a view recreated after a choice was already made.
        if (preferenceSelected) navigateToNextStep()

        (activity as? BaseActivity)?.toolbar?.gone()

        setCategoryGroupButtonOnClickListener(
            requireView().findViewById<AppFastImageButton>(R.id.horseRacingCategoryButton),
            requireView().findViewById<AppBoldTextView>(R.id.horseRacingCategoryButtonLabel),
            CategoryGroup.HORSE_RACING.groupId,
            progressAction = ::completeOnboarding
        )

        // Football is the only sport here that continues to another onboarding step; the other
        // three finish onboarding.
        setCategoryGroupButtonOnClickListener(
            requireView().findViewById<AppFastImageButton>(R.id.footballCategoryButton),
            requireView().findViewById<AppBoldTextView>(R.id.footballCategoryButtonLabel),
            CategoryGroup.FOOTBALL.groupId,
            progressAction = ::navigateToNextFragment
        )

        setCategoryGroupButtonOnClickListener(
            requireView().findViewById<AppFastImageButton>(R.id.greyhoundsCategoryButton),
            requireView().findViewById<AppBoldTextView>(R.id.greyhoundsCategoryButtonLabel),
            CategoryGroup.GREYHOUNDS.groupId,
            progressAction = ::completeOnboarding
        )

        setCategoryGroupButtonOnClickListener(
            requireView().findViewById<AppFastImageButton>(R.id.golfCategoryButton),
            requireView().findViewById<AppBoldTextView>(R.id.golfCategoryButtonLabel),
            CategoryGroup.GOLF.groupId,
            progressAction = ::completeOnboarding
        )

        requireView().findViewById<AppMediumButton>(R.id.noSportButton)
            .setOnClickListener {
                if (preferenceSelected) {
                    return@setOnClickListener
                }

                // Unlike the sport buttons, this neither stores a favourite sport nor waits before
                // completing.
                trackEvent("onboarding_sport_selection", "No Sport Selected")
                preferenceSelected = true
                completeOnboarding()
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = OnboardingPreferencesCategoryFragment()
    }
}
