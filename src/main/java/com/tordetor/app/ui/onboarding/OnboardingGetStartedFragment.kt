/*
 * Runs the onboarding start screen: a looping intro video behind either a welcome-back header with
 * a login button, or a get-started button that animates into a bookmaker logo strip with a next
 * button leading to preferences. Bookmakers are requested in onCreate and again on every later
 * onStart, and each completed bookmaker state redraws the logo strip from the selected bookmakers.
 * The onboarding view model's message state drives the host loading calls and the get-started
 * button visibility. A first-render flag placed in the navigation arguments stops the first
 * onStart from reloading; onResume removes it, so only later starts reload.
 */
package com.tordetor.app.ui.onboarding

import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.app.auth.AuthBaseViewModel
import com.tordetor.app.ui.account.app.auth.LoginFragment
import com.tordetor.app.ui.account.bookmakers.BookmakersBaseFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.ViewState
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.Bookmakers
import androidx.core.view.MarginLayoutParamsCompat
import kotlinx.android.synthetic.main.fragment_onboarding_get_started.*
import kotlinx.android.synthetic.main.fragment_onboarding_small_bookmaker_logo_item.view.*

class OnboardingGetStartedFragment : BookmakersBaseFragment() {
    companion object {
        /**
         * Stored in the arguments bundle beside the generated navigation arguments, and read back
         * through isFirstRender.
         */
        private const val KEY_IS_FIRST_RENDER = "OnboardingGetStartedFragment.KEY_IS_FIRST_RENDER"

        val directions: NavDirections
            get() = OnboardingGetStartedFragmentDirections.actionToOnboardingPreferences()

        /**
         * The bundle is taken once and returned from getArguments, so the first-render flag added
         * to it is the one handed to navigation.
         */
        fun getFirstRenderDirections(showAuthRequired: Boolean = false): NavDirections {
            val navDirections = GlobalNavDirections.actionGlobalOnboardingGetStartedFragment(showAuthRequired)
            val args = navDirections.arguments.apply { putBoolean(KEY_IS_FIRST_RENDER, true) }
            return object : NavDirections {
                override fun getActionId(): Int = navDirections.actionId
                override fun getArguments(): Bundle = args
            }
        }
        
        private val TAG = javaClass.canonicalName
    }

