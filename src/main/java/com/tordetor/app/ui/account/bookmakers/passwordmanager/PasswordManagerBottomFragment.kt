/*
 * Shows a bottom dialog that offers to save a password for the selected bookmaker and logs an
 * analytics event for each outcome. An event is sent when the view is built, and one for each
 * choice. "Yes" closes this dialog and opens PasswordManagerFormFragment with the same bookmaker
 * code. The close button and cancelling both log a generic screen-click event, while "not now"
 * logs a "no" event.
 */
package com.tordetor.app.ui.account.bookmakers.passwordmanager

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.analytics.AnalyticsTracker
import app.text.event.AnalyticsEvent
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumTextView
import com.tordetor.app.ui.views.text.AppRegularTextView

class PasswordManagerBottomFragment : PasswordManagerDialog() {

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // DialogFragment calls onCancel only for back presses or taps outside the dialog, not for
        // dismiss(), so the close button calls trackScreenClick itself.
        trackScreenClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_password_manager_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppRegularTextView>(R.id.passwordMangerDesc).text =
                getString(R.string.password_manager_desc, passwordManagerViewModel.selectedBookmaker?.bookmakerName)

        view.findViewById<AppMediumButton>(R.id.savePasswordButton).setOnClickListener {
            // With no selected code the tap does nothing: no event is sent and the dialog stays
            // open.
            passwordManagerViewModel.selectedBookmakerCode?.let { bookmakerCode ->
                val event = AnalyticsEvent("save_password_yes", bookmakerCode)
                AnalyticsTracker.trackEvent(event)

                dismiss()
                // Passing the same code keeps the form on the bookmaker this prompt was shown for.
                PasswordManagerFormFragment.show(parentFragmentManager, bookmakerCode)
            }
        }

        // Log analytics
        val event = AnalyticsEvent("password_message_serve", passwordManagerViewModel.selectedBookmakerCode)
        // This runs in onViewCreated, so it fires again whenever the view is recreated, such as
        // after a rotation.
        AnalyticsTracker.trackEvent(event)

        view.findViewById<View>(R.id.closeButton).setOnClickListener {
            trackScreenClick()
            dismiss()
        }

        view.findViewById<AppMediumTextView>(R.id.notNowButton).setOnClickListener {
            // Unlike the yes button, the code is sent even when null.
            val noEvent = AnalyticsEvent("save_password_no", passwordManagerViewModel.selectedBookmakerCode)
            AnalyticsTracker.trackEvent(noEvent)
            dismiss()
        }
    }

    private fun trackScreenClick() {
        val event = AnalyticsEvent("save_password_screen_click")
        AnalyticsTracker.trackEvent(event)
    }

    companion object {
        /**
         * Each call creates a new instance with the code stored in its arguments under
         * "BOOKMAKER_CODE_KEY".
         */
        fun showPasswordManager(fragmentManager: FragmentManager,
                                bookmakerCode: String) {
            PasswordManagerBottomFragment().apply {
                arguments = bundleOf("BOOKMAKER_CODE_KEY" to bookmakerCode)
            }.show(fragmentManager, "PasswordManagerBottomFragment")
        }
    }

}
