/*
 * Sign-in screen built on AuthBaseFragment. It supplies the base screen's title, terms and button
 * texts. On continue it reads the email, password and keep-signed-in box and hands them to
 * LoginViewModel. The view model's login state LiveData drives onAuthStateChanged, which hides the
 * form while loading, shows success on completion, or restores the form and reports the error. The
 * view model is created in onCreate, so every handler relies on onCreate having run first.
 */
package com.tordetor.app.ui.account.app.auth

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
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
import com.tordetor.app.ui.views.text.AppRegularTextView

class LoginFragment : AuthBaseFragment() {

    private lateinit var loginViewModel: LoginViewModel

    override fun onContinueClick() {
        // requireView throws if the view is already destroyed. The inputs are passed on without
        // validation here.
        val email = requireView().findViewById<AppMediumEditTextView>(R.id.email).text.toString()
        val password = requireView().findViewById<AppMediumEditTextView>(R.id.password).text.toString()

        val loginCredentials = LoginCredentials(email, password)

        (activity as? BaseActivity)?.hideKeyboard()

        // A missing checkbox counts as not checked.
        val keepMeSignedIn =
            view?.findViewById<AppRegularCheckBox>(R.id.keep_signed_in_checkbox)?.isChecked ?: false

        loginViewModel.login(loginCredentials, keepMeSignedIn, isSignupRequired())
    }

    override fun getScreenTitle(): String {
        return getString(R.string.login_sign_in_title)
    }

    override fun getTermsText(): String {
        return getString(R.string.login_keep_signed)
    }

    override fun getButtonText(): String {
        return getString(R.string.login_signin_create)
    }

    override fun onAuthStateChanged(viewState: ViewState) {
        when (viewState.type) {
            // While loading, the host is reset and the whole form is hidden until a COMPLETED or
            // ERROR state arrives.
            ViewStateType.LOADING -> {
                resetHost()
                requireView().findViewById<ScrollView>(R.id.login_scroll_view).gone()

            }
            ViewStateType.COMPLETED -> showSocialLoginSuccess()
            // On error the form is shown again and the screen steps back before the message
            // appears.
            ViewStateType.ERROR -> {
                requireView().findViewById<ScrollView>(R.id.login_scroll_view).show()
                goBack()
                if (viewState.isNetworkError) {
                    showErrorMessage(R.string.no_internet_connection_description)
                } else {
                    // A null or blank message, for example "  ", falls back to the generic login
                    // error. Any other text is shown as-is in a dialog.
                    with(viewState.error?.message) {
                        if (isNullOrBlank()) {
                            showErrorMessage(R.string.login_signup_login_error)
                        } else {
                            showErrorDialog(this)
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Navigates to the sign-up screen and tags the navigation with a label chosen by whether the
     * flow is onboarding.
     */
    override fun onForgotPasswordClick() {
        (activity as? BaseActivity)?.navigate(
            onboardingLoginAction(isOnboarding()),
            if (isOnboarding()){
                "onboarding_signup"
            }else{
                "tordetor_sign_up"
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loginViewModel = ViewModelProviders.of(this, viewModelFactory).get(LoginViewModel::class.java)
        // Every state the view model emits, including a loading state sent at login start, is
        // routed to onAuthStateChanged.
        loginViewModel.loginStateLive.observe(this, Observer { onAuthStateChanged(it) })

        // The attempt is tracked on each onCreate, so a recreated fragment tracks it again.
        loginViewModel.trackSigninAttempt(isOnboarding())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The forgot-password link is optional in the layout. When present it is made visible and
        // opens the account web page.
        view.findViewById<AppMediumTextView>(R.id.forgot_password)?.also {
            it.show()
            it.setOnClickListener {
                openForgottenPasswordPage()
            }
        }

        // During onboarding the switch-screen link is hidden. Otherwise it is relabelled to offer
        // account creation.
        if (isOnboarding()) {
            view.findViewById<AppMediumTextView>(R.id.go_to_other_screen).also {
                it.gone()
            }
        } else {
            view.findViewById<AppMediumTextView>(R.id.go_to_other_screen).also {
                it.text = getString(R.string.login_create_an_account)
            }
        }

        // Sign-in shows neither the agreement text nor the terms text.
        view.findViewById<AppRegularTextView>(R.id.agreeText).also {
            it.gone()
        }
        view.findViewById<AppRegularTextView>(R.id.termsTextView).also {
            it.gone()
        }

    }

    companion object {

        /**
         * Direction from sign-in to sign-up, carrying the onboarding flag forward.
         */
        fun onboardingLoginAction(isOnboarding: Boolean): NavDirections =
            LoginSigninFragmentDirections.actionLoginSigninFragmentToLoginSignupFragment(isOnboarding)

        /**
         * A global action, so any destination can open sign-in. Waiting for remote config is off
         * unless requested.
         */
        fun loginAction(isOnboarding: Boolean, shouldWaitFirebaseConfig: Boolean = false): NavDirections {
            return GlobalNavDirections.actionGlobalLoginSigninFragment(
                isOnboarding = isOnboarding,
                shouldWaitForFirebaseConfig = shouldWaitFirebaseConfig
            )

        }
    }

    /**
     * Opens the fixed account login page in a custom tab, tagged "Forgotten_Password_Web".
     */
    private fun openForgottenPasswordPage() {
        webUtils.openCustomTab(
            "https://www.betting-site.example/myaccount/login",
            "Forgotten_Password_Web"
        )
    }

}
