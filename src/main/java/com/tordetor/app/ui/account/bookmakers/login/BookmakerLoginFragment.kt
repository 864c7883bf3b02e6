/*
 * Shows a login form for one bookmaker, chosen by the navigation argument, and reacts to the view
 * model's two state streams. On creation it gives the bookie to the view model, starts loading the
 * bookmaker detail, and observes login state for the fragment's whole lifetime. Detail state is
 * observed once per view; when it completes, bindBookmaker brands the screen and attaches the
 * click and text listeners. Sign-in can only be sent after that binding, because the click
 * listener is attached there and acts only once the text watcher sets signInEnabled. Login results
 * show a spinner, then either navigate away and refresh bookmakers, or show a dialog or error
 * message.
 */
package com.tordetor.app.ui.account.bookmakers.login

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.model.BookmakerCode
import app.banner.CampaignType
import app.analytics.events.JalvedorEventTracker
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.ui.account.bookmakers.BookmakersBaseFragment
import com.tordetor.app.ui.jalvedor.JalvedorFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.views.GamblingView

import com.tordetor.app.ui.web.WebFragment
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.domain.model.bookmaker.BookmakerCredentials
import com.tordetor.domain.model.bookmaker.BookmakerDetail
import com.tordetor.domain.model.bookmaker.LoginResult
import kotlinx.android.synthetic.main.fragment_bookmaker_login.*
import java.lang.ref.WeakReference

class BookmakerLoginFragment : BookmakersBaseFragment() {

    companion object {
        /**
         * Builds the global action with the bookmaker code and three flags; each flag defaults to
         * false, so callers pass only the ones they need.
         */
        fun createNavigation(
            bookmakerCode: String,
            navigatedToFromBlockedJalvedor: Boolean = false,
            showPasswordManager: Boolean = false,
            fromManageAccount: Boolean = false,
        ) = GlobalNavDirections.actionGlobalBookmakerLoginFragment(bookmakerCode,
            navigatedToFromBlockedJalvedor, showPasswordManager, fromManageAccount)
    }

    private lateinit var bookmakerLoginViewModel: BookmakerLoginViewModel

    /**
     * Written only by the text watcher in bindBookmaker and read by the click listener and
     * setSignInButtonColor; it starts false, so the button is grey and ignores taps until both
     * fields qualify.
     */
    private var signInEnabled = false

    private val args: BookmakerLoginFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bookmakerLoginViewModel = ViewModelProviders.of(this, viewModelFactory).get(BookmakerLoginViewModel::class.java)
        // The login observer is tied to the fragment lifecycle rather than the view's, so it is
        // registered once per fragment and not on each view recreation.
        bookmakerLoginViewModel.loginState.observe(this, Observer<ViewState> {
            handleLoginResult(it)
        })

        bookmakerLoginViewModel.bookie = args.bookie
        bookmakerLoginViewModel.loadBookmakerDetail()

        // toolbarHost may be null, in which case nothing is reset.
        if (args.showPasswordManager) {
            toolbarHost?.resetPasswordManager()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_bookmaker_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The detail observer follows the view lifecycle, so each new view is bound again.
        bookmakerLoginViewModel.bookmakerDetailState.observe(viewLifecycleOwner, Observer<ViewState> {
            dispatchDetailState(it)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? BaseActivity)?.hideKeyboard()
    }

    override fun onStop() {
        super.onStop()
        (activity as? BaseActivity)?.hideKeyboard()
    }

    /**
     * COMPLETED and ERROR both call goBack before acting. Null data binds nothing, and data of
     * another type makes the cast throw a ClassCastException.
     */
    private fun dispatchDetailState(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.LOADING -> resetHost()
            ViewStateType.COMPLETED -> {
                goBack()
                viewState.data?.let { bindBookmaker(it as BookmakerDetail) }
            }
            ViewStateType.ERROR -> {
                goBack()
                handleError(viewState)
            }
        }
    }

    /**
     * Chooses the message in priority order: a server error always shows the no-connection text
     * even if a message exists; a null or blank message such as "   " shows the generic reason;
     * otherwise the error's own text is shown.
     */
    private fun handleError(viewState: ViewState) {
        if (viewState.isServerError) {
            showErrorMessage(R.string.no_internet_connection_description)
        } else if (viewState.error?.message.isNullOrBlank()) {
            showErrorMessage(R.string.app_generic_error_reason)
        } else {
            showMessage(viewState.error?.message)
        }
    }

