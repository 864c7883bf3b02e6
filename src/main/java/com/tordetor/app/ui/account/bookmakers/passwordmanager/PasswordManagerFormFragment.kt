/*
 * A bottom sheet where the user enters a username and password for the bookmaker selected in the
 * view model, opened through Launcher.show with the code and a FormMode as arguments. When shown,
 * the sheet expands and focuses the first field that needs input; onViewCreated fills in the logo,
 * brand tint, description and any saved credentials. The keyboard's Done action and the confirm
 * button share one path: validate both fields, save them through the view model, then completeForm
 * closes the sheet. Then NEW_PROMPT logs an event and opens the saved confirmation, while
 * UPDATE_PROMPT asks MainActivity to reset bookmakers. keyboardShown records whether the keyboard
 * was opened, so completeForm knows to hide it.
 */
package com.tordetor.app.ui.account.bookmakers.passwordmanager

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.image.loader.ImageLoader
import app.text.event.AnalyticsEvent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.tordetor.app.R
import com.tordetor.app.ui.main.MainActivity
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumEditTextView
import com.tordetor.app.ui.views.text.AppRegularTextView
import javax.inject.Inject

class PasswordManagerFormFragment : PasswordManagerDialog() {

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Becomes true only when focusAndShowKeyboard gets focus; cleared by hideKeyboard and again in
     * onViewCreated.
     */
    private var keyboardShown = false
    /**
     * Read from the arguments in onViewCreated; stays NEW_PROMPT when the argument is missing or
     * not a FormMode.
     */
    private var formMode: FormMode = FormMode.NEW_PROMPT

    enum class FormMode{
        NEW_PROMPT,
        UPDATE_PROMPT
    }

    companion object Launcher
    {
        // The argument keys must match the ones read in PasswordManagerDialog.onCreate and in
        // onViewCreated; bundleOf stores the enum as a Serializable.
        fun show(
            fragmentManager: FragmentManager,
            bookmakerCode: String,
            mode: FormMode = FormMode.NEW_PROMPT
        ) {
            PasswordManagerFormFragment().apply {
                arguments = bundleOf("BOOKMAKER_CODE_KEY" to bookmakerCode,
                    "PASSWORD_FORM_MODE" to mode)
                show(fragmentManager, "PasswordManagerFormBottomFragment")
            }
        }
    }

    /**
     * Checks both fields without stopping at the first, so each blank field gets its own
     * "required" error; text of only spaces counts as blank.
     */
    private fun validateFields(): Boolean{
        val usernameText: AppMediumEditTextView = requireView().findViewById(R.id.username)
        var isValid = true
        if(usernameText.text.isNullOrBlank()){
            val usernameLayout: TextInputLayout = requireView().findViewById(R.id.username_wrapper)
            usernameLayout.error = getString(R.string.required)
            isValid = false
        }

        val passwordText: AppMediumEditTextView = requireView().findViewById(R.id.password)

        if(passwordText.text.isNullOrBlank()){
            val passwordLayout: TextInputLayout = requireView().findViewById(R.id.password_wrapper)
            passwordLayout.error = getString(R.string.required)
            isValid = false
        }
        return isValid
    }

    private fun hideKeyboard(view: View) {
        val imeManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imeManager.hideSoftInputFromWindow(view.windowToken,0)
        keyboardShown = false
    }

