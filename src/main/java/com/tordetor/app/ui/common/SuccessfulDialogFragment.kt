/*
 * Shows a short success message in a dialog with a transparent window and closes it by itself
 * after a timeout. show() puts the message and timeout into the arguments bundle. onViewCreated
 * reads them, sets the text and posts the dismiss on the view. onDestroyView removes that pending
 * dismiss.
 */
package com.tordetor.app.ui.common

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumTextView

class SuccessfulDialogFragment : DialogFragment() {

    /**
     * Kept as one instance so that onDestroyView removes the same callback that scheduleDismiss
     * posted.
     */
    private val dismissRunnable = Runnable { dismissAllowingStateLoss() }

    private fun scheduleDismiss(delay: Long) {
        view?.postDelayed(dismissRunnable, delay)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.attributes?.windowAnimations = R.style.PoppupDialogStyle
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_successful, container, false)

    override fun onResume() {
        super.onResume()

        //set layout
        dialog?.window?.let { window ->
            window.setBackgroundDrawableResource(android.R.color.transparent)
            // FLAG_DIM_BEHIND is set, but dimAmount 0 leaves the screen behind the dialog
            // undimmed.
            window.attributes = window.attributes.apply {
                dimAmount = 0.0f
                flags = flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val message = arguments?.getString(ARGUMENT_MESSAGE)
        // Bundle.getLong returns 0 for a missing key, so the 2500 ms fallback is used only when
        // arguments is null.
        val delay = arguments?.getLong(ARGUMENT_TIMEOUT) ?: 2500L
        view.findViewById<AppMediumTextView>(R.id.messageView).text = message
        scheduleDismiss(delay)
    }

    override fun onDestroyView() {
        // This runs before super, so a pending dismiss cannot fire after the view is torn down.
        view?.removeCallbacks(dismissRunnable)
        super.onDestroyView()
    }

    companion object {
        private const val ARGUMENT_MESSAGE = "EXTRA_MESSAGE"
        private const val ARGUMENT_TIMEOUT = "EXTRA_TIMEOUT"

        /**
         * The values go in arguments, so they come back if the fragment is recreated.
         */
        fun show(fragmentManager: FragmentManager, message: String, timeout: Long = 2500L) {
            with(SuccessfulDialogFragment()) {
                val bundle = Bundle()
                bundle.putString(ARGUMENT_MESSAGE, message)
                bundle.putLong(ARGUMENT_TIMEOUT, timeout)
                this.arguments = bundle
                show(fragmentManager, "SuccessfulPopupDialog")
            }
        }
    }

}
