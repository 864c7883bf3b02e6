/*
 * A fragment that shows a web page for a deposit or withdrawal. onCreate copies title, bookieCode
 * and withdraw from its navigation arguments into the fragment and its view model, and
 * onViewCreated sets up a JavaScript-enabled web view before asking the view model for the URL.
 * Observed states then drive the screen: loading calls resetHost, completion calls goBack and
 * loads the URL, and an error shows a message and navigates up. The web client calls resetHost and
 * goBack again as each page starts and finishes.
 */
package com.tordetor.app.ui.web

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import kotlinx.android.synthetic.main.fragment_web.*

class DepositWebFragment : BaseFragment() {
    private var title: String? = null
    private lateinit var depositWebViewModel: DepositWebViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        depositWebViewModel = ViewModelProviders.of(this, viewModelFactory).get(DepositWebViewModel::class.java).also {
            it.state.observe(this, Observer(::renderState))
        }

        arguments?.let { bundle ->
            val safeArgs = DepositWebFragmentArgs.fromBundle(bundle)
            title = safeArgs.title
            // The bookieCode argument is stored in depositUrl as it stands.
            depositWebViewModel.depositUrl = safeArgs.bookieCode
            depositWebViewModel.withdraw = safeArgs.withdraw
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        webView.run {
            // The client is attached before any URL loads, so it receives each page's start and
            // finish.
            webViewClient = LoadingWebViewClient()
            settings.javaScriptEnabled = true
        }

        loadingLayout?.visibility = View.GONE

        // Fetched only after the web view and its client are set, so a completed state can load
        // into it.
        depositWebViewModel.fetchDepositUrl()

        (activity as? BaseActivity)?.toolbar?.apply {
            setNavIconAsHamburger(activity)
            updateSingleTitle(this@DepositWebFragment.title)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun renderState(state: ViewState) {
        when (state.type) {
            ViewStateType.LOADING -> resetHost()
            ViewStateType.COMPLETED -> {
                goBack()
                state.data?.let { url ->
                    webView.loadUrl(url as String)
                }
            }

            ViewStateType.ERROR -> {
                goBack()
                // A server error takes the first message; otherwise the generic text is shown when
                // the error message is null or blank, and that message is shown when it is not.
                when {
                    state.isServerError -> showErrorMessage(R.string.no_internet_connection_description)
                    state.error?.message.isNullOrBlank() -> showErrorMessage(R.string.app_generic_error_reason)
                    else -> showMessage(state.error?.message)
                }
                // Every error leaves this screen.
                findNavController().navigateUp()
            }
            else -> Unit
        }
    }

    private inner class LoadingWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            goBack()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            resetHost()
        }
    }

    companion object DepositWebNavigation {
        /**
         * Builds the action whose arguments onCreate reads back through DepositWebFragmentArgs.
         */
        fun buildDirections(title: String, bookieCode: String, withdraw: Boolean) = GlobalNavDirections.actionGlobalDepositWebFragment(title, bookieCode, withdraw)

    }
}
