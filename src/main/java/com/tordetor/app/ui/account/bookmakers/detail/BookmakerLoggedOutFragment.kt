/*
 * Shows a bookmaker's branded screen with a login button and a forget-account button. The
 * bookmaker code comes from the navigation arguments and is looked up through bookmakersViewModel,
 * which drives the toolbar logo, the nav icon and the brand colour. Confirming the forget-account
 * dialog calls the fragment-scoped view model. The view model's state then comes back through
 * stateLiveData to handleViewState, which shows loading, leaves the screen on completion or
 * reports errors.
 */
package com.tordetor.app.ui.account.bookmakers.detail

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.tordetor.app.R
import com.tordetor.app.common.BookmakerColors
import com.tordetor.app.common.TypefaceCache
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.ResourceLookup
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.app.auth.LoginFragment
import com.tordetor.app.ui.account.bookmakers.BookmakersBaseFragment
import com.tordetor.app.ui.common.AppToolbar
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.domain.model.bookmaker.Bookmaker
import app.navigation.actions.GlobalNavDirections
import app.analytics.AnalyticsTracker
import app.version.BookmakerLauncher
import app.text.event.AnalyticsEvent

class BookmakerLoggedOutFragment : BookmakersBaseFragment() {

    companion object BookmakerLoggedOutFragmentCompanion {
        /**
         * Packs the bookmaker code and the blocked-jalvedor flag into the global navigation action
         * for this screen.
         */
        fun buildDirections (bookmakerCode : String, navigatedToFromBlockedJalvedor : Boolean) : NavDirections {
            return GlobalNavDirections.actionGlobalBookmakerLoggedOutFragment(bookmakerCode, navigatedToFromBlockedJalvedor)
        }
    }

