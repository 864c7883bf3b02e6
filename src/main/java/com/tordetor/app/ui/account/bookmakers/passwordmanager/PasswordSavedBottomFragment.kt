/*
 * Shows a bottom dialog confirming that a password was saved for the selected bookmaker, with the
 * bookmaker's name filled into the message. The done and close buttons both just dismiss it, and
 * it sends no analytics. Callers open it through showPasswordSaved, which stores the bookmaker
 * code in the arguments the same way the prompt dialog does.
 */
package com.tordetor.app.ui.account.bookmakers.passwordmanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.tordetor.app.R
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppRegularTextView

class PasswordSavedBottomFragment : PasswordManagerDialog() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_password_manager_saved, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppRegularTextView>(R.id.passwordMangerDesc).text =
                getString(R.string.password_saved_desc, passwordManagerViewModel.selectedBookmaker?.bookmakerName)

        // Done and close behave the same; neither passes a result back.
        view.findViewById<AppMediumButton>(R.id.doneButton).setOnClickListener {
            dismiss()
        }

        view.findViewById<View>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        /**
         * Each call shows a new instance under its own fixed tag.
         */
        fun showPasswordSaved(fragmentManager: FragmentManager,
                              bookmakerCode: String) {
            PasswordSavedBottomFragment().apply {
                arguments = bundleOf("BOOKMAKER_CODE_KEY" to bookmakerCode)
            }.show(fragmentManager, "PasswordSavedBottomFragment")
        }
    }

}