    /**
     * LOADING shows the spinner, and both later states dismiss it first. Data is matched against
     * the four LoginResult objects; null or any other value matches no branch, so only the
     * dismissal happens.
     */
    private fun handleLoginResult(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.LOADING -> {
                showLoadingSpinner(R.string.bookmaker_login_now_spinner)
            }
            ViewStateType.COMPLETED -> {
                dismissLoadingDialog()
                when (viewState.data) {
                    LoginResult.SuccessResult -> {
                        // Navigation is started before refreshBookmakers is called.
                        navigateAfterLogin()
                        bookmakerUpdateViewModel.refreshBookmakers()
                    }
                    LoginResult.FailureResult -> showVerificationNeededDialog()
                    LoginResult.LoadingResult -> showErrorMessage(R.string.bookmaker_login_error)
                    LoginResult.PendingResult -> showErrorMessage(R.string.bookmaker_login_locked_account_error)
                }

            }
            ViewStateType.ERROR -> {
                dismissLoadingDialog()
                handleError(viewState)
            }
        }
    }

    /**
     * Has three exits: from the blocked jalvedor it opens the jalvedor; from manage account it
     * pops back to and including bookmaker_logged_out_fragment; otherwise it pops only this
     * screen. The password-manager return to root runs only in the last two.
     */
    private fun navigateAfterLogin() {
        // The code comes from the loaded detail, so it is null if no detail is held.
        trackingUtils.trackManualBookieLogin(bookmakerLoginViewModel.bookmakerDetail?.bookmakerCode)
        // Popping up to blocked_jalvedor_fragment inclusive removes the blocked screen, so Back
        // from the jalvedor does not return to it.
        if (args.navigatedToFromBlockedJalvedor) {
            val options = NavOptions.Builder()
                .setPopUpTo(R.id.blocked_jalvedor_fragment, true)
                .build()

            val nav = JalvedorFragment.directions()
            (activity as? BaseActivity)?.openNavigation(nav, "Jalvedor", navOptions = options)
        } else {
            if (args.fromManageAccount) {
                findNavController().popBackStack(R.id.bookmaker_logged_out_fragment, true)
            } else {
                findNavController().popBackStack()
            }
            // The password-manager return to root only applies when the user did not come from the
            // blocked jalvedor.
            if (args.showPasswordManager) {
                toolbarHost?.goBackToRoot()
            }
        }
    }

    private fun setSignInButtonColor(brandColor: Int) {
        val signInButton: Button = signin
        // The button background must be a GradientDrawable or this cast throws. The brand color is
        // used when enabled, lightGrey otherwise.
        val signInDrawable = signInButton.background as GradientDrawable
        val fillColor = if (signInEnabled) {
            brandColor
        } else {
            ResourcesCompat.getColor(resources, R.color.lightGrey, context?.theme)
        }
        signInDrawable.setColor(fillColor)
    }

    private fun bindBookmaker(bookmakerDetail: BookmakerDetail) {
        // A brand color string that Color.parseColor cannot read throws, and the rest of the
        // binding does not run.
        val brandColor: Int = Color.parseColor(bookmakerDetail.bookmaker.brandColor)
        (activity as? BaseActivity)?.toolbar?.apply {
            setLogoLeft(bookmakerDetail.bookmaker.logoURL, imageService = imageService)
            setNavIconAsHamburger(activity, brandColor)
        }

        signin.apply {
            setOnClickListener {
                // Taps are ignored while signInEnabled is false. The credentials are read from the
                // fields at tap time, and keepCredentials falls back to false when the checkbox is
                // absent.
                if (signInEnabled) {
                    val request = BookmakerCredentials(
                        bookmakerCode = bookmakerDetail.bookmaker.bookmakerCode,
                        email = etUsername?.text.toString(),
                        password = etPassword?.text.toString(),
                        keepCredentials = keep?.isChecked ?: false)
                    bookmakerLoginViewModel.login(request)
                }
            }
        }

        forgot.apply {
            // The link is hidden when the URL is null or blank, and the click handler checks for
            // null again before opening it.
            visibility = if (bookmakerDetail.bookmaker.forgottenPasswordURL.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            setOnClickListener {
                bookmakerDetail.bookmaker.forgottenPasswordURL?.let {
                    val nav = WebFragment.createArgs(
                        title = bookmakerDetail.bookmaker.bookmakerName,
                        url = it,
                    )
                    (activity as? BaseActivity)?.openNavigation(nav, "Bookmaker_Forgotten_Password_Web")
                }
            }
        }
        signup.setTextColor(brandColor)
        signup.apply {
            visibility = if (bookmakerDetail.bookmaker.signupURL.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            setOnClickListener {
                bookmakerDetail.bookmaker.signupURL?.let {
                    // The new-customers offer is tracked before the signup page opens.
                    JalvedorEventTracker.trackNewCustomersOffer(bookmakerDetail.bookmaker.bookmakerCode,
                        null, false, null, "bookie-login-screen", null, CampaignType.SU.name)
                    val nav = WebFragment.createArgs(
                            title = bookmakerDetail.bookmaker.bookmakerName,
                            url = it,)
                    (activity as? BaseActivity)?.openNavigation(nav, "Bookmaker_Signup_Web")
                }
            }
        }
        // backgroundTintList can only be set from Lollipop onward, so older devices keep the
        // default checkbox tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null) {
            val checkBox: CheckBox = keep
            checkBox.backgroundTintList = ColorStateList.valueOf(brandColor)
        }

        // The default hints are set on every bind and then overridden for SK (a PIN) or VC (email
        // or username).
        text_email.hint = context?.getString(R.string.bookmaker_login_username)
        text_password.hint = context?.getString(R.string.bookmaker_login_password)
        if (BookmakerCode.SK.name == bookmakerDetail.bookmaker.bookmakerCode) {
            text_password.hint = context?.getString(R.string.bookmaker_login_pin)
            // The PIN is entered as a hidden numeric value
            val passwordView: EditText? = etPassword
            // The two flags combine into a numeric keypad whose digits are masked.
            passwordView?.inputType = InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_VARIATION_PASSWORD
        } else if (BookmakerCode.VC.name == bookmakerDetail.bookmaker.bookmakerCode) {
            text_email.hint = context?.getString(R.string.bookmaker_login_email_username)
        }

        // One watcher is shared by both fields, so an edit to either re-checks the rule: username
        // non-empty and password at least two characters. For example, with username "a", the
        // password "1" gives false and a grey button, while "12" gives true and the brand color.
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                signInEnabled = if (!TextUtils.isEmpty(etUsername?.text) &&
                        !TextUtils.isEmpty(etPassword?.text) &&
                        etPassword?.text.toString().length > 1) {
                    true
                } else {
                    false
                }
                setSignInButtonColor(brandColor)
            }
        }
        etUsername?.addTextChangedListener(textWatcher)
        etPassword?.addTextChangedListener(textWatcher)

        // The watcher fires only on edits, so this sets the starting color; it is grey unless
        // signInEnabled is already true.
        setSignInButtonColor(brandColor)
        // requireView throws if there is no view; this runs from the observer bound to
        // viewLifecycleOwner, so a view exists at this point.
        requireView().findViewById<GamblingView>(R.id.layout_gambling).populate(bookmakerDetail.bookmaker, requireActivity())
    }

    private fun showVerificationNeededDialog() {
        // No dialog is shown when the fragment has no activity. The positive action opens the
        // signup page from the view model's detail, or an empty URL when none is held. Cancel does
        // nothing.
        activity?.let { activity ->
            DialogUtils.showTextDialog(
                    WeakReference(activity),
                    false,
                    getString(R.string.bookmaker_login_bookmaker_verification_needed),
                    getString(R.string.bookmaker_login_bookmaker_verification_needed_detail),
                    getString(R.string.bookmaker_login_bookmaker_verification_needed_action),
                    {
                        val nav = WebFragment.createArgs(
                                title = getString(R.string.bookmaker_login_verification_needed),
                                url = bookmakerLoginViewModel.bookmakerDetail?.signupURL ?: "",)
                        (this@BookmakerLoginFragment.activity as? BaseActivity)?.openNavigation(nav, "Bookmaker_Signup_Web")
                        // Returned because the action lambda must produce Unit.
                        Unit
                    },
                    getString(R.string.app_cancel),
                    {})

        }
    }
}