    // Lazy, so the view model is fetched from a provider scoped to this fragment on first use.
    private val onboardingViewModel: OnboardingViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(OnboardingViewModel::class.java)
    }

    private val authBaseViewModel: AuthBaseViewModel by lazy {
        ViewModelProvider(this, viewModelFactory).get(AuthBaseViewModel::class.java)
    }

    // Read from the navigation arguments in onCreate, before onViewCreated passes it to
    // setupButtons.
    private var isWelcomeBack: Boolean = false
    // True until the get-started button is tapped. It outlives the view, so a re-created view
    // shows the bookmaker layout directly, and it also picks the tracking name.
    private var showGetStartedButton: Boolean = true

    // The true case is reached from the welcome-back login button, which passes true for
    // goToJalveDor.
    private fun trackingEventName(welcomeBack: Boolean): String =
        if (welcomeBack) "OCLogInClick"
        else alreadyHaveAccountEvent

    // Separates login taps made before the get-started layout is revealed from those made after
    // it.
    private val alreadyHaveAccountEvent: String
        get() =
            if (showGetStartedButton) "onboarding_already_have_account"
            else "onboarding_already_have_account_bestOddsScreen"

    // Only COMPLETED redraws, and it reads the selected bookmakers from the view model rather than
    // the state itself.
    private fun renderBookmakers(resource: ViewState) {
        if (resource.type == ViewStateType.COMPLETED) {
            showBookmakerLogos(bookmakersViewModel.getSelectedBookmakers()?.bookmakers)
        }
    }

    // The button is hidden and shown only while the get-started layout has not been revealed;
    // other state types change nothing.
    private fun handleGetStartedState(resource: ViewState) {
        when (resource.type) {
            ViewStateType.LOADING -> {
                resetHost()
                if (showGetStartedButton) {
                    getStartedButton.hide()
                }
            }

            ViewStateType.COMPLETED, ViewStateType.ERROR -> {
                goBack()
                if (showGetStartedButton) {
                    getStartedButton.show()
                }
            }

            else -> {}
        }
    }

    private fun setupButtons(rootView: View, isOnboardingComplete: Boolean, isWelcomeBack: Boolean) {
        if (isWelcomeBack) {
            welcome_back_header.show()
            getStartedButton.gone()
            login_green_button.show()
            login_text_button.gone()

            login_green_button.setOnClickListener {
                navigateToLoginFragmentAndTrackEvent(true)
            }
        } else {
            login_green_button.gone()
            // The text login link is offered only while onboarding is not yet complete.
            login_text_button.visibility =
                if (isOnboardingComplete) View.GONE else View.VISIBLE

            // The reveal animation is not replayed here, so the hidden views are made fully opaque
            // and visible directly.
            if (!showGetStartedButton) {
                showAllViews()
                showGetStartedLayout()
            }

            getStartedButton.setOnClickListener {
                trackEvent("onboarding_get_started")
                // Cleared before the animation so later loading states leave the button hidden and
                // the tracking name switches.
                showGetStartedButton = false

                OnboardingAnimator.animate(rootView)
            }

            login_text_button.setOnClickListener {
                navigateToLoginFragmentAndTrackEvent()
            }

            nextButton.setOnClickListener {
                trackEvent("onboarding_next")
                navigateToPreferences()
            }
        }
    }

    // False both when arguments are null and when the key is absent or already removed.
    private val isFirstRender: Boolean
        get() = arguments?.getBoolean(KEY_IS_FIRST_RENDER, false) ?: false

    private fun setupVideo() {
        // Builds an android.resource URI from the package name and the raw resource id.
        val videoPath = "android.resource://${activity?.packageName}/${R.raw.onboarding_intro}"
        video_intro.run {
            setVideoURI(Uri.parse(videoPath))
            // Looping is set on the MediaPlayer given to the prepared listener.
            setOnPreparedListener { mp ->
                video_intro.start()
                mp.isLooping = true
            }
        }
    }

    private fun setupToolbar() {
        toolbarHost?.run {
            setStatusBarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
            toolbar?.let { tintToolbarIcons(it, R.color.colorPrimary) }
        }
    }

    // isOnboarding is sent as the inverse of the auth view model's isNewUser.
    private fun navigateToLoginFragment(goToJalveDor: Boolean) {
        (activity as? BaseActivity)?.openScreen(
            GlobalNavDirections.actionGlobalLoginSigninFragment(
                isOnboarding = !authBaseViewModel.isNewUser,
                isWelcomeBack = goToJalveDor
            ),
            trackingName = "onboarding_signin"
        )
    }

    private fun navigateToLoginFragmentAndTrackEvent(goToJalveDor: Boolean = false) {
        trackEvent(trackingEventName(goToJalveDor))
        navigateToLoginFragment(goToJalveDor)
    }

    private fun navigateToPreferences() {
        (activity as? BaseActivity)?.navigate(
            direction = directions,
            trackingName = "Onboarding_Preferences"
        )

    }

    /** Alternately appends and prepends the items, so the first ones end up near the middle. */
    private fun reverseList(list: List<Bookmaker>?): List<Bookmaker> {
        // For example [A, B, C, D, E] builds [A], then [B, A], [B, A, C], [D, B, A, C] and finally
        // [D, B, A, C, E]; a null list yields an empty one.
        val reverseList = mutableListOf<Bookmaker>()
        var isFirst = true

        list?.forEach {
            if (isFirst.not()) {
                reverseList.add(0, it)
                isFirst = true
            } else {
                reverseList.add(it)
                isFirst = false
            }
        }
        return reverseList
    }

    private fun showAllViews() {
        getStartedSlogan.alpha = 1f
        getStartedSubtext.alpha = 1f
        bookmakerCountText.alpha = 1f
        bookmakerLogos.alpha = 1f
        nextButton.alpha = 1f
        logo.alpha = 1f
    }

    private fun showBookmakerLogos(bookmakerList: List<Bookmaker>?) {
        // A null or empty list leaves any logos already shown in place.
        if (bookmakerList.isNullOrEmpty()) return

        bookmakerCountText.run {
            // The count covers the whole list, including bookmakers without a thumbnail, which get
            // no logo.
            text = getString(R.string.onboarding_top_bookmakers, bookmakerList.size)
        }

        val inflater = LayoutInflater.from(requireContext())
        val reversedList = reverseList(bookmakerList)

        // Bookmakers reload on later starts, so old logos are removed first to keep them from
        // being added twice.
        if (reversedList.isNotEmpty() && bookmakerLogos.childCount != 0) {
            bookmakerLogos.removeAllViews()
        }

        reversedList.forEachIndexed { index, bookmaker ->
            if (bookmaker.thumbnailURL.isNullOrBlank().not()) {
                // Inflated with the strip as parent but not attached, so it gets the strip's
                // layout params before addView.
                val view = inflater.inflate(
                    R.layout.fragment_onboarding_small_bookmaker_logo_item,
                    bookmakerLogos,
                    false
                )

                imageService.loadUrl(
                    url = bookmaker.thumbnailURL,
                    imageView = view.bookmakerLogo
                )

                // Every logo after the first gets a 15 dp start margin converted to pixels, for
                // example 30 px at density 2.0.
                if (index != 0) {
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    MarginLayoutParamsCompat.setMarginStart(
                        params,
                        (15 * Resources.getSystem().displayMetrics.density).toInt()
                    )
                }

                bookmakerLogos.addView(view)
            }
        }
    }

    private fun showGetStartedLayout() {
        getStartedButton.gone()
        getStartedSlogan.show()
        getStartedSubtext.show()
        bookmakerCountText.show()
        bookmakerLogos.show()
        nextButton.show()
        logo.gone()
        getStartedButton.gone()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observed with the fragment as lifecycle owner in onCreate, so the observers stay across
        // view re-creation.
        bookmakersViewModel.uiState.observe(this) {
            renderBookmakers(it)
        }

        onboardingViewModel.message.observe(this) {
            handleGetStartedState(it)
        }


        // This is the first load; the first onStart skips its reload so the data is not requested
        // twice.
        bookmakersViewModel.getBookmakers()

        arguments?.let {
            isWelcomeBack = OnboardingGetStartedFragmentArgs.fromBundle(it).isWelcomeBack
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_onboarding_get_started, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Once the flag is gone, every later onStart reloads bookmakers and user preferences.
        clearFirstRenderArgument()
    }

    /** Reloads the data unless this is the first render. */
    override fun onStart() {
        super.onStart()
        if (isFirstRender.not()) {
            bookmakersViewModel.getBookmakers()
            onboardingViewModel.loadUserPreferences()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.toolbar?.run {
            // The activity toolbar and its parent are made transparent so the video fills the
            // screen.
            hide()
            setBackgroundColor(Color.TRANSPARENT)
            (parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
            toolbarHost?.applyToolbarElevation()
        }
        setupToolbar()
        setupVideo()
        // The completion flag from the view model decides whether the text login link is shown.
        setupButtons(view, onboardingViewModel.isOnboardingComplete(), isWelcomeBack)
    }

    override fun onStop() {
        // A deep link can leave this screen before loadUserPreferences completes; its loading
        // view would stay over the next screen, so it is hidden here.
        hideLoading()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun clearFirstRenderArgument() {
        arguments?.remove(KEY_IS_FIRST_RENDER)
    }
}
