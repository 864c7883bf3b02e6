/*
 * Opens a URL in a Custom Tab built from per-call styling options, and records a screen view
 * first. The builder is set up first, then the built intent's flags and extras are overwritten,
 * and only then is the tab launched. The default toolbar colour is read from resources on each
 * call.
 */
package com.tordetor.app.utils.common

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import app.analytics.events.JalvedorEventTracker
import com.tordetor.app.R

/**
 * Launcher for Chrome's Custom Tabs
 */
class CustomTabsLauncher(
    private val context: Context,
    private val resourceUtils: AndroidResourceProvider,
    private val trackingUtils: JalvedorEventTracker
) {

    /** Open up Custom Tab */
    fun openCustomTab(
        url: String?,
        trackingName: String,
        showTitle: Boolean = false,
        color: Int = resourceUtils.getColor(R.color.main_color),
        backButton: Bitmap? = null,
        hidePageUrlOnScroll: Boolean = true,
        startEnterAnimation: Int? = null,
        startExitAnimation: Int? = null,
        closeEnterAnimation: Int? = null,
        closeExitAnimation: Int? = null
    ) {
        val customTabsIntent = CustomTabsIntent.Builder().apply {
            backButton?.also { setCloseButtonIcon(it) }

            if (hidePageUrlOnScroll) {
                // hide the url bar on scrolling down
                enableUrlBarHiding()
            }

            setShowTitle(showTitle)
            setToolbarColor(color)
            // Each animation pair is applied only when both of its halves are given; a lone enter
            // or exit id is ignored.
            if (startEnterAnimation != null && startExitAnimation != null) {
                setStartAnimations(context, startEnterAnimation, startExitAnimation)
            }
            if (closeEnterAnimation != null && closeExitAnimation != null) {
                setExitAnimations(context, closeEnterAnimation, closeExitAnimation)
            }
        }
            .build()

        // Grab the intent and force the flags we choose
        customTabsIntent.intent.apply {
            // Plain assignment replaces any flags the built intent already carried; NEW_TASK is
            // what lets this start from a context that is not an Activity.
            flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", true)
            putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", true)
        }

        // A null url skips both the screen-view event and the launch, so the call does nothing.
        url?.let {
            trackingUtils.trackScreenView(trackingName)
            customTabsIntent.launchUrl(context, Uri.parse(it))
        }
    }
}
