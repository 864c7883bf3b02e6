/*
 * Shows a list of bookmakers during onboarding and lets the user log in to or sign up with each
 * one. onCreate subscribes to the shared bookmakers view model and builds the adapter, and
 * onResume requests the list and styles the toolbar. Each view-state change is then routed to
 * loading, list or error handling. Row clicks come back through the adapter listener: login goes
 * to BookmakerLauncher, and signup opens a web screen.
 */
package com.tordetor.app.ui.onboarding

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.version.BookmakerLauncher
import app.text.event.AnalyticsEvent
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.bookmakers.BookmakersBaseFragment
import com.tordetor.app.ui.common.AppToolbar
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.main.home.ItemSpacingDecoration
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.web.WebFragment
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerLinkType

class OnboardingBookmakersLoginFragment : BookmakersBaseFragment(), BookmakerAdapterListener {
    /**
     * When true, login clicks use the OAUTH link type instead of the bookmaker's own login type.
     */
    private var openInWebView = false

    /**
     * Built in onCreate, so one adapter lives for the whole fragment instance and keeps its items
     * when the view is recreated and reattached.
     */
    private var bookmakersAdapter: OnboardingBookmakersLoginAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered once per fragment instance, with the fragment itself as lifecycle owner.
        bookmakersViewModel.uiState.observe(this, ::onLoadStateChanged)
        bookmakersAdapter = OnboardingBookmakersLoginAdapter(resourceUtils, imageService, this)
        AnalyticsTracker.trackScreen(ScreenEvent("Bookmakers_View"))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_bookmakers, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a login or signup screen reloads the list.
        bookmakersViewModel.getBookmakers()

        toolbarHost?.toolbar?.let {
            it.show()
            it.updateSingleTitleRes(
                R.string.onboarding_bookmakers_login_title,
                Color.BLACK
            )
            it.setNavIconAsArrow(
                toolbarHost,
                color = Color.WHITE,
                toolbarAlpha = 1.0f,
                colorMode = AppToolbar.TextAndIconsColor.DARK
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same RecyclerView is looked up three times, to set the layout manager, the spacing
        // decoration and the adapter; the adapter may already hold items from an earlier view.
        requireView().findViewById<RecyclerView>(R.id.bookmarkersList).apply {
            layoutManager = LinearLayoutManager(this@OnboardingBookmakersLoginFragment.context)
        }

        // Add item decoration for spacing
        requireView().findViewById<RecyclerView>(R.id.bookmarkersList)
            .addItemDecoration(
                ItemSpacingDecoration(
                    SPACE_BETWEEN_ITEMS_DP,
                    0f,
                    orientation = LinearLayoutManager.VERTICAL
                )
            )

        requireView().findViewById<RecyclerView>(R.id.bookmarkersList).apply {
            adapter = bookmakersAdapter
        }
        requireView().findViewById<AppMediumButton>(R.id.btn_start).setOnClickListener {
            // retryLoad first hides the no-connection layout and then asks the view model again.
            retryLoad()
        }
    }

    private fun showNoConnectionView() {
        requireView().findViewById<View>(R.id.no_connection_available_layout).show()
    }

    /**
     * For errors, a server error is checked first. Otherwise a null or blank message shows the
     * generic error text, and any other message is shown as is. For example, an error whose
     * message is null shows app_generic_error_reason. States other than the three handled are
     * ignored.
     */
    private fun onLoadStateChanged(loadState: ViewState) {
        when (loadState.type) {
            ViewStateType.LOADING -> {
                showLoading()
                resetHost()
            }
            ViewStateType.COMPLETED -> {
                goBack()
                showBookmakers()
            }
            ViewStateType.ERROR -> {
                goBack()
                when {
                    loadState.isServerError -> {
                        showError()
                    }
                    loadState.error?.message.isNullOrBlank() -> {
                        showErrorMessage(R.string.app_generic_error_reason)
                    }
                    else -> {
                        showMessage(loadState.error?.message)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Overrides the base hook; here it only hides the no-connection layout.
     */
    override fun showLoading() {
        requireView().findViewById<View>(R.id.no_connection_available_layout).gone()
    }

    fun showBookmakers() {
        // Only the selected bookmakers are shown; if the view model returns null, the adapter
        // keeps its current items.
        bookmakersViewModel.getSelectedBookmakers()?.let {
            bookmakersAdapter?.submitBookmakers(it)
        }
    }

    fun showError() {
        // With an empty list the full no-connection view is shown; otherwise the existing rows
        // stay and only a message appears. A null adapter gives a null count, so it takes the else
        // branch.
        if (bookmakersAdapter?.itemCount == 0) {
            showNoConnectionView()
        } else {
            showLoading()
            showErrorMessage(R.string.app_generic_error_reason)
        }
    }

    private fun retryLoad() {
        showLoading()
        bookmakersViewModel.getBookmakers()
    }

    /**
     * Listener for login [Bookmaker] click event
     */
    override fun onLoginClick(bookmaker: Bookmaker) {
        AnalyticsTracker.trackEvent(AnalyticsEvent("bookie_log_in_row_click"))
        with(BookmakerLauncher) {
            // with(BookmakerLauncher) brings its openBookmakerLogin extension into scope for the
            // host activity.
            activity.openBookmakerLogin(
                bookmakerLoginType = if (openInWebView) BookmakerLinkType.OAUTH else bookmaker.loginType,
                bookmakerName = bookmaker.bookmakerName,
                bookmakerCode = bookmaker.bookmakerCode
            )
        }
    }

    /**
     * Listener for SignUp [Bookmaker] click event
     */
    override fun onSignupClick(bookmaker: Bookmaker) {
        AnalyticsTracker.trackEvent(AnalyticsEvent("bookie_sign_up_row_click"))
        // The analytics event is still recorded when a bookmaker has no signup URL; nothing else
        // happens in that case.
        val redirectUrl = bookmaker.signupURL ?: return
        // createArgs builds the navigation direction, and the bookmaker name becomes the web
        // screen's title.
        val webFragment = WebFragment.createArgs(title = bookmaker.bookmakerName, url = redirectUrl)

        (activity as? BaseActivity)?.navigateToDestination(
            direction = webFragment,
            trackingName = "Bookmaker_Signup_Web"
        )

    }

    companion object {
        /**
         * Vertical gap between list rows passed to ItemSpacingDecoration, in dp.
         */
        private const val SPACE_BETWEEN_ITEMS_DP = 16f
    }
}
