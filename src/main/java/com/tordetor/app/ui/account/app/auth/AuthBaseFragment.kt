/*
 * Provides the shared base for the sign-in and sign-up screens. It inflates one layout, enables
 * the continue button once email and password both hold text, and offers Facebook and Google login
 * buttons shown according to flags read from the view model. onCreate reads the navigation
 * arguments, creates the view model and its state observer, and builds the text watchers.
 * onViewCreated then either waits for Firebase Remote Config or shows the form at once, and
 * onResume attaches the watchers. A social login hands its profile data to the view model; after
 * success, showSocialLoginSuccess fades in a banner and navigateAfterLogin picks the next screen.
 * Subclasses supply titles, texts, click handlers and the reaction to login state.
 */
package com.tordetor.app.ui.account.app.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.analytics.AnalyticsTracker
import app.log.Log
import app.login.social.SocialPlatform
import app.text.event.AnalyticsEvent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.bookmakers.onboarding.OnBoardingBookmakersFragment
import com.tordetor.app.ui.common.AppToolbar
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.main.home.HomeFragment
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumEditTextView
import com.tordetor.app.ui.views.text.AppRegularCheckBox
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.views.text.AppTextView
import com.tordetor.app.utils.common.DialogUtils

import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Subclasses implement only the abstract hooks at the bottom; the social login wiring, form setup
 * and navigation after login live here.
 */
abstract class AuthBaseFragment : BaseFragment() {

    /**
     * Assigned in onCreate and shared with subclasses; being lateinit, any use before onCreate
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var authBaseViewModel: AuthBaseViewModel

    /**
     * Filled from SignupFragmentArgs in onCreate when arguments exist. Without arguments, the
     * screen is treated as not onboarding, not returning, and waiting for remote config.
     */
    private var isOnboarding = false
    /**
     * Read together with isOnboarding in navigateAfterLogin, where a returning user always goes to
     * the home screen.
     */
    private var isReturning = false
    /**
     * Chooses the path in onViewCreated: true waits for the remote config fetch, false shows the
     * form immediately.
     */
    private var useRemoteConfig = true

    /**
     * Kept as fields so onResume can remove the same instance before adding it again.
     */
    private var emailWatcher: TextWatcher? = null
    private var passwordWatcher: TextWatcher? = null

    /**
     * Set just before a social login is passed to the view model. showSocialLoginSuccess reads it
     * to pick banner text and icon, and navigates straight away while it is still null.
     */
    private var selectedPlatform: SocialPlatform? = null

    // Facebook login
    private lateinit var facebookCallbackManager: CallbackManager

    companion object {
        /**
         * Read permissions requested by the Facebook button; the email permission is what lets the
         * Graph request return the email field.
         */
        private val PERMISSIONS = listOf("public_profile", "email")
    }

    /**
     * Runs when the "me" Graph request from setupFacebookLogin finishes. On a response error it
     * shows the shared connection error. Otherwise it takes token and user id from the SDK's
     * current access token and the names and email from the JSON, where optString turns a missing
     * field into an empty string. endSession is true only when onboarding with social login
     * enabled.
     */
    private fun facebookGraphCallback(jsonObject: JSONObject, response: GraphResponse) {
        if (response.error != null) {
            showSocialLoginError(SocialPlatform.Facebook)
        } else {
            // Uses the token the SDK holds as current rather than the LoginResult token passed to
            // the Graph request.
            val accessToken = AccessToken.getCurrentAccessToken()
            val token = accessToken.token
            val id = accessToken.userId

            val firstName = jsonObject.optString("first_name")
            val surname = jsonObject.optString("last_name")
            val email = jsonObject.optString("email")

            Log.debug("Facebook login email: $email firstName: $firstName lastName: $surname userId: $id")
            selectedPlatform = SocialPlatform.Facebook

            authBaseViewModel.socialLogin(email = email,
                userIdentifier = id,
                accessToken = token,
                firstName = firstName,
                surname = surname,
                socialPlatform = selectedPlatform!!,
                endSession = isSignupRequired()
            )
        }
    }

