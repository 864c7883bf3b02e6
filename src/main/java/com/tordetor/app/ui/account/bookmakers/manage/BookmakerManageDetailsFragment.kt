/*
 * Lets the user edit or forget the stored login for one bookmaker, chosen by the bookmakerCode
 * navigation argument. onCreate puts the code into the screen's view model, asks the shared
 * bookmakers view model to load its list and observes two state streams. When the list load
 * completes, the bookmaker is looked up and the toolbar and form are bound. The save button is
 * gated by a length check on both fields and calls the view model, whose state then drives
 * navigation back. The window's soft input mode is switched to pan in onCreate and restored in
 * onDestroy, so those two calls must stay paired.
 */
package com.tordetor.app.ui.account.bookmakers.manage

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.tordetor.app.R
import com.tordetor.app.common.view.getSoftInputMode
import com.tordetor.app.ui.account.bookmakers.BookmakersBaseFragment
import com.tordetor.app.ui.common.AppToolbar
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.views.text.AppMediumButton
import com.tordetor.app.ui.views.text.AppMediumEditTextView
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.utils.common.DialogUtils
import com.tordetor.domain.model.bookmaker.Bookmaker
import app.analytics.AnalyticsTracker
import app.navigation.actions.GlobalNavDirections
import app.text.event.AnalyticsEvent
import java.lang.ref.WeakReference