    private val args : BookmakerLoggedOutFragmentArgs by navArgs()
    private lateinit var bookmakerLoggedOutViewModel: BookmakerLoggedOutViewModel
    /**
     * Set only by bindBookmaker, and stays null when there is no code or the lookup finds nothing.
     * The click handlers read it at tap time.
     */
    private var bookmaker: Bookmaker? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observer is bound to the fragment's lifecycle, not the view's, and is registered
        // once per fragment instance in onCreate.
        bookmakerLoggedOutViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(BookmakerLoggedOutViewModel::class.java)
        bookmakerLoggedOutViewModel.stateLiveData.observe(this, Observer { handleViewState(it) })
    }

    /**
     * COMPLETED calls goBack and then navigateUp, so a finished forget-account request closes this
     * screen. ERROR also calls goBack first and then picks between the no-connection view and a
     * message.
     */
    private fun handleViewState(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.LOADING -> {
                showLoading()
                resetHost()
            }
            ViewStateType.COMPLETED -> {
                goBack()
                findNavController().navigateUp()
            }
            ViewStateType.ERROR -> {
                goBack()
                if (viewState.isServerError) {
                    showNoConnection()
                } else {
                    // A null error, a null message or a message of only spaces all fall back to
                    // the generic no-internet text. Any other message is shown as it is.
                    if (viewState.error?.message.isNullOrBlank()) {
                        showErrorMessage(R.string.no_internet_connection_description)
                    } else {
                        showMessage(viewState.error?.message)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_bookmaker_logged_out, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The empty title and the hamburger icon are set first. bindBookmaker swaps the icon for a
        // brand-coloured arrow once a code is present.
        toolbarHost?.toolbar?.run {
            setToolbarReceipt(activity, "")

            setNavIconAsHamburger(activity)
        }

        bindBookmaker()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindBookmaker() {
        // With no code the method returns early and leaves the hamburger icon and the layout's own
        // colours. If the code is present but the lookup returns null, the else branch below runs
        // and uses the default colour.
        args.bookieCode?.run {
            bookmaker = bookmakersViewModel.getBookmaker(this)
        } ?: return

        val whiteColor = ResourcesCompat.getColor(resources, R.color.white, requireContext().theme)

        // Code "OC" gets the app's own logo drawable and the default colour. Any other bookmaker
        // gets its logo URL and its parsed brandColor, so "#1A2B3C" becomes that colour and a null
        // brandColor gives the default. A string Color.parseColor cannot read makes it throw.
        val brandColor : Int = if (bookmaker?.bookmakerCode == "OC") {
            toolbarHost?.toolbar?.setCenteredLogoRes(R.drawable.ic_tordetor, imageService)

            getDefaultColor()
        } else {
            toolbarHost?.toolbar?.setCenteredLogo(bookmaker?.logoURL, imageService)

            bookmaker?.brandColor?.run {
                Color.parseColor(this)
            } ?: getDefaultColor()
        }

        toolbarHost?.toolbar?.setNavIconAsArrow(activity, brandColor, 1.0f, AppToolbar.TextAndIconsColor.WHITE)
        requireView().findViewById<ConstraintLayout>(R.id.brandBackground).setBackgroundColor(brandColor)

        val loginBtn = requireView().findViewById<AppCompatButton>(R.id.loginButton)
        loginBtn.run {
            // styleButton adds a touch listener but does not consume events, so the click listener
            // below still fires.
            styleButton(this, brandColor, whiteColor)
            setOnClickListener {
                // Copying the field into a local allows the smart cast and keeps one snapshot for
                // the whole call.
                val bookmakerCurrent = bookmaker
                if (bookmakerCurrent != null && bookmakerCurrent.bookmakerCode != "OC") {
                    AnalyticsTracker.trackEvent(AnalyticsEvent("bookie_log_in_row_click"))
                    with(BookmakerLauncher) {
                        activity.openBookmakerLogin(
                            bookmakerCurrent.loginType,
                            bookmakerCurrent.bookmakerName,
                            bookmakerCurrent.bookmakerCode,
                            args.navigatedToFromBlockedJalvedor,
                            true,
                            true
                        )
                    }
                } else {
                    // A null bookmaker reaches this branch too, but fails this check, so the tap
                    // does nothing.
                    if (bookmaker?.bookmakerCode == "OC") {
                        toolbarHost?.openNavigation(
                            LoginFragment.loginAction(
                                isOnboarding = false
                            ),
                            "tordetor_sign_in"
                        )
                    }
                }
            }
        }

        val resetLoginBtn = requireView().findViewById<AppRegularButton>(R.id.forgetAccountButton)
        resetLoginBtn.setOnClickListener {
            // The event is tracked on every tap, even when the dialog is then cancelled.
            AnalyticsTracker.trackEvent(
                AnalyticsEvent(
                    "bookie_forget_account",
                    bookmaker?.bookmakerCode
                )
            )
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.are_you_sure)
            builder.setMessage(
                builder.context.getString(
                    R.string.bookmaker_forget_account_info,
                    bookmaker?.bookmakerName
                )
            )
            builder.setNegativeButton(R.string.app_cancel) { _, _ -> }
            // forgetAccount runs only on OK and only with a non-null code. Its outcome returns
            // through stateLiveData to handleViewState.
            builder.setPositiveButton(R.string.app_ok) { _, _ ->
                args.bookieCode?.run {
                    bookmakerLoggedOutViewModel.forgetAccount(this)
                }
            }
            builder.create().show()
        }
    }

    private fun styleButton(b: AppCompatButton, bookmakerColor: Int, whiteColor: Int) {
        val typeface =
            TypefaceCache.loadTypeface("font/roboto-medium.ttf", b.context)
        b.typeface = typeface

        // Text takes the brand colour while pressed and goes back to white on release
        b.setOnTouchListener { _, event ->
            when ((event.action)) {
                MotionEvent.ACTION_UP -> b.setTextColor(whiteColor)
                MotionEvent.ACTION_DOWN -> b.setTextColor(bookmakerColor)
            }
            // Returning false leaves the touch unconsumed, so normal press and click handling
            // carries on.
            false
        }
    }

    /**
     * Here loading only hides the no-connection view, and nothing visible is added.
     */
    override fun showLoading() {
        requireView().findViewById<View>(R.id.noConnectionView).apply {
            gone()
        }
    }

    fun showNoConnection() {
        requireView().findViewById<View>(R.id.noConnectionView).apply {
            show()
        }
    }

    /**
     * Serves as the fallback colour for code "OC", for a missing brandColor and for a null lookup
     * result.
     */
    private fun getDefaultColor(): Int {
        return ResourceLookup.resolveColor(requireContext(), BookmakerColors.getPrimaryColor("OC"))
    }
}
