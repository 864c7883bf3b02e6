/*
 * Account-creation screen built on AuthBaseFragment, mirroring sign-in. Continue reads the
 * credentials and the keep-signed-in box and calls SignupViewModel.signUp, and the view model's
 * state drives onAuthStateChanged. During onboarding a skip menu item can appear when remote
 * config offers a free bet. A skip event from authBaseViewModel then routes to home or to
 * onboarding depending on whether the user is new. A successful sign-up also logs the user id
 * through AccountIdentityViewModel.
 */
package com.tordetor.app.ui.account.app.auth

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import app.data.repository.BetSettingsRepository
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.bookmakers.login.LoginCredentials
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.views.text.AppMediumEditTextView
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularCheckBox
import javax.inject.Inject

class SignupFragment : AuthBaseFragment() {

    /**
     * Injected before use: onCreateOptionsMenu reads it, and an unset lateinit would throw there.
     */
    @Inject
    lateinit var remoteConfigUseCase: BetSettingsRepository

    private lateinit var signUpViewModel: SignupViewModel
    private lateinit var userAccountViewModel: AccountIdentityViewModel

    override fun onContinueClick() {
        val email = requireView().findViewById<AppMediumEditTextView>(R.id.email).text.toString()
        val password = requireView().findViewById<AppMediumEditTextView>(R.id.password).text.toString()

        val loginCredentials = LoginCredentials(email, password)

        (activity as BaseActivity).hideKeyboard()

        // A missing checkbox counts as not checked.
        val keepMeSignedIn =
            view?.findViewById<AppRegularCheckBox>(R.id.keep_signed_in_checkbox)?.isChecked ?: false

        signUpViewModel.signUp(loginCredentials, keepMeSignedIn, isSignupRequired())
    }

    override fun getScreenTitle(): String {
        return resourceUtils.getString(R.string.login_title)
    }

    override fun getTermsText(): String {
        return resourceUtils.getString(R.string.marketing_consent)
    }

    override fun getButtonText(): String {
        return resourceUtils.getString(R.string.login_signup_create)
    }

    override fun onAuthStateChanged(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.LOADING -> {
                requireView().findViewById<ScrollView>(R.id.login_scroll_view).gone()
                resetHost()
            }
            // After the success screen, the user id is logged through the second view model.
            ViewStateType.COMPLETED -> {
                showSocialLoginSuccess()
                userAccountViewModel.logUserId()
            }
            ViewStateType.ERROR -> {
                requireView().findViewById<ScrollView>(R.id.login_scroll_view).show()
                goBack()
                if (viewState.isNetworkError) {
                    showErrorMessage(R.string.no_internet_connection_description)
                } else {
                    // A null message becomes an empty string and is still shown in a dialog,
                    // unlike sign-in's generic fallback.
                    showErrorDialog(viewState.error?.message.orEmpty())
                }
            }
            else -> {
            }
        }
    }

    /**
     * The options menu, and so the skip item, is only requested once the base screen reports it is
     * ready.
     */
    override fun onLoginScreenReady() {
        setHasOptionsMenu(true)
    }

    /**
     * During onboarding the sign-in direction with back stack is used, otherwise the plain one.
     * Each case carries its own navigation label.
     */
    override fun onForgotPasswordClick() {
        val navActions = if (isOnboarding()) {
            signInAction(isOnboarding())
        } else {
            signUpAction(isOnboarding())
        }
        (activity as? BaseActivity)?.navigate(
            navActions,
            if (isOnboarding()){
                "onboarding_signin_click"
            }else{
                "tordetor_sign_in"
            }
        )
    }

    /**
     * During onboarding the toolbar's nav-drawer menu is hidden once the activity exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (isOnboarding()) {
            resetToolbar()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The state observer is attached and the sign-up flow tracked each time onCreate runs.
        signUpViewModel = ViewModelProviders.of(this, viewModelFactory).get(SignupViewModel::class.java).apply {
            state.observe(this@SignupFragment, Observer { onAuthStateChanged(it) })
            this.trackSignUpFlow(isOnboarding())
        }

        userAccountViewModel = ViewModelProviders.of(this, viewModelFactory).get(AccountIdentityViewModel::class.java)

        // Every skip event from the shared base view model is handled by onSubmitClick.
        authBaseViewModel.skipEvents.observe(this, Observer {
            onSubmitClick()
        })

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Both conditions are needed. Outside onboarding, or without a free bet, no menu is
        // inflated and the skip item never appears.
        val loginSettings = isOnboarding() && remoteConfigUseCase.isFreeBetAvailable()
        if (loginSettings) {
            inflater.inflate(R.menu.sign_up_menu, menu)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Skip is handed to the base view model rather than navigating here. Other items fall through
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.skip_menu_item -> {
                authBaseViewModel.skipOnboarding()
                true
            }
            else ->
                super.onOptionsItemSelected(item)
        }

    }

    /**
     * The skip is tracked first. A returning user then goes home and a new user continues into
     * onboarding.
     */
    private fun onSubmitClick() {
        signUpViewModel.trackSignUpSkipped()
        if (!authBaseViewModel.isNewUser) {

           openHome()
        } else {
            openOnboarding()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // During onboarding, if the view model reports onboarding enabled, navigation proceeds at
        // once after the view is created.
        if (isOnboarding()) {
            if (signUpViewModel.isOnboardingEnabled()) {
                navigateAfterLogin()
            }
        }

        // Outside onboarding the switch-screen link is hidden. During onboarding it is relabelled
        // to point existing users to sign-in.
        if (!isOnboarding()) {
            view.findViewById<AppMediumTextView>(R.id.go_to_other_screen).also {
                it.gone()
            }
        } else {
            view.findViewById<TextView>(R.id.go_to_other_screen)?.also {
                it.text = resourceUtils.getString(R.string.login_have_an_account)
            }
        }

    }

    /**
     * Does nothing if the activity is not a BaseActivity or it has no toolbar.
     */
    private fun resetToolbar() {
        (activity as? BaseActivity)?.toolbar?.hideNavDrawerMenu()
    }

    companion object {

        /**
         * Plain direction from sign-up to sign-in, used outside onboarding.
         */
        fun signUpAction(isOnboarding: Boolean): NavDirections {
            return SignupFragmentDirections.actionLoginSignupFragmentToLoginSigninFragment(
                isOnboarding
            )
        }

        /**
         * Back-stack variant of the sign-in direction, used during onboarding.
         */
        fun signInAction(isOnboarding: Boolean): NavDirections {
            return SignupFragmentDirections.actionLoginSignupFragmentToLoginSigninFragmentWithBackStack(
                isOnboarding
            )
        }

        /**
         * A global action that opens this screen from any destination with the given onboarding
         * flag.
         */
        fun onboardingSignUpAction(isOnboarding: Boolean): NavDirections {
            return GlobalNavDirections.actionGlobalLoginSignupFragment(
                isOnboarding
            )
        }
    }

}
