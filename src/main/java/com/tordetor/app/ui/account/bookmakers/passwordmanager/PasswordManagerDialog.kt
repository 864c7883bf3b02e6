/*
 * Base bottom sheet for the password manager dialogs. Injection in onAttach makes viewModelFactory
 * ready before onCreate builds a PasswordManagerViewModel scoped to this fragment and copies the
 * bookmaker code from the arguments into it. Every dismissal resets that view model.
 */
package com.tordetor.app.ui.account.bookmakers.passwordmanager

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import app.viewmodel.ViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.R
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

open class PasswordManagerDialog: BottomSheetDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    protected lateinit var passwordManagerViewModel: PasswordManagerViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onCreate, which reads viewModelFactory.
        AndroidSupportInjection.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PasswordMangerBottomDialogTheme)

        passwordManagerViewModel = ViewModelProviders.of(this, viewModelFactory)[PasswordManagerViewModel::class.java]
        arguments?.let{
            // Subclasses read the selected bookmaker from the view model after this point, for
            // example in onViewCreated.
            passwordManagerViewModel.selectedBookmakerCode = it.getString("BOOKMAKER_CODE_KEY")
        }

    }



    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This also runs on the dismiss in the form's completeForm, after the credentials are
        // saved.
        passwordManagerViewModel.resetPasswordManager()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