class BookmakerManageDetailsFragment :
    BookmakersBaseFragment() {

    /**
     * Created through the base fragment's viewModelFactory and scoped to this fragment; it keeps
     * the bookmaker code and performs save, forget and credential lookup.
     */
    private lateinit var bookmakerManageDetailsViewModel: BookmakerManageDetailsViewModel
    /**
     * Mode the window had before this screen changed it; it stays null when there was no activity
     * or window, and restore then does nothing.
     */
    private var savedSoftInputMode: Int? = null
    private val args: BookmakerManageDetailsFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view exists so pan mode covers the whole screen lifetime;
        // restoreSoftInputMode in onDestroy undoes it.
        saveAndSetSoftInputMode()
        bookmakerManageDetailsViewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(BookmakerManageDetailsViewModel::class.java)
        // Must be set before the observers below fire, because handleBookmakerStatus reads this
        // code back to find the bookmaker.
        bookmakerManageDetailsViewModel.bookmakerCode = args.bookmakerCode
        // Starts the list load; only its COMPLETED state leads to binding the form.
        bookmakersViewModel.getBookmakers()
        bookmakersViewModel.uiState.observe(this, Observer {
            handleBookmakerStatus(it)
        })
        bookmakerManageDetailsViewModel.state.observe(this, Observer {
            handleSaveStatus(it)
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_manage_bookmaker_details, container, false)
    }

    private fun handleBookmakerStatus(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.COMPLETED -> {
                goBack()
                // getBookmaker may return null, and bindBookmakerData then skips binding, leaving
                // the toolbar and fields untouched.
                val bookmaker = bookmakersViewModel.getBookmaker(bookmakerManageDetailsViewModel.bookmakerCode)
                bindBookmakerData(bookmaker)
            }
            else -> Unit
        }
    }

    private fun handleSaveStatus(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.LOADING -> {
                resetHost()
            }
            ViewStateType.COMPLETED -> {
                goBack()
                // The second argument, true, pops bookmaker_detail_fragment itself as well, so the
                // user lands on the screen that was below it.
                findNavController().popBackStack(R.id.bookmaker_detail_fragment, true)
            }
            ViewStateType.ERROR ->
                goBack()
            else -> Unit
        }
    }

    private fun bindBookmakerData(bookmaker: Bookmaker?) {
        bookmaker?.let {
            setupToolbar(bookmaker)
            bindBookmakerDetails(bookmaker)
        }
    }

    /**
     * The as cast throws if activity is null or is not a BaseActivity; the toolbar itself may be
     * absent and is then skipped.
     */
    private fun setupToolbar(bookmaker: Bookmaker) {
        val host = activity as BaseActivity
        val toolbar = host.getToolbar()
        if (toolbar != null) {
            toolbar.setNavIconAsArrow(
                host,
                Color.parseColor(bookmaker.brandColor),
                1f,
                AppToolbar.TextAndIconsColor.WHITE
            )
            toolbar.updateSingleTitleRes(R.string.login_details)
        }
    }

    /**
     * Runs on every completed list load; it uses view!!, so it needs the fragment's view to exist
     * at that moment.
     */
    private fun bindBookmakerDetails(bookmaker: Bookmaker) {
        val bookmakerCode = bookmaker.bookmakerCode

        // first is the username and second is the password.
        val credentials = bookmakerManageDetailsViewModel.getCredentials(bookmakerCode)

        val userNameEditText: AppMediumEditTextView = view!!.findViewById(R.id.username)
        // The fields are filled before the watchers are added, so prefilling does not run
        // validation.
        userNameEditText.setText(credentials.first)
        val passwordEditText: AppMediumEditTextView = view!!.findViewById(R.id.password)
        passwordEditText.setText(credentials.second)

        // Save starts disabled even when the stored credentials would pass; it only turns on after
        // the user edits a field.
        setSaveButtonEnabled(false)
        fun validateAndUpdateSave() {
            setSaveButtonEnabled(isCredentialsValid())
        }

        // Both watchers rerun the full check on every change, so editing either field re-evaluates
        // both.
        userNameEditText.addTextChangedListener(UsernameTextWatcher {
            validateAndUpdateSave()
        })
        passwordEditText.addTextChangedListener(PasswordTextWatcher {
            validateAndUpdateSave()
        })

        val brandColor = Color.parseColor(bookmaker.brandColor)

        tintSaveButton(brandColor)
        val saveBtn: AppMediumButton = view!!.findViewById(R.id.saveDetailsButton)
        // The success dialog is shown right after the save request is issued, not when the view
        // model reports COMPLETED.
        saveBtn.setOnClickListener {
            bookmakerManageDetailsViewModel.saveBookmakerCredentials(
                bookmakerCode,
                userNameEditText.text.toString(), passwordEditText.text.toString()
            )
            (activity as BaseActivity).hideKeyboard()
            setSaveButtonEnabled(false)

            AnalyticsTracker.trackEvent(
                AnalyticsEvent(
                    "password_manager_bookie_updated",
                    bookmakerCode
                )
            )

            showUpdateSuccessDialog()
        }
        setSaveButtonEnabled(false)

        val forgetBookie: AppRegularButton = view!!.findViewById(R.id.forgetAccountButton)
        forgetBookie.setOnClickListener {
            // The event is logged when the button is pressed, before confirmation, so cancelled
            // attempts are counted too.
            AnalyticsTracker.trackEvent(
                AnalyticsEvent(
                    "bookie_forget_account",
                    bookmakerCode
                )
            )

            AlertDialog.Builder(requireContext()).apply {
                setTitle(R.string.are_you_sure)
                setMessage(context.getString(R.string.bookmaker_forget_account_logout_info, bookmaker.bookmakerName))
                setNegativeButton(R.string.app_cancel, object : DialogInterface.OnClickListener {
                    // Cancel only dismisses the dialog.
                    override fun onClick(dialog: DialogInterface?, which: Int) = Unit
                })
                setPositiveButton(
                    R.string.app_ok,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val bookmakerCode = args.bookmakerCode
                            // The view model uses the code that was stored in it during onCreate.
                            bookmakerManageDetailsViewModel.forgetAndLogoutBookmaker()
                        }
                    })
            }.create().show()
        }
    }

    private fun showUpdateSuccessDialog() {
        // Shown only while attached to an activity, and the activity is handed over wrapped in a
        // WeakReference.
        activity?.let { context ->
            DialogUtils.showResDialog(
                activity = WeakReference(context),
                isError = false,
                title = R.string.details_update_success_title,
                message = R.string.details_update_success_message,
                positiveButtonText = R.string.action_done,
                positiveAction = null
            )

        }
    }

    /**
     * The username needs at least 1 character and the password at least 4, and null text counts as
     * length 0; for example "a" with "abcd" passes, but "a" with "abc" fails.
     */
    private fun isCredentialsValid(): Boolean {
        val userNameEditText: AppMediumEditTextView = view!!.findViewById(R.id.username)
        if (userNameEditText.text?.length ?: 0 >= 1) {
            val passwordEditText: AppMediumEditTextView = view!!.findViewById(R.id.password)
            if (passwordEditText.text?.length ?: 0 >= 4) {
                return true
            }
        }
        return false
    }

    /**
     * A disabled state is shown by making the button unclickable at 0.3 alpha, not through
     * isEnabled.
     */
    private fun setSaveButtonEnabled(isEnabled: Boolean) {
        val saveBtn: AppMediumButton = view!!.findViewById(R.id.saveDetailsButton)
        if (isEnabled) {
            saveBtn.isClickable = true
            saveBtn.alpha = 1.0f
        } else {
            saveBtn.isClickable = false
            saveBtn.alpha = 0.3f
        }
    }

    //    =================================================================================
    //    ================================ UTILITY CLASSES ================================
    //    =================================================================================
    class UsernameTextWatcher(private val handler: () -> Unit) : TextWatcher {
        /**
         * Forwards every text change to the handler and ignores the before and after callbacks.
         */
        override fun onTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) =
            handler.invoke()

        override fun afterTextChanged(s: Editable?) = Unit
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
            Unit
    }

    class PasswordTextWatcher(private val handler: () -> Unit) : TextWatcher {
        /**
         * Behaves exactly like UsernameTextWatcher.
         */
        override fun onTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) =
            handler.invoke()

        override fun afterTextChanged(s: Editable?) = Unit
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
            Unit
    }

    //    =================================================================================
    //    ===================================== CLEANUP ===================================
    //    =================================================================================
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Puts back the mode saved in onCreate.
        restoreSoftInputMode()
    }

    private fun saveAndSetSoftInputMode() {
        // Uses the getSoftInputMode extension from the app's common view package to read the
        // current mode.
        savedSoftInputMode = activity?.window?.getSoftInputMode()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    private fun tintSaveButton(color: Int) {
        val saveBtn: AppMediumButton = view!!.findViewById(R.id.saveDetailsButton)
        val drawable = saveBtn.background
        // Tints the button's current background drawable with the bookmaker's brand colour.
        DrawableCompat.setTint(drawable, color)
    }

    private fun restoreSoftInputMode() {
        savedSoftInputMode?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }

    companion object {
        /**
         * Builds the global navigation action that opens this screen with the given code as its
         * argument.
         */
        fun actionToBookmakerManageDetails(bookmakerCode: String): NavDirections = GlobalNavDirections.actionGlobalBookmakerManageDetailsFragment(bookmakerCode)
    }
}