    /**
     * Hides the whole login container until fetchAndActivate completes, so the Facebook and Google
     * flags are read after activation. The listener ignores the task result, so the form appears
     * whether the fetch succeeded or failed.
     */
    private fun fetchRemoteConfigAndShow() {
        resetHost()
        val container = requireView().findViewById<ConstraintLayout>(R.id.login_container)
        container.gone()
        // Wait for [firebase remote config] so that we know if facebook or google
        // is enabled or disabled before showing facebook or google buttons
        FirebaseRemoteConfig.getInstance().fetchAndActivate().addOnCompleteListener(object : OnCompleteListener<Boolean> {
            override fun onComplete(ign: Task<Boolean>) {
                // The fetch can finish after the view is destroyed; view is then null and
                // requireView in showLoginForm would throw, so the callback returns early.
                if (view == null) { return }
                showLoginForm()
                onLoginScreenReady()
            }
        })
    }

    /**
     * Subclass hook, reached only on the remote config path once the form is visible; the direct
     * path in onViewCreated never calls it.
     */
    protected open fun onLoginScreenReady() { }

    private fun facebookSignupEvent() = AnalyticsEvent("onboarding_signup_click_facebook")
    private fun googleSignupEvent() = AnalyticsEvent("onboarding_signup_click_google")

    /**
     * Asks Google for an ID token issued for the web client id, plus the email, then starts the
     * account picker. The result returns through onActivityResult under request code 4723, so the
     * code here and the branch there must match. activity!! throws if the fragment is detached.
     */
    private fun startGoogleSignIn() {
        val signInOptionsBuilder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        signInOptionsBuilder.requestIdToken(getString(R.string.default_web_client_id))
        signInOptionsBuilder.requestEmail()
        val signInOptions = signInOptionsBuilder.build()
        val googleSignInClient = GoogleSignIn.getClient(activity!!, signInOptions)
        val signInIntent = googleSignInClient.signInIntent

        AnalyticsTracker.trackEvent(AnalyticsEvent("password_manager_attempted_log_in"))
        startActivityForResult(signInIntent, 4723)
    }

    /**
     * Opens the terms URL in a custom tab that pushes in from the right on open and fades on
     * close.
     */
    private fun openTermsPage() = webUtils.openCustomTab(resourceUtils.getString(R.string.terms_conditions_url), "Terms_And_Conditions",
        startEnterAnimation = R.anim.push_in_from_right,
        startExitAnimation = R.anim.push_out_to_left,
        closeEnterAnimation = android.R.anim.fade_in,
        closeExitAnimation = android.R.anim.fade_out)