    /**
     * An error set by validateFields stays until the user edits that field, and then any change
     * clears it; listeners are added on every call, and onViewCreated calls this once.
     */
    private fun clearErrorsOnTyping(){
        val usernameText: AppMediumEditTextView = requireView().findViewById(R.id.username)
        usernameText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val usernameLayout: TextInputLayout = requireView().findViewById(R.id.username_wrapper)
                usernameLayout.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        val passwordText: AppMediumEditTextView = requireView().findViewById(R.id.password)
        passwordText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val passwordLayout: TextInputLayout = requireView().findViewById(R.id.password_wrapper)
                passwordLayout.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * The keyboard is requested only if the view actually took focus, so keyboardShown stays false
     * otherwise.
     */
    private fun focusAndShowKeyboard(view: View) {

        if(view.requestFocus()){
            val imeManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imeManager.showSoftInput(view,InputMethodManager.SHOW_IMPLICIT)
            keyboardShown = true
        }
    }

    private fun completeForm(){
        if(keyboardShown){
            val passwordText: AppMediumEditTextView = requireView().findViewById(R.id.password)
            hideKeyboard(passwordText)
        }
        when(formMode){
            FormMode.NEW_PROMPT -> {
                val bookmakerCode = passwordManagerViewModel.selectedBookmakerCode
                    // With no selected code, NEW_PROMPT does nothing and the sheet stays open.
                    bookmakerCode?.let { code ->
                        val analyticsEvent = AnalyticsEvent("password_manager_bookie_added", code)
                        AnalyticsTracker.trackEvent(analyticsEvent)
                        // The code was read before dismiss, whose onDismiss resets the view model,
                        // so the confirmation still gets the right bookmaker.
                        dismiss()
                        PasswordSavedBottomFragment.showPasswordSaved(parentFragmentManager, code)
                    }
            }
            FormMode.UPDATE_PROMPT -> {
                // If the host is not a MainActivity, only the dismissal happens.
                dismiss()
                (activity as? MainActivity)?.resetBookmakers()
            }

        }
    }

    /**
     * The show listener runs once the view exists, so requireView does not throw inside it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            val design = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            design?.let {
                val behavior = BottomSheetBehavior.from(design)
                // Opens the sheet at full height instead of the behaviour's collapsed default, so
                // both fields are visible.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            val passwordText: AppMediumEditTextView = requireView().findViewById(R.id.password)
            // Example: with saved credentials filled in, the password is not blank, so it gets
            // focus with the cursor at its end; a new entry focuses the username.
            if(passwordText.text.isNullOrBlank()){
                val username: AppMediumEditTextView = requireView().findViewById(R.id.username)
                focusAndShowKeyboard(username)
            } else {
                focusAndShowKeyboard(passwordText)
                passwordText.setSelection(passwordText.text.toString().length)
            }
        }
        return dialog
    }

    /**
     * Called from each onViewCreated, so the screen event is sent again every time the view is
     * recreated.
     */
    fun trackLoginScreen(){
        val screenEvent = ScreenEvent("Password_Manager_Login", null, null)
        AnalyticsTracker.trackScreen(screenEvent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_password_manager_form, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackLoginScreen()

        keyboardShown = false
        val bookmaker = passwordManagerViewModel.selectedBookmaker
        val descriptionText: AppRegularTextView = requireView().findViewById(R.id.passwordMangerDesc)
        // If no bookmaker is selected, the name passed to the string is null.
        descriptionText.text = getString(R.string.password_manager_desc, bookmaker?.bookmakerName  )

        arguments?.let{
            // Reads the enum back as the Serializable that Launcher.show stored.
            formMode = it.get("PASSWORD_FORM_MODE") as? FormMode ?: FormMode.NEW_PROMPT
        }

        val logoUrl = bookmaker?.logoURL
        val logoImageView = requireView().findViewById<AppCompatImageView>(R.id.bookmakerLogo)
        imageLoader.loadUrl(logoUrl, logoImageView)

        val backgroundView: LinearLayout = requireView().findViewById(R.id.titleContainer)
        // brandColor must be a string that Color.parseColor accepts, such as "#RRGGBB".
        DrawableCompat.setTint(backgroundView.background, Color.parseColor(bookmaker?.brandColor))



        clearErrorsOnTyping()
        val passwordText: AppMediumEditTextView = requireView().findViewById(R.id.password)
        passwordText.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, action: Int, event: KeyEvent?): Boolean {
                // Done is consumed even when validation fails, so its default handling never runs;
                // other actions return false and keep their default.
                if (action == EditorInfo.IME_ACTION_DONE) {
                    if(validateFields()) {
                        val usernameText: AppMediumEditTextView = requireView().findViewById(R.id.username)
                        val username = usernameText.text.toString()
                        val password = requireView().findViewById<AppMediumEditTextView>(R.id.password).text.toString()

                        // Saving comes before completeForm, because dismissing resets the view
                        // model.
                        passwordManagerViewModel.saveBookmakerCredentials(username, password)
                        completeForm()
                    }
                    return true
                }
                return false
            }
        })

        val backView: View = requireView().findViewById(R.id.v_back)
        backView.setOnClickListener { dismiss() }
        // Setting the saved values happens before the dialog is shown, so the show listener sees a
        // filled password and focuses it.
        passwordManagerViewModel.selectedBookmakerStatus?.let{ status ->
            requireView().findViewById<AppMediumEditTextView>(R.id.username).setText(status.email)
            requireView().findViewById<AppMediumEditTextView>(R.id.password).setText(status.password)
        }
        val btnConfirm: AppMediumButton = requireView().findViewById(R.id.btn_confirm)
        btnConfirm.setOnClickListener {
            // The same as the keyboard's done action: validates, saves and completes the form.
            passwordText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
