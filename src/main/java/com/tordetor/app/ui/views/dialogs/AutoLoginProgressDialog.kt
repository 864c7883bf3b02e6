/*
 * Full-screen dialog that walks through automatic bookmaker login. showProgress starts the
 * animation, blocks cancelling and can pass statuses and a skip callback to the embedded toast;
 * showStatuses and setBookmaker update that toast while login runs. showResult and
 * dismissWithStatuses each first stop the animation and log analytics. showResult then either
 * opens an alert about the first failed bookmaker or makes the dialog dismissible by tapping.
 * dismissWithStatuses collapses the toast and then closes the dialog. The alert is held in a field
 * so a later result can close it.
 */
package com.tordetor.app.ui.views.dialogs

import android.app.ProgressDialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.text.event.AnalyticsEvent
import app.analytics.AnalyticsTracker
import app.util.collection.isNotNullOrEmpty
import com.tordetor.app.R
import com.tordetor.app.common.view.hide
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.account.bookmakers.passwordmanager.PasswordManagerFormFragment
import com.tordetor.app.ui.views.AutoLoginSuccessToast
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.domain.model.bookmaker.Bookmaker
import com.tordetor.domain.model.bookmaker.BookmakerAutoLoginStatus

class AutoLoginProgressDialog(context: Context, themeResId: Int)
  : ProgressDialog(context, themeResId) {

    /**
     * Dialog runs onCreate during its first show, so the custom layout and every view looked up in
     * this class exist only after show has been called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.auto_login_progress_dialog)
    }

    private var alertDialog: AlertDialog? = null

    /**
     * Title and animation are set after super.show because the layout from onCreate is in place
     * only then.
     */
    override fun show() {
        super.show()

        findViewById<AppMediumTextView>(R.id.progressTitle).setText(R.string.app_connecting)
        (findViewById<ImageView>(R.id.progressAnimation).background as AnimationDrawable?)?.start()
    }

    override fun dismiss() {
        // If dismiss throws IllegalArgumentException, the animation stop is skipped and the
        // exception is dropped.
        try {
            super.dismiss()
            (findViewById<ImageView>(R.id.progressAnimation).background as AnimationDrawable?)?.stop()
        } catch (e: IllegalArgumentException) {
            // Do nothing.
        }
    }

    fun showProgress(
        bookmakerAutoLoginStatuses: List<BookmakerAutoLoginStatus>,
        skipListener: AutoLoginSuccessToast.OnSkipClickedListener? = null,
        showSkip: Boolean = false,
    ) {
        show()
        findViewById<ImageView>(R.id.progressAnimation).show()
        findViewById<AppMediumTextView>(R.id.progressTitle).show()

        findViewById<AutoLoginSuccessToast>(R.id.autoLoginToast)?.setTitle(R.string.logged_you_in_to_bookmakers)

        findViewById<ConstraintLayout>(R.id.container)
            .setBackgroundColor(
                ContextCompat.getColor(context, R.color.translucentBlack)
            )

        // While login is in progress, back presses and outside touches cannot close the dialog,
        // and taps on the container do nothing; a showResult with no errors lifts these limits.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<ConstraintLayout>(R.id.container).setOnClickListener(null)

        // The toast gets statuses and the skip listener only when showSkip is true.
        if (showSkip) {
            findViewById<AutoLoginSuccessToast>(R.id.autoLoginToast)?.showBookmakerStatuses(bookmakerAutoLoginStatuses)
            findViewById<AutoLoginSuccessToast>(R.id.autoLoginToast)
                ?.onSkipClicked = skipListener
        }
    }

    fun setBookmaker(bookmaker: Bookmaker?) {
        findViewById<AutoLoginSuccessToast>(R.id.autoLoginToast)?.showTimeout(bookmaker)
    }

    fun showStatuses(bookmakerAutoLoginStatuses: List<BookmakerAutoLoginStatus>) {
        findViewById<AutoLoginSuccessToast>(R.id.autoLoginToast)
            ?.updateBookmakerStatuses(bookmakerAutoLoginStatuses)
    }

    /**
     * Switches from the spinner to the toast's logging-in state; any exception while stopping the
     * animation is ignored so the later steps still run.
     */
    private fun applyStatuses(statuses: List<BookmakerAutoLoginStatus>) {
        try {
            (findViewById<ImageView>(R.id.progressAnimation).background as? AnimationDrawable)?.stop()
        } catch (e: Exception) { }

        logPasswordManagerEvents(statuses)

        findViewById<AutoLoginSuccessToast>(R.id.autoLoginToast)?.showLoggingIn()
        findViewById<ImageView>(R.id.progressAnimation).hide()
        findViewById<AppMediumTextView>(R.id.progressTitle).hide()
    }

    private fun hideProgress() {
        // Spinner and title are hidden only after the toast finishes collapsing.
        findViewById<AutoLoginSuccessToast>(R.id.autoLoginToast)?.collapseThen {
            (findViewById<ImageView>(R.id.progressAnimation).background as AnimationDrawable?)?.stop()
            findViewById<ImageView>(R.id.progressAnimation).hide()
            findViewById<AppMediumTextView>(R.id.progressTitle).hide()
        }
    }

    fun showResult(activity: AppCompatActivity, bookmakerAutoLoginStatuses: List<BookmakerAutoLoginStatus>) {
        applyStatuses(bookmakerAutoLoginStatuses)

        val errorStatuses = bookmakerAutoLoginStatuses.filter { it.state == BookmakerAutoLoginStatus.AutoLoginState.ERROR }
        if (errorStatuses.isNotNullOrEmpty()) {
            findViewById<AutoLoginSuccessToast>(R.id.autoLoginToast)?.setTitle(R.string.bookmaker_logging_error_oops)
            findViewById<ConstraintLayout>(R.id.container)
                .setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            val builder = AlertDialog.Builder(activity).apply {
                setTitle(R.string.bookmaker_logging_error_title)
                // The message names only the first failed bookmaker, and the positive button opens
                // the password form for that same bookmaker.
                setMessage(context.getString(R.string.password_error_update_msg, errorStatuses.first().bookmaker.bookmakerName))
                // Closes this dialog, then clicks the container, which runs whatever listener is
                // currently attached to it.
                setNegativeButton(R.string.update_later) { _, _ -> dismiss(); findViewById<ConstraintLayout>(R.id.container).performClick() }
                // Collapses the toast and hides the spinner but leaves this dialog shown while the
                // update form opens on top.
                setPositiveButton(R.string.update_now_password) { _, _ ->
                    hideProgress()
                    PasswordManagerFormFragment.Launcher.show(activity.supportFragmentManager, errorStatuses.first().bookmaker.bookmakerCode, PasswordManagerFormFragment.FormMode.UPDATE_PROMPT)
                }
                setCancelable(false)
            }
            val dialog = builder.create()
            // Kept so that a later success result or dismissWithStatuses can close it.
            alertDialog = dialog
            dialog?.show()
        } else {
            alertDialog?.dismiss()
            findViewById<AutoLoginSuccessToast>(R.id.autoLoginToast)?.setTitle(R.string.logged_you_in_to_bookmakers)
            findViewById<ConstraintLayout>(R.id.container)
                .setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.transparent)
                )
            // With no errors the dialog becomes cancellable, and tapping the container collapses
            // the toast before dismissing.
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            findViewById<ConstraintLayout>(R.id.container).setOnClickListener {
                findViewById<AutoLoginSuccessToast>(R.id.autoLoginToast)?.collapseThen { dismiss() }
            }
        }
    }

    /**
     * Closes any pending error alert and dismisses after the toast collapses, whatever the
     * statuses are.
     */
    fun dismissWithStatuses(bookmakerAutoLoginStatuses: List<BookmakerAutoLoginStatus>) {

        applyStatuses(bookmakerAutoLoginStatuses)
        alertDialog?.dismiss()

        findViewById<ConstraintLayout>(R.id.container)
            .setBackgroundColor(
                ContextCompat.getColor(context, android.R.color.transparent)
            )

        findViewById<AutoLoginSuccessToast>(R.id.autoLoginToast)?.collapseThen { dismiss() }
    }

    /**
     * Sends up to two events, one for errors and one for logins, each with the bookmaker codes
     * joined by ", "; an event is skipped when no status has its state. Example: A ERROR, B
     * LOGGED_IN, C LOGGED_IN sends the error event "A" and the login event "B, C".
     */
    private fun logPasswordManagerEvents(loggedInBookmakers: List<BookmakerAutoLoginStatus>) {
        loggedInBookmakers
            .filter { it.state == BookmakerAutoLoginStatus.AutoLoginState.ERROR }.map { it.bookmaker.bookmakerCode }.let { bookies ->
                if (bookies.isNotNullOrEmpty()) {
                    AnalyticsTracker.track(AnalyticsEvent("password_manager_error", bookies.joinToString()))
                }
            }

        loggedInBookmakers
            .filter { it.state == BookmakerAutoLoginStatus.AutoLoginState.LOGGED_IN }.map { it.bookmaker.bookmakerCode }
            .let { bookies ->
                if (bookies.isNotNullOrEmpty()) {
                    AnalyticsTracker.track(AnalyticsEvent("bookie_log_in_password_manager", bookies.joinToString()))
                }
            }
    }
}