    /**
     * Each call creates a new CallbackManager and registers it on the LoginManager singleton.
     * showLoginForm calls this every time it runs with Facebook enabled.
     */
    private fun setupFacebookLogin() {

        // listen for login callbacks - i.e. when Facebook calls us back after
        // opening the app
        facebookCallbackManager = CallbackManager.Factory.create()
        LoginManager.getInstance().registerCallback(facebookCallbackManager, object : FacebookCallback<LoginResult> {
            // A cancel shows the same error message as a failure.
            override fun onCancel() {
                Log.debug("Facebook login canceled")
                showSocialLoginError(SocialPlatform.Facebook)
            }

            override fun onError(e: FacebookException) {
                Log.errorThrowable(e)
                showSocialLoginError(SocialPlatform.Facebook)
            }

            override fun onSuccess(result: LoginResult?) {
                // A null result or a missing token is dropped silently: no Graph request is made
                // and no error is shown.
                if (result != null && result.accessToken != null) {

                    // get access token
                    val accessToken = result.accessToken

                    // construct request to get basic information
                    val request = GraphRequest.newMeRequest(accessToken) { obj, response -> facebookGraphCallback(obj, response) }
                    val parameters = Bundle()
                    // Limits the Graph response to the three fields that facebookGraphCallback
                    // reads.
                    parameters.putString("fields", "first_name,last_name,email")
                    request.parameters = parameters
                    request.executeAsync()
                }
            }
        })

        // set similar behaviour for facebook button
        val facebookCustomButton = requireView().findViewById<MaterialButton>(R.id.connect_with_facebook)
        facebookCustomButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AnalyticsTracker.trackEvent(facebookSignupEvent())
                // Passing the fragment sends the login result to this fragment's onActivityResult,
                // whose else branch forwards it to facebookCallbackManager.
                LoginManager.getInstance().logInWithReadPermissions(this@AuthBaseFragment, PERMISSIONS)
            }
        })
    }

    /**
     * Signs into Firebase with the Google ID token as the credential and no access token; the
     * returned Task is not observed, so its outcome has no effect on this screen.
     */
    private fun signInWithGoogleToken(token: String?) {
        val firebaseCredential = GoogleAuthProvider.getCredential(token, null)
        FirebaseAuth.getInstance().signInWithCredential(firebaseCredential)
    }

    /**
     * Uses the green bordered background for non-blank text and plain grey otherwise; a null view
     * is ignored. A field holding only spaces turns grey here, while updateSubmitButton, which
     * checks isNotEmpty, still counts it as filled.
     */
    private fun setFieldBackground(v: View?, completedCorrectly: Boolean) {
        if (v != null) {
            val resId = if (completedCorrectly) R.drawable.rounded_corner_border_green_background_grey
                        else R.drawable.rounded_corner_header_grey

            v.background = ContextCompat.getDrawable(requireContext(), resId)
        }
    }

    /**
     * Shows the container and calls goBack, then shows or hides each social button from the view
     * model flags. It then sets the continue button, the terms checkbox text, the clickable terms
     * link and the forgot-password click; optional views looked up with ?.also are skipped when
     * missing.
     */
    private fun showLoginForm() {
        val container = requireView().findViewById<ConstraintLayout>(R.id.login_container)
        container.show()

        goBack()

        // On the remote config path, this read happens after fetchAndActivate has completed.
        val isFacebookEnabled = authBaseViewModel.isFacebookEnabled()
        if (isFacebookEnabled) {
            val facebookCustomButton = requireView().findViewById<MaterialButton>(R.id.connect_with_facebook)
            facebookCustomButton.show()

            setupFacebookLogin()
        } else {
            val facebookCustomButton = requireView().findViewById<MaterialButton>(R.id.connect_with_facebook)
            facebookCustomButton.gone()
        }


        val isGoogleEnabled = authBaseViewModel.isGoogleEnabled()
        if (isGoogleEnabled) {
            val googleCustomButton = requireView().findViewById<MaterialButton>(R.id.connect_with_google)
            googleCustomButton.show()

            requireView().findViewById<MaterialButton>(R.id.connect_with_google).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    AnalyticsTracker.trackEvent(googleSignupEvent())
                    startGoogleSignIn()
                }
            })
        } else {
            val googleCustomButton = requireView().findViewById<MaterialButton>(R.id.connect_with_google)
            googleCustomButton.gone()
        }

        // Sets the initial enabled state from the current field text, because the watchers are
        // attached only later in onResume.
        updateSubmitButton()

        // setup continue button
        val continueButton = requireView().findViewById<AppMediumButton>(R.id.continue_button)
        continueButton?.also {
            continueButton.setText(getButtonText())
            continueButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onContinueClick()
                }
            })
        }

        // setup terms
        val tarms = requireView().findViewById<AppRegularCheckBox>(R.id.terms_checkbox)
        tarms?.also {
            tarms.text = getTermsText()
        }

        // set terms and conditions text
        var termsConditionsStringBuilder: SpannableStringBuilder? = null
        // The span runs from 0 to text.length, so the whole sentence is one link.
        val text = getString(R.string.login_signup_terms_terms_and_conditions)
        termsConditionsStringBuilder = SpannableStringBuilder(text)
        val termsAndConditionsClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openTermsPage()
            }
        }
        termsConditionsStringBuilder!!.setSpan(termsAndConditionsClickableSpan, 0, text.length, 0)
        val termsConditionsTextView = requireView().findViewById<AppRegularTextView>(R.id.terms_and_conditions_text)
        termsConditionsTextView?.also {
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            termsConditionsTextView.movementMethod = LinkMovementMethod.getInstance()
            termsConditionsTextView.findViewById<AppRegularTextView>(R.id.terms_and_conditions_text).setText(termsConditionsStringBuilder, TextView.BufferType.SPANNABLE)
        }

        // Forgot password
        val forgotPassword = requireView().findViewById<AppTextView>(R.id.forgot_password)
        forgotPassword?.also {
            forgotPassword.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onForgotPasswordClick()
                }
            })
        }
    }

    /**
     * Only creates the watchers; onResume attaches them. Each afterTextChanged recolours its own
     * field and reruns updateSubmitButton, which reads both fields, so typing in either field can
     * enable the button.
     */
    private fun setupTextWatchers() {
        // Create email validation watchers
        emailWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Update background
                setFieldBackground(requireView().findViewById(R.id.email), s.toString().isNotBlank())
                // Enable/disable submit button
                updateSubmitButton()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }

        // Create password validation watchers
        passwordWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Update background
                setFieldBackground(requireView().findViewById(R.id.password), s.toString().isNotBlank())
                // Enable/disable submit button
                updateSubmitButton()
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }
    }

    /**
     * Formats the message with the enum name, for example Facebook or Google, and routes it
     * through the view model's showError.
     */
    private fun showSocialLoginError(platform: SocialPlatform) {
        val message = getString(R.string.social_login_unable_to_connect, platform.name)
        authBaseViewModel.showError(message)
    }

    /**
     * Does nothing unless the host is a BaseActivity with a toolbar. The back arrow is tinted
     * brandGreen and the toolbar uses white text and icons.
     */
    private fun setToolbarTitle(title: String) {
        (activity as? BaseActivity)?.let { activity ->
            val color = ContextCompat.getColor(requireContext(), R.color.brandGreen)
            activity.toolbar?.let { toolbar ->
                toolbar.setNavIconAsArrow(getActivity(), color, colorMode = AppToolbar.TextAndIconsColor.WHITE)
                toolbar.updateSingleTitle(title = title)
            }
        }
    }


    /**
     * The button is enabled only when both fields are non-empty, and drawn at half alpha when
     * disabled. For example, email "a" with an empty password gives disabled at alpha 0.5. The
     * email and password views are assumed present; the button lookup is not.
     */
    private fun updateSubmitButton() {
        val emailText = requireView().findViewById<AppMediumEditTextView>(R.id.email).text
        val passwordText = requireView().findViewById<AppMediumEditTextView>(R.id.password).text
        val isEnabled = (emailText?.isNotEmpty() == true) && (passwordText?.isNotEmpty() == true)

        requireView().findViewById<AppMediumButton>(R.id.continue_button)?.also {
            it.isEnabled = isEnabled
            it.alpha = if (isEnabled) 1.0f else 0.5f
        }
    }

    // Whether a social login should sign the user up
    fun isSignupRequired(): Boolean = isOnboarding && authBaseViewModel.isSocialEnabled()

    /// Returns true or false depending if we are coming from onboarding or not
    protected fun isOnboarding(): Boolean = isOnboarding

    /// called after the login was successful
    fun showSocialLoginSuccess() {
        // Called after a successful login: sets the success title, then shows the platform banner
        // or navigates directly.
        val title = getString(R.string.social_login_success_title)
        setToolbarTitle(title)

        // hide scroll view but not the container
        val scrollView = requireView().findViewById<ScrollView>(R.id.login_scroll_view)
        scrollView.gone()

        goBack()

        // show social login container
        val platform = selectedPlatform
        // With no social platform recorded, the banner is skipped and navigation happens at once.
        if (platform != null) {
            val container = requireView().findViewById<ConstraintLayout>(R.id.social_login_success_container)
            container.show()

            // set title
            val tvTitle = requireView().findViewById<AppRegularTextView>(R.id.social_text)
            // Inserts the platform's enum name into the success text.
            tvTitle.text = resources.getString(R.string.social_login_success_text, platform.name)

            // set platform icon
            when (platform) {
                SocialPlatform.Google -> {
                    requireView().findViewById<ImageView>(R.id.social_icon).setImageResource(R.drawable.ic_google_circle)
                }
                SocialPlatform.Facebook -> {
                    requireView().findViewById<ImageView>(R.id.social_icon).setImageResource(R.drawable.facebook_logo_rounded)
                }
                else -> {}
            }

            // animate in
            val anim: Animation = AlphaAnimation(0.0f, 1.0f)
            // A fade from transparent to opaque over 500 ms. Navigation starts 500 ms after it
            // ends, roughly one second after the banner begins to appear.
            anim.interpolator = DecelerateInterpolator()
            anim.duration = 500

            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    // wait 500ms and continue with whatever to the next step
                    val handler = Handler()
                    // Handler() binds to the calling thread's looper, and animation callbacks run
                    // on the UI thread, so navigateAfterLogin runs there too.
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            navigateAfterLogin()
                        }
                    }, 500)
                }

                override fun onAnimationRepeat(animation: Animation?) { }
                override fun onAnimationStart(animation: Animation?) { }
            })

            // Looks up the same success container again to attach and start the fade.
            val container2 = requireView().findViewById<ConstraintLayout>(R.id.social_login_success_container)
            container2.animation = anim
            anim.start()
        } else {
            navigateAfterLogin()
        }
    }

    /**
     * Navigates only when the host is MainActivity; any other host leaves the screen unchanged.
     */
    fun openOnboarding() {
        (activity as? MainActivity)?.apply {
            val destination = OnBoardingBookmakersFragment.newInstance()
            navigateToDestination(destination, "Onboarding")
        }
    }

    fun openHome() {
        (activity as? MainActivity)?.apply {
            val destination = HomeFragment.newInstance()
            navigateToDestination(destination, "Homescreen")
        }
    }

    /**
     * Calls goBack, then picks a route. Sign-up required and not returning presses back on the
     * toolbar host. Onboarding and not returning opens bookmaker onboarding. Every other case
     * opens home. For example, onboarding with social disabled and not returning makes
     * isSignupRequired false, so openOnboarding runs; isReturning true always leads to openHome.
     */
    fun navigateAfterLogin() {
        goBack()

        if (isSignupRequired() && !isReturning){
            toolbarHost?.onBackPressed()
        }else {
            if (isOnboarding && !isReturning) {
                openOnboarding()
            } else {
                openHome()
            }
        }
    }

    /**
     * Open so subclasses can replace it. The dialog receives the activity through a WeakReference,
     * and nothing is shown while the fragment is detached.
     */
    open fun showErrorDialog(message: String) {
        activity?.let {
            val activityRef = WeakReference<Activity>(it)
            DialogUtils.showTextDialog(
                activity = activityRef,
                isError = true,
                message = message,
                positiveButtonText = getString(R.string.ok_dialog)
            )
        }
    }

    /////////////////////////////////////////////////////////////////////
    //                          Life Cycle                            //
    ////////////////////////////////////////////////////////////////////
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs once the activity exists, so the toolbar can take the subclass's screen title.
        setToolbarTitle(getScreenTitle())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 4723 identifies the Google sign-in started in startGoogleSignIn. Every
        // other code goes to the Facebook callback manager, and super is called afterwards in both
        // cases.
        when (requestCode) {
            4723 -> {
                // Null intent data yields no result, so nothing happens and no error is shown;
                // only an unsuccessful result shows the error.
                val result = data?.let { Auth.GoogleSignInApi.getSignInResultFromIntent(it) }
                result?.let {
                    if (result.isSuccess) {
                        result.signInAccount?.let { account ->
                            // save type
                            selectedPlatform = SocialPlatform.Google

                            // get params
                            val email = account.email ?: ""
                            val password = account.idToken ?: ""
                            // userId and password both take the ID token; a null becomes an
                            // empty string, so socialLogin always receives non-null strings.
                            val userId = account.idToken ?: ""
                            val firstName = account.givenName ?: ""
                            val surname = account.familyName ?: ""

                            // selectedPlatform was assigned just above, so the !! here reads that
                            // Google value.
                            authBaseViewModel.socialLogin(email = email, userIdentifier = userId, accessToken = password, firstName = firstName, surname = surname, socialPlatform = selectedPlatform!!, endSession = isSignupRequired())
                            // This passes the raw ID token, not the empty-string fallback used
                            // above, so the Firebase credential can get a null token.
                            signInWithGoogleToken(account.idToken)
                        }
                    } else {
                        showSocialLoginError(SocialPlatform.Google)
                    }
                }
            }
            else -> {
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // In order, onCreate gets the view model from the factory scoped to this fragment,
        // observes login state, colours the status bar, reads arguments and builds the watchers.
        super.onCreate(savedInstanceState)

        // view model
        authBaseViewModel = ViewModelProviders.of(this, viewModelFactory).get(AuthBaseViewModel::class.java)
        // Observes with the fragment as lifecycle owner rather than the view, so one observer
        // serves across view recreation; every state is passed to the subclass's
        // onAuthStateChanged.
        authBaseViewModel.loginStateLive.observe(this, object : Observer<ViewState> {
            override fun onChanged(state: ViewState) {
                onAuthStateChanged(state)
            }
        })

        toolbarHost?.setStatusBarColor(resourceUtils.getColor(R.color.brandGreen))
        toolbarHost?.setStatusBarIconsColor(resourceUtils.getColor(R.color.brandGreen))

        // set base parameters
        arguments?.let {

            // Parsed only when an arguments bundle exists; otherwise the field defaults stay in
            // place.
            SignupFragmentArgs.fromBundle(it).let { arguments ->
                isOnboarding = arguments.isOnboarding
                isReturning = arguments.isWelcomeBack
                useRemoteConfig = arguments.shouldWaitForFirebaseConfig
            }
        }

        // Setup text watchers
        setupTextWatchers()
    }

    /**
     * The superclass result is discarded; every subclass gets the fragment_signup layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_signup, container, false)
    }

    /**
     * Hides the soft keyboard when the view is torn down, provided the host is a BaseActivity.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        (activity as? BaseActivity)?.hideKeyboard()
    }

    /**
     * Removing before adding keeps one copy of each watcher per view. Without the removal, each
     * return to this screen would add another copy and afterTextChanged would run several times
     * per edit. The button is then rechecked against text that may have changed.
     */
    override fun onResume() {
        super.onResume()

        // Re-add text watchers every time we get back here and
        // recheck the text
        val emailView = requireView().findViewById<AppMediumEditTextView>(R.id.email)
        emailView.removeTextChangedListener(emailWatcher)
        emailView.addTextChangedListener(emailWatcher)

        val passwordView = requireView().findViewById<AppMediumEditTextView>(R.id.password)
        passwordView.removeTextChangedListener(passwordWatcher)
        passwordView.addTextChangedListener(passwordWatcher)

        updateSubmitButton()
    }

    /**
     * With useRemoteConfig, the form waits for the fetch and then calls onLoginScreenReady;
     * otherwise it is shown immediately and that hook is never called.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // fecth remote config for login configuration
        if (useRemoteConfig) {
            fetchRemoteConfigAndShow()
        }else {
            showLoginForm()
        }
    }

    // Must be implemented by child class
    abstract fun getScreenTitle(): String
    /**
     * Label set on the continue button in showLoginForm.
     */
    abstract fun getButtonText(): String
    /**
     * Text for the terms checkbox, set when the checkbox exists in the layout.
     */
    abstract fun getTermsText(): String

    /**
     * Runs from the continue button, which is enabled only while email and password are both
     * non-empty.
     */
    abstract fun onContinueClick()
    /**
     * Receives every ViewState emitted by the view model's loginStateLive.
     */
    abstract fun onAuthStateChanged(state: ViewState)
    /**
     * Called when the forgot-password text is tapped, if that view is in the layout.
     */
    abstract fun onForgotPasswordClick()
}
