/*
 * Runs a bookmaker login inside a WebView by watching page loads and injecting JavaScript.
 * attachWebView must run first: it stores the callback and installs a WebViewClient. That client's
 * onPageFinished compares each finished URL with the bookmaker's success and fail URLs, the login
 * URL or the first URL navigated to, and known redirect pages. startLogin sets the login detail,
 * resets the retry counter and loads the login URL, while cancelLogin reports failure for the
 * active bookmaker.
 */
package com.tordetor.app.ui.account.bookmakers.passwordmanager

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginDetail
import java.util.Locale

class BookmakerLoginWebHelper() {

    private var webView: WebView? = null
    private var autoLoginDetail: BookmakerAutoLoginDetail? = null
    /**
     * Counts reloads of the login page after an unrecognised URL; only one retry is made before
     * failure is reported.
     */
    private var loginAttempts: Int = 0

    private var resultCallback: ((bookmakerCode: String, result:String?, success: Boolean) -> Unit)? = null

    fun attachWebView(webView: WebView, onNext: (bookmakerCode: String, result: String?, success: Boolean) -> Unit) {
        this.resultCallback = onNext
        this.webView = webView

        webView.settings?.javaScriptEnabled = true

        // Captured by the client below and shared across its callbacks for as long as that client
        // stays installed.
        var previousUrl: String? = null
        var currentUrl: String? = null
        this.webView?.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Only remembered while no page has finished loading yet
                previousUrl = if (currentUrl != null) null else url
                // Returning false lets the WebView load every URL itself.
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                currentUrl = url
                if(autoLoginDetail != null){
                    val successUrl = String.format("octp://oauth/%s/success", autoLoginDetail!!.bookmaker.bookmakerCode.toLowerCase(Locale.ROOT))
                    val failUrl =  String.format("octp://oauth/%s/fail", autoLoginDetail!!.bookmaker.bookmakerCode.toLowerCase(Locale.ROOT))
                    when(url){
                        successUrl ->{
                            onNext(autoLoginDetail!!.bookmaker.bookmakerCode, null, true)
                        }
                        failUrl -> {
                            onNext(autoLoginDetail!!.bookmaker.bookmakerCode, null, false)
                        }
                         // On the login page, or on the first URL navigated to before any page
                         // finished, the injected script fills the form and clicks the submit
                         // element.
                         autoLoginDetail?.loginUrl, previousUrl -> {
                            val javascript = StringBuilder("javascript: ")
                            javascript.append("document.getElementById('${autoLoginDetail!!.usernameField}').value='${escapeJs(autoLoginDetail!!.username)}';")
                            javascript.append("document.getElementById('${autoLoginDetail!!.passwordField}').value='${escapeJs(autoLoginDetail!!.password)}';")
                            if(autoLoginDetail!!.sessionField != null && autoLoginDetail!!.sessionValue != null){
                                // Uses the jQuery $ function, so this step works only where the
                                // page provides it.
                                javascript.append("$('#${autoLoginDetail!!.sessionField}').val('${escapeJs(autoLoginDetail!!.sessionValue)}');")
                            }
                            javascript.append("document.getElementById('${autoLoginDetail!!.cta}').click();")
                            // A javascript: URL runs the script in the current page instead of
                            // navigating away.
                            view?.loadUrl(javascript.toString())
                        }
                        else -> {
                            // Finished pages under this callback prefix are ignored and trigger no
                            // callback.
                            if(url != null && !url.startsWith("https://api.tordetor.com/v1/oauth/login/callback/mapp")){
                                // The first redirect whose redirectUrl is a substring of the URL
                                // wins; a null redirects list gives null.
                                val redirect = autoLoginDetail!!.redirects?.firstOrNull { redirect ->
                                    url.contains(redirect.redirectUrl)
                                }

                                if(redirect != null){
                                    // A matched redirect without a class name does nothing.
                                    redirect.ctaClassName?.let{cta ->
                                        val javascript = "javascript: document.getElementsByClassName('${cta}')[0].click();"
                                        view?.loadUrl(javascript) }
                                }else if(loginAttempts < 1){
                                    loginAttempts++
                                    view?.loadUrl(autoLoginDetail!!.loginUrl)
                                } else {
                                    onNext(autoLoginDetail!!.bookmaker.bookmakerCode, url, false)
                                }


                            }
                        }
                    }
                }
            }
        }

    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private fun escapeJs(value: String?): String? =
        value?.replace("\\", "\\\\")?.replace("'", "\\'")

     fun startLogin(bookmakerAutoLoginDetail: BookmakerAutoLoginDetail){
         autoLoginDetail = bookmakerAutoLoginDetail
         // Resetting here gives each login its own retry.
         loginAttempts = 0
         // Does nothing if attachWebView has not been called.
         webView?.loadUrl(autoLoginDetail!!.loginUrl)
    }

    fun cancelLogin(bookmakerCode: String){
        // Ignores codes for any other bookmaker, and does nothing before startLogin.
        if(autoLoginDetail != null && bookmakerCode == autoLoginDetail!!.bookmaker.bookmakerCode){
            resultCallback?.invoke(autoLoginDetail!!.bookmaker.bookmakerCode, null, false)
        }
    }
}
