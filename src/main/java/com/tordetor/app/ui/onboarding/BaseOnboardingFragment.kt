/*
 * Base class for the onboarding pages shown inside OnboardingPreferencesContainerFragment. Each
 * page gets its own OnboardingViewModel and shares one OnboardingSharedViewModel with the
 * activity. Page actions are forwarded to the parent container. The view model's state drives
 * navigation: Completed opens the home screen and Pending opens sign-up. Subclasses pass their
 * load results to handleViewState, which hands loading, completion and errors to the BaseFragment
 * helpers and gives any result data to a callback.
 */
package com.tordetor.app.ui.onboarding

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.views.text.AppMediumTextView

abstract class BaseOnboardingFragment : BaseFragment() {

  /**
   * Assigned in onCreate, so reading it before that call throws.
   */
  lateinit var onboardingViewModel: OnboardingViewModel
  /**
   * Scoped to the activity, so every page in that activity shares one instance.
   */
  val onboardingSharedViewModel: OnboardingSharedViewModel by activityViewModels()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    onboardingViewModel = ViewModelProvider(this, viewModelFactory).get(
      OnboardingViewModel::class.java
    ).apply {
      // The fragment, not its view, is the lifecycle owner, so this observer lives until the
      // fragment is destroyed and outlasts any view re-creation.
      state.observe(this@BaseOnboardingFragment, Observer { dispatchEvent(it) })
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (activity as? BaseActivity)?.toolbar?.gone()

    (parentFragment as? OnboardingPreferencesContainerFragment)?.setTopGraphicVisible(true)
  }

  override fun onStop() {
    // A page can stop while its load is still running (after sign-up the container moves on to
    // Home); its loading view would stay over the next screen, so it is hidden here.
    hideLoading()
    super.onStop()
  }

  /**
   * Uses a hard cast, unlike the safe-cast helpers here, so it throws ClassCastException when the
   * parent is not OnboardingPreferencesContainerFragment.
   */
  fun navigateToNextStep() {
    (parentFragment as OnboardingPreferencesContainerFragment).openHomescreen()
  }

  private fun navigateBackInContainer() {
    (parentFragment as OnboardingPreferencesContainerFragment).openSignup()
  }

  fun hideContinueButton() {
    (parentFragment as? OnboardingPreferencesContainerFragment)?.setDotsVisible(false)
  }

  /**
   * Replaces the container button's click listener, so the last page to call this owns the click.
   */
  fun showSkipButton(onClick: () -> Unit) {
    (parentFragment as? OnboardingPreferencesContainerFragment)?.apply {
      // The skip button lives in the container's layout
      requireView().findViewById<AppMediumTextView>(R.id.skipButton).apply {
        visibility = View.VISIBLE
        setOnClickListener {
          onClick()
        }
      }
    }
  }


  private fun dispatchEvent(state: OnboardingViewModel.OnboardingState) {
    when (state) {
      OnboardingViewModel.OnboardingState.Completed -> navigateToNextStep()
      OnboardingViewModel.OnboardingState.Pending -> navigateBackInContainer()
    }
  }

  fun navigateToNextFragment() {
    (parentFragment as? OnboardingPreferencesContainerFragment)?.goToNextPage()
  }

  fun completeOnboarding() {
    onboardingViewModel.completeOnboarding()
  }

  /**
   * Only LOADING, COMPLETED and ERROR are handled and other types are ignored. On COMPLETED the
   * callback runs only when data is non-null.
   */
  fun handleViewState(viewState: ViewState, onDataRetrieved: (data: Any) -> Unit) {
    when (viewState.type) {
      ViewStateType.LOADING -> {
        resetHost()
      }
      ViewStateType.COMPLETED -> {
        goBack()
        viewState.data?.let {
          onDataRetrieved(it)
        }
      }

      ViewStateType.ERROR -> {
        goBack()
        with(viewState) {
          // A server error shows the no-connection string. Otherwise a null or blank message shows
          // the generic reason, and any other message is shown as is.
          if (isServerError) {
            showErrorMessage(R.string.no_internet_connection_description)
          } else if (error?.message.isNullOrBlank()) {
            showErrorMessage(R.string.app_generic_error_reason)
          } else {
            showMessage(error?.message)
          }
        }
      }
      else -> Unit
    }
  }
}
