/*
 * Hosts a WebView for a bookmaker OAuth login and drives it from the states of OAuthWebViewModel.
 * onCreate binds the view model to the navigation arguments and starts observing its state.
 * onViewCreated installs the page client and asks the view model for the login URL, which comes
 * back as a COMPLETED state and is loaded into the WebView. When a page finishes at the bookie's
 * success address, the client records the login, submits the connection and refreshes bookmakers.
 * It then navigates away according to the entry flags.
 */
package com.tordetor.app.ui.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.ui.jalvedor.JalvedorFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.fragment.BaseFragment
import java.util.Locale

/**
 * The view model is created in onCreate, so it exists before onViewCreated and onResume read it.
 */
class OAuthWebFragment : BaseFragment() {
    private val args: OAuthWebFragmentArgs by navArgs()

    private lateinit var oAuthWebViewModel: OAuthWebViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        oAuthWebViewModel = ViewModelProviders.of(this, viewModelFactory).get(OAuthWebViewModel::class.java)
        oAuthWebViewModel.state.observe(this, { state -> handleState(state)})

        if (arguments != null) {
            // The view model's oauthUrl is taken from the bookieName argument, and onResume shows
            // the same value as the toolbar title.
            oAuthWebViewModel.oauthUrl = args.bookieName

            oAuthWebViewModel.bookieCode = args.bookieCode
        }

        // With the password manager flow, the toolbar host is reset on creation, and a successful
        // login later asks that host whether to show it.
        if (args.showPasswordManager){
            toolbarHost?.resetPasswordManager()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_oauth_web, container, false)
    }

    override fun onResume() {
        super.onResume()

        (activity as? BaseActivity)?.toolbar?.apply {
            setNavIconAsHamburger(activity)
            updateSingleTitle(oAuthWebViewModel.oauthUrl)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The client is set before the fetch below, so every page the login URL leads to passes
        // through the success check.
        requireView().findViewById<WebView>(R.id.web).webViewClient = OAuthWebViewClient()
        requireView().findViewById<WebView>(R.id.web).settings.javaScriptEnabled = true

        // hide any overlays
        requireView().findViewById<ConstraintLayout>(R.id.progress)?.visibility = View.GONE

        // The result arrives through the state observer, and handleState loads it on COMPLETED.
        oAuthWebViewModel.fetchOAuthUrl()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun handleState(state: ViewState) {
        when(state.type) {
            ViewStateType.LOADING -> {
                resetHost()
            }

            ViewStateType.COMPLETED -> {
                goBack()

                state.data?.let {
                    // state.data is cast to String, so a payload of any other type throws
                    // ClassCastException here.
                    requireView().findViewById<WebView>(R.id.web).loadUrl(it as String)
                }
            }

            ViewStateType.ERROR -> {
                goBack()

                // Server errors show the no-connection text. Other errors show their own message,
                // or the generic reason when the message is null, empty or only whitespace.
                if (state.isServerError) {
                    showErrorMessage(R.string.no_internet_connection_description)
                }
                else {
                    val message = state.error?.message

                    if (message.isNullOrBlank()) {
                        showErrorMessage(R.string.app_generic_error_reason)
                    }
                    else{
                        showMessage(message)
                    }
                }
            }
        }
    }

    private inner class OAuthWebViewClient : WebViewClient(){
        override fun onPageFinished(view: WebView?, url: String?) {
            // a finished load of the bookie's success URL means the login went through
            val expectedSuccess = String.format("octp://oauth/%s/success", oAuthWebViewModel.bookieCode?.toLowerCase(Locale.ROOT))

            if (url == expectedSuccess) {
                oAuthWebViewModel.bookieCode?.let{
                    trackingUtils.trackManualBookieLogin(it)
                }
                oAuthWebViewModel.submitBookieConnection()


                bookmakerUpdateViewModel.refreshBookmakers()

                // After a login from the blocked jalvedor, the jalvedor opens in place of that
                // screen. Other entry points just leave this page.
                if (args.navigatedToFromBlockedJalvedor){
                    // This pops up to and including the blocked jalvedor, so Back does not return
                    // to it.
                    val options = NavOptions.Builder().setPopUpTo(R.id.blocked_jalvedor_fragment, true).build()

                    val params = JalvedorFragment.directions()

                    (activity as? BaseActivity)?.openJalvedorNavigation(params, navOptions = options)
                }
                else{
                    // From account management, the stack is popped up to and including the
                    // logged-out bookmaker screen; otherwise only this page is popped.
                    if (args.fromManageAccount){
                        findNavController().popBackStack(R.id.bookmaker_logged_out_fragment, true)
                    }
                    else{
                        findNavController().popBackStack()
                    }

                    // This check runs after the navigation, and only on the path that did not open
                    // the jalvedor.
                    if (args.showPasswordManager){
                        toolbarHost?.checkIfNeedToShowPasswordManager(oAuthWebViewModel.bookieCode)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * All three flags default to false, so a plain call gives an entry that just pops this
         * page after a successful login.
         */
        fun createArgs(
                bookieName: String,
                bookieCode: String,
                fromManageAccount: Boolean = false,
                showPasswordManager: Boolean = false,
                navigatedToFromBlockedJalvedor: Boolean = false
        ): NavDirections {
            return GlobalNavDirections.actionGlobalOauthWebFragment(bookieName, bookieCode,
                    navigatedToFromBlockedJalvedor = navigatedToFromBlockedJalvedor,
                    showPasswordManager = showPasswordManager, fromManageAccount = fromManageAccount)

        }
    }
}
