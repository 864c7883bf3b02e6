// The synthetic view properties of layout activity_main, written by hand (the plugin that made
// them does not run in this build).
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.tordetor.app.R
import com.tordetor.app.ui.common.ScrollViewWithMaxHeight
import com.tordetor.app.ui.views.common.MainBottomNavigationView

/**
 * Each property calls findViewById on every read and caches nothing. A non-null declared type
 * makes Kotlin check the platform-typed result, so reading one before setContentView, or on a
 * layout without the id, throws instead of returning null.
 */
val Activity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
val Activity.activity_main_container: FrameLayout get() = findViewById(R.id.activity_main_container)
val Activity.toolbar_main: FrameLayout get() = findViewById(R.id.toolbar_main)
val Activity.navigation_home_layout: FrameLayout get() = findViewById(R.id.navigation_home_layout)
/**
 * The declared type fixes findViewById's type argument, so a view of another class under this id
 * fails with ClassCastException when read.
 */
val Activity.bottomNavigationView: MainBottomNavigationView get() = findViewById(R.id.bottomNavigationView)
/**
 * This property alone is declared nullable, so it returns null when the view is missing instead of
 * throwing.
 */
val Activity.navigation_view: LinearLayout? get() = findViewById(R.id.navigation_view)
val Activity.overlayView: View get() = findViewById(R.id.overlayView)
val Activity.termsAndCondition: LinearLayout get() = findViewById(R.id.termsAndCondition)
val Activity.termsScroll: ScrollViewWithMaxHeight get() = findViewById(R.id.termsScroll)
val Activity.termsText: TextView get() = findViewById(R.id.termsText)
val Activity.termsDismissButton: Button get() = findViewById(R.id.termsDismissButton)
val Activity.hiddenPasswordManagerWebView: WebView get() = findViewById(R.id.hiddenPasswordManagerWebView)
