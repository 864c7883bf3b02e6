/*
 * Builds a debug settings screen that edits stored debug values through DebugViewModel, watches a
 * Diffusion topic subscription and controls log-file recording through LogFileHelper. Settings
 * arrive through the view model's settings LiveData and are written into the views by
 * bindDebugSettings, which also attaches the listeners that save later edits back through the view
 * model. URL fields, the bookmaker codes field and the environment radio group save their values
 * when focus is lost or the selection changes, and some of them also write
 * SessionHandler.diffusionUrl directly. A separate event stream from the view model is rendered as
 * colored entries in a read-only log box, and the recording buttons read LogFileHelper's state
 * each time they are refreshed.
 */
package com.tordetor.app.ui.settings.debug

import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import app.diffusion.session.SessionHandler
import app.model.DebugSettings
import app.model.DiffusionActivationSettings
import app.model.Environment
import com.tordetor.app.R
import com.tordetor.app.common.LogFileHelper
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewState
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.settings.SettingsNavActions
import com.tordetor.app.ui.views.text.AppEditTextView
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularCheckBox
import com.tordetor.app.ui.views.text.AppRegularEditTextView
import com.tordetor.app.ui.views.text.AppRegularTextView

class DebugFragment : BaseFragment() {

    /**
     * Assigned in onCreate, before any view callback runs, so every method below can use it.
     */
    private lateinit var debugViewModel: DebugViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debugViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(DebugViewModel::class.java)

