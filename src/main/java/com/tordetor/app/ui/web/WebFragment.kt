/*
 * Shows any URL in a WebView, with a toolbar title, both taken from the navigation arguments.
 * onCreate copies the arguments into fields, onViewCreated installs the page and console clients
 * and loads the URL, and onResume puts the title on the toolbar. PageLoadClient shows the loading
 * spinner when each page starts and dismisses the loading dialog when it finishes.
 * ConsoleLogChromeClient sends the page's console output to the app log.
 */
package com.tordetor.app.ui.web

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.navigation.NavDirections
import app.navigation.actions.GlobalNavDirections
import app.log.Log
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.fragment.BaseFragment

class WebFragment : BaseFragment() {
    private var title: String? = null
    private var url: String? = null
    /**
     * This resource id is passed to notifyHost each time a page starts. createArgs stores a null
     * value as -1.
     */
    private var loadingText: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            WebFragmentArgs.fromBundle(it)
                    .apply {
                        this@WebFragment.title = this.title
                        this@WebFragment.url = this.url
                        this@WebFragment.loadingText = this.loadingText
                    }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onResume() {
        super.onResume()

        (activity as? BaseActivity)?.toolbar?.apply {
            updateSingleTitle(this@WebFragment.title)
            setNavIconAsHamburger(activity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupWebView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupWebView() {
        with(requireView().findViewById<WebView>(R.id.web)) {
            // The clients and settings are set before loadUrl, so PageLoadClient sees both the
            // start and the finish of the first page. Nothing loads when url is null.
            webViewClient = PageLoadClient()
            webChromeClient = ConsoleLogChromeClient()
            settings?.javaScriptEnabled = true
            // DOM storage gives the loaded pages localStorage and sessionStorage.
            settings.domStorageEnabled = true

            this@WebFragment.url?.let {
                requireView().findViewById<WebView>(R.id.web)?.loadUrl(it)
            }
        }
    }

    private inner class PageLoadClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // This runs for every page the WebView navigates to, not only the first, so the
            // spinner can appear and be dismissed several times.
            showLoadingSpinner()
            loadingText?.let { notifyHost(it) }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            dismissLoadingDialog()
        }
    }

    companion object {
        fun createArgs(title: String,
                       url: String,
                       loadingText: Int? = null): NavDirections {
            // Example: createArgs("Help", url) passes -1 as loadingText.
            return GlobalNavDirections.actionGlobalWebFragment(title, url, loadingText ?: -1)

        }
    }

    class ConsoleLogChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean{
            // Uri.decode turns percent escapes back into characters, so "a%20b" becomes "a b". A
            // missing message, line or source appears as "null" in the text.
            val log = "WebLog ${consoleMessage?.message()?.let { Uri.decode(it) }} @ " +
                    "${consoleMessage?.lineNumber()}, ${consoleMessage?.sourceId()?.let { Uri.decode(it) }}"
            Log.debug(log)
            // Returning true marks the message as handled, so it is logged only through Log.debug.
            return true
        }
    }
}