        // Registered in onCreate, so there is one observer for each fragment instance rather than
        // one for each view.
        setupObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class's return value is discarded; this layout is always the one inflated.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_debug_settings, container, false)
    }

    override fun onDestroyView() {
        // Hides any keyboard still open for the edit fields when the view goes away.
        super.onDestroyView()
        (activity as? BaseActivity)?.hideKeyboard()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the load whose result reaches handleDebugState through the observer set up in
        // onCreate.
        debugViewModel.getDebugSettings()

        requireView().findViewById<AppEditTextView>(R.id.customEnvironmentUrl)
            .onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus.not()) {
                // Validation and saving happen only when focus leaves the field, not on each
                // keystroke.
                validateEnvironmentUrl()
            }
        }

        requireView().findViewById<AppEditTextView>(R.id.bookmaker_codes)
            .onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus.not()) {
                // Saves the raw text as typed, with no check on its format.
                saveBookmakerCodes()
            }
        }

        requireView().findViewById<AppEditTextView>(R.id.customDiffusionUrl)
            .onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus.not()) {
                validateDiffusionUrl()
            }
        }

        (activity as? BaseActivity)?.toolbar?.apply {
            updateSingleTitleRes(R.string.settings_debug)
            setNavIconAsArrow(activity)
        }

        setupSubscriptionViews()
        setupRecordingControls()
    }

    private fun setupSubscriptionViews() {
        // Works as a resubscribe: drops the current subscription, empties the log and subscribes
        // to the path currently in the input box.
        requireView().findViewById<AppRegularButton>(R.id.unsubscribe).setOnClickListener {
            debugViewModel.unsubscribe()
            clearLog()
            debugViewModel.subscribeToDiffusion(requireView().findViewById<AppRegularEditTextView>(R.id.diffusion_subscription_path_input_text).text.toString())
        }
        // Tied to viewLifecycleOwner, so events stop reaching the log views once the view is
        // destroyed.
        debugViewModel.diffusionEventsLiveData.observe(viewLifecycleOwner, { newEvent ->
            when (newEvent) {
                is DebugViewModel.DiffusionEvent.Subscribed -> {
                    val builder = SpannableStringBuilder()
                    builder.append(coloredText("Subscribed to: ", Color.GREEN))
                    builder.append(newEvent.topicName)
                    appendToLog(builder)
                }

                is DebugViewModel.DiffusionEvent.Update2 -> {
                    val builder = SpannableStringBuilder()
                    builder.append(coloredText("Topic: ", Color.BLUE))
                    builder.append(newEvent.topicName)
                    builder.append(coloredText(" New value: ", Color.BLUE))
                    builder.append(newEvent.newValue?.toJsonString())
                    appendToLog(builder)
                }

                is DebugViewModel.DiffusionEvent.Error -> {
                    val builder = SpannableStringBuilder()
                    builder.append(coloredText("Subscription failed: ", Color.RED))
                    // A missing reason still produces an entry, with the string template showing
                    // "null null".
                    builder.append("${newEvent.reason?.reasonCode} ${newEvent.reason?.description}")
                    appendToLog(builder)
                }
            }

        })
        val logWindow = requireView().findViewById<AppRegularEditTextView>(R.id.diffusion_subscription_log_view)

        // The log can be focused so that it scrolls, but focusing it does not open the soft
        // keyboard.
        logWindow.showSoftInputOnFocus = false
        // While the log has focus, keep touch gestures inside it instead of the parent scroll view
        logWindow.setOnTouchListener { view, event ->
            if (logWindow.hasFocus()) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_SCROLL -> {
                        // A generic scroll event hands interception back to the parent and is
                        // consumed here.
                        view.parent.requestDisallowInterceptTouchEvent(false)
                        return@setOnTouchListener true
                    }
                }
            }
            // Returning false leaves normal touch handling to the text view itself.
            false
        }
    }

    private fun setupRecordingControls() {
        // Both labels are set from LogFileHelper's current state when the view is created.
        refreshRecordingButton()
        refreshLogFileSize()
        requireView().findViewById<AppRegularButton>(R.id.log_recording_toggle_button).setOnClickListener {
            if (LogFileHelper.isProcessRunning()) {
                LogFileHelper.stopProcess()
            } else {
                LogFileHelper.init(requireContext())
            }
            // Reads the running state again 200 ms after the toggle instead of at once; the null
            // check skips the refresh if the view has been destroyed in that time.
            Handler().postDelayed({
                if (view != null) refreshRecordingButton()
            }, 200)
        }
        requireView().findViewById<AppRegularButton>(R.id.share_button).setOnClickListener {
            activity?.let { LogFileHelper.shareLog(it) }
        }
        requireView().findViewById<AppRegularButton>(R.id.clear_log_button).setOnClickListener {
            LogFileHelper.clearLog()
            // Only clearing refreshes the size label; starting or stopping recording does not.
            refreshLogFileSize()
        }
    }

    private fun saveBookmakerCodes() {
        requireView().findViewById<AppEditTextView>(R.id.bookmaker_codes).let {
            debugViewModel.saveBookMakerCodes(it.text.toString())
        }
    }

    private fun validateDiffusionUrl() {
        requireView().findViewById<AppEditTextView>(R.id.customDiffusionUrl).let {
            if (it.text.isNullOrBlank() || it.text.toString().startsWith("http").not()) {

                it.error = getString(R.string.debug_custom_url_empty_message)
            } else {
                it.error = null
                debugViewModel.saveCustomDiffusionUrl(it.text.toString())
                // Besides being saved, the value is pushed straight into SessionHandler so the
                // live session uses it.
                SessionHandler.diffusionUrl = it.text.toString()
            }
        }
    }

    private fun validateEnvironmentUrl() {
        requireView().findViewById<AppEditTextView>(R.id.customEnvironmentUrl).let {
            if (it.text.isNullOrBlank() || it.text.toString().startsWith("http").not()) {

                it.error = getString(R.string.debug_custom_url_empty_message)
            } else {
                it.error = null
                // Unlike the Diffusion URL, the environment URL is only saved and is not applied
                // to the running session here.
                debugViewModel.saveCustomEnvironmentUrl(it.text.toString())
            }
        }
    }

    private fun refreshLogFileSize() {
        // Shows the size as reported by LogFileHelper with a "kb" suffix, e.g. "12kb".
        requireView().findViewById<AppRegularTextView>(R.id.log_file_size_value).text =
            "${LogFileHelper.getLogFileSizeKb()}kb"
    }

    private fun disableCustomUrlInputs() {
        requireView().findViewById<AppEditTextView>(R.id.customEnvironmentUrl)
            .also {
                it.isEnabled = false
                it.isClickable = false
                // Clears any validation error, so a disabled field does not show a stale warning.
                it.error = null
            }
        requireView().findViewById<AppEditTextView>(R.id.customDiffusionUrl)
            .also {
                it.isEnabled = false
                it.isClickable = false
                it.error = null
            }
    }

    private fun enableCustomUrlInputs() {
        requireView().findViewById<AppEditTextView>(R.id.customEnvironmentUrl)
            .also {
                it.isEnabled = true
                it.isClickable = true
            }
        requireView().findViewById<AppEditTextView>(R.id.customDiffusionUrl)
            .also {
                it.isEnabled = true
                it.isClickable = true
            }
    }

    private fun refreshRecordingButton() {
        if (LogFileHelper.isProcessRunning()) {
            requireView().findViewById<AppRegularButton>(R.id.log_recording_toggle_button).apply {
                text = "STOP RECORDING"
                setBackgroundColor(Color.RED)
            }
        } else {
            requireView().findViewById<AppRegularButton>(R.id.log_recording_toggle_button).apply {
                text = "START RECORDING"
                setBackgroundColor(Color.GREEN)
            }
        }
    }

    private fun setupObservers() {
        // Uses the fragment as lifecycle owner; LiveData delivers only once the fragment is
        // started, which comes after onViewCreated, so the requireView calls in the handler find a
        // view.
        debugViewModel.settings.observe(this, Observer {
            handleDebugState(it)
        })
    }

    private fun appendToLog(stringBuilder: SpannableStringBuilder) {
        requireView().findViewById<AppRegularEditTextView>(R.id.diffusion_subscription_log_view)
            .also { logWindow ->
                if (logWindow.text?.isNotEmpty() == true) {
                    // Puts a blank line between entries, but not before the first one.
                    logWindow.append("\n\n")
                }
                logWindow.append(stringBuilder)
            }
    }

    private fun clearLog() {
        requireView().findViewById<AppRegularEditTextView>(R.id.diffusion_subscription_log_view).setText(null)
    }

    private fun coloredText(text: String, color: Int): SpannableString {
        val result = SpannableString(text)
        // The span runs from index 0 to length minus one, so the final character is left
        // uncolored; for every label passed here that character is a space.
        result.setSpan(
            ForegroundColorSpan(color),
            0,
            result.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return result
    }

    private fun handleDebugState(viewState: ViewState) {
        when (viewState.type) {
            ViewStateType.COMPLETED -> {
                // Only a completed state is bound, and its data is cast to DebugSettings; loading
                // and other states leave the views unchanged.
                bindDebugSettings(viewState.data as DebugSettings)
            }
            else -> {}
        }
    }

    private fun bindDebugSettings(debugSettings: DebugSettings) {
        requireView().findViewById<AppEditTextView>(R.id.et_debug_device_id).setText(
            debugSettings.deviceId)
        requireView().findViewById<AppEditTextView>(R.id.et_debug_app_token).setText(
            debugSettings.authorization)
        requireView().findViewById<AppEditTextView>(R.id.bookmaker_codes).setText(
            debugSettings.bookmakerCodes)
        // The bookmaker codes field is filled in either case but is only visible when its section
        // is active.
        if (debugSettings.bookmakersCodesSectionActive) {
            requireView().findViewById<AppEditTextView>(R.id.bookmaker_codes).show()
        } else {
            requireView().findViewById<AppEditTextView>(R.id.bookmaker_codes).gone()
        }
        val group = requireView().findViewById<RadioGroup>(R.id.environmentSelectors)
        // The environment's position is used as a child index, so position 1 selects the second
        // radio button in the group.
        val checkedId = group.getChildAt(debugSettings.environment.position).id
        group.check(group.getChildAt(debugSettings.environment.position).id)
        requireView().findViewById<AppEditTextView>(R.id.customEnvironmentUrl).setText(
            debugSettings.customEnvironmentUrl)

        // The custom URL inputs are enabled only when the stored environment is the custom option.
        if (checkedId == R.id.customOption) {
            enableCustomUrlInputs()
        }

        // Attached after the programmatic check above, so on the first bind that check does not
        // save the environment or show the restart toast.
        group.setOnCheckedChangeListener { radioGroup, checkedRadioButtonId ->
            disableCustomUrlInputs()
            when (checkedRadioButtonId) {
                R.id.productionOption -> {
                    SessionHandler.diffusionUrl = Environment.PROD.diffusionURL
                }
                R.id.stagingOption -> {
                    SessionHandler.diffusionUrl = Environment.STG.diffusionURL
                }
                R.id.devOption -> {
                    SessionHandler.diffusionUrl = Environment.DEV.diffusionURL
                }

                R.id.customOption -> {
                    enableCustomUrlInputs()
                    // Choosing custom runs both validators at once, so existing URLs are saved, or
                    // flagged if they are invalid.
                    validateEnvironmentUrl()
                    validateDiffusionUrl()
                }
            }
            val radioButton = radioGroup.findViewById<RadioButton>(radioGroup.checkedRadioButtonId)
            // The environment to save comes from the checked button's index in the group; if
            // getEnvironmentByPosition gives null for that index, PROD is saved instead.
            val index = radioGroup.indexOfChild(radioButton)
            debugViewModel.saveSelectedEnvironment(
                Environment.getEnvironmentByPosition(index) ?: Environment.PROD
            )
            // The saved environment is not applied to the running app; only the Diffusion URL set
            // above changes live.
            Toast.makeText(context, getString(R.string.app_restart_warning), Toast.LENGTH_SHORT)
                .show()
        }

       bindDiffusionActivation(debugSettings.diffusionActivationSettings)

    }

    private fun bindDiffusionActivation(diffusionActivationSettings: DiffusionActivationSettings?) {
        // With null settings the checkboxes keep their current state, but the click listeners
        // below are still attached.
        diffusionActivationSettings?.let {
            requireView().findViewById<AppRegularCheckBox>(R.id.bookmaker_odds)
                .isChecked = it.isBookmakerOddsDiffusionEnabled
            requireView().findViewById<AppRegularCheckBox>(R.id.live_data)
                .isChecked = it.isLiveDataDiffusionEnable
            requireView().findViewById<AppRegularCheckBox>(R.id.match_stats)
                .isChecked = it.isMatchStatsDiffusionEnable
        }

        requireView().findViewById<AppRegularCheckBox>(R.id.bookmaker_odds).setOnClickListener {
            // Every checkbox uses the same save, which sends the state of all three together.
            saveDiffusionActivation()
        }

        requireView().findViewById<AppRegularCheckBox>(R.id.live_data)
            .setOnClickListener {
                saveDiffusionActivation()
            }

        requireView().findViewById<AppRegularCheckBox>(R.id.match_stats)
            .setOnClickListener {
                saveDiffusionActivation()
            }
    }

    private fun saveDiffusionActivation() {
        // Reads all three checkboxes at click time, so the saved object always matches what is
        // shown on screen.
        debugViewModel.setDiffusionActivationSettings(
            DiffusionActivationSettings(
                isBookmakerOddsDiffusionEnabled = requireView().findViewById<AppRegularCheckBox>(
                    R.id.bookmaker_odds
                ).isChecked,
                isLiveDataDiffusionEnable = requireView().findViewById<AppRegularCheckBox>(
                    R.id.live_data
                ).isChecked,
                isMatchStatsDiffusionEnable = requireView().findViewById<AppRegularCheckBox>(
                    R.id.match_stats
                ).isChecked
            )
        )
    }

    companion object {
        /**
         * Supplies the navigation action that other screens use to open this fragment.
         */
        fun toDebugDirections(): NavDirections = SettingsNavActions.getDebugAction()
    }
}
