/*
 * Shows the settings screen: switches for bet updates and push notifications, an odds-format radio
 * group, and buttons that lead to the terms, about, support and debug screens. The uiState of
 * SettingsViewModel drives the screen through handleViewState, which fills the controls from
 * AppSettings on completion, while its event stream opens help. PoliciesViewModel only decides
 * whether the terms badge shows. Settings are requested again on every onResume, so the controls
 * are bound again each time the screen returns. User changes go back through the view model's save
 * methods, and listeners are detached during binding so that restoring stored values is not saved
 * again.
 */
package com.tordetor.app.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import app.analytics.events.JalvedorEventTracker
import app.navigation.actions.GlobalNavDirections
import app.policies.viewmodel.PoliciesViewModel
import app.model.AppSettings
import app.model.OddsFormat
import com.tordetor.app.R
import com.tordetor.app.ui.account.termsandconditions.PoliciesFromSettingsFragment
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.ResourceState
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.settings.about.AboutFragment
import com.tordetor.app.ui.settings.debug.DebugFragment
import com.tordetor.app.ui.views.GamblingView
import com.tordetor.app.ui.views.SettingsSwitchView
import com.tordetor.app.ui.views.text.AppBoldTextView
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.utils.common.IntentFactory
import com.zendesk.sdk.support.SupportActivity

class SettingsFragment : BaseFragment() {

    private lateinit var settingsViewModel: SettingsViewModel
    private lateinit var policiesViewModel: PoliciesViewModel

    /**
     * Every state other than LOADING calls goBack first, and any type besides LOADING and
     * COMPLETED is treated as a failure and shows the generic error.
     */
    private fun handleViewState(state: ResourceState) {
        when (state.type) {
            ViewStateType.LOADING -> resetHost()
            ViewStateType.COMPLETED -> {
                goBack()
                // Only a COMPLETED state carrying AppSettings binds; a saved bet-updates choice
                // completes with no data, and the switches already show it.
                bindSettings(state.data as? AppSettings ?: return)
            }
            else -> {
                goBack()
                showErrorMessage(R.string.app_generic_error_reason)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        settingsViewModel = ViewModelProviders.of(this, viewModelFactory).get(SettingsViewModel::class.java)
        policiesViewModel = ViewModelProviders.of(this, viewModelFactory).get(PoliciesViewModel::class.java)

        // The fragment itself is the lifecycle owner, so LiveData delivers only while the fragment
        // is at least started. That is after onViewCreated, so handleViewState can rely on
        // requireView.
        settingsViewModel.uiState.observe(this, Observer { handleViewState(it) })
        // Any event value opens help, whatever its payload.
        settingsViewModel.event.observe(this, Observer { openHelp() })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Loading here rather than in onCreate means that settings changed elsewhere show up
        // whenever the screen resumes.
        settingsViewModel.getSettingsConfig()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupPlaceholder()

        requireView().findViewById<ConstraintLayout>(R.id.settings_terms_layout).setOnClickListener { showTerms() }
        requireView().findViewById<AppRegularButton>(R.id.settings_terms_button).setOnClickListener { showTerms() }
        requireView().findViewById<AppRegularButton>(R.id.settings_about_button).setOnClickListener { showAbout() }
        requireView().findViewById<AppRegularButton>(R.id.settings_support_button).setOnClickListener { showSupport() }
        requireView().findViewById<AppRegularButton>(R.id.settings_debug_button).setOnClickListener { showDebug() }
        // Throws on click, which crashes the app.
        requireView().findViewById<AppRegularButton>(R.id.settings_crash_button).setOnClickListener { throw NullPointerException() }

        requireView().findViewById<GamblingView>(R.id.settings_gambling_view).populate(null, requireActivity())

        // The badge is set once, when the view is created, and does not update while this screen
        // stays open.
        requireView().findViewById<AppBoldTextView>(R.id.termsAndConditionsBadge).visibility =
            if (policiesViewModel.isPolicyPending()) View.VISIBLE else View.GONE


        (activity as? BaseActivity)?.toolbar?.apply {
            updateSingleTitleRes(R.string.main_menu_settings)
            setNavIconAsArrow(activity)
        }
    }

    /**
     * These navigation helpers do nothing when the host is not a BaseActivity, and each one passes
     * a fixed name string along with its destination.
     */
    private fun showAbout() {
        (activity as? BaseActivity)?.navigateTo(AboutFragment.getAboutDestination(), "About")
    }

    private fun showDebug() {
        (activity as? BaseActivity)?.navigateTo(DebugFragment.toDebugDirections(), "Debug")
    }

    private fun showSupport() {
        // Opens the Zendesk support screen, and only while the fragment is attached to an
        // activity.
        activity?.let { SupportActivity.Builder().show(it) }
    }

    private fun showTerms() {
        (activity as? BaseActivity)?.navigateTo(PoliciesFromSettingsFragment.directions(), "Terms_And_Conditions")
    }

    private fun openHelp() {
        context?.let { startActivity(IntentFactory().createIntent(it)) }
    }

    /**
     * Shown when bet updates are turned on while push notifications are off; its one button just
     * dismisses it.
     */
    private fun showLoginDialog() {
        context?.let {
            AlertDialog.Builder(it)
                    .setMessage(R.string.settings_login_message_dialog)
                    .setPositiveButton(R.string.ok_dialog) { dialogInterface, _ -> dialogInterface.dismiss() }
                    .create()
                    .show()
        }
    }

    /**
     * Listeners are cleared before the stored values are applied and set again afterwards, so that
     * applying those values does not call the save methods.
     */
    private fun bindSettings(settings: AppSettings) {

        requireView().findViewById<SettingsSwitchView>(R.id.settings_bet_updates_switch)
            .findViewById<SwitchCompat>(R.id.switch_view).setOnCheckedChangeListener(null)
        requireView().findViewById<SettingsSwitchView>(R.id.settings_bet_updates_switch).setChecked(settings.receiveBetUpdates)
        requireView().findViewById<SettingsSwitchView>(R.id.settings_push_notification_updates_switch)
            .findViewById<SwitchCompat>(R.id.switch_view).setOnCheckedChangeListener(null)
        requireView().findViewById<SettingsSwitchView>(R.id.settings_push_notification_updates_switch).setChecked(settings.isPushNotificationEnabled)

        val radioGroup = requireView().findViewById<RadioGroup>(R.id.settings_odds_format_radio_group)
        // The child at the enum's ordinal is checked, so the group's children must follow the
        // declaration order of OddsFormat; for example, ordinal 2 checks the third radio button.
        radioGroup.setOnCheckedChangeListener(null)
        (radioGroup.getChildAt(settings.oddsFormat.ordinal) as RadioButton).isChecked = true

        // Bet updates are saved only when the view model reports that push notifications are
        // enabled. Otherwise, switching on shows the login dialog and turns the switch back off.
        // If that reset calls this listener again with false, neither branch acts, and switching
        // off saves nothing.
        requireView().findViewById<SettingsSwitchView>(R.id.settings_bet_updates_switch)
            .findViewById<SwitchCompat>(R.id.switch_view)
            .setOnCheckedChangeListener { _, isChecked ->
                if (settingsViewModel.isPushNotificationEnabled()) {
                    settingsViewModel.saveReceiveBetUpdates(isChecked)
                } else if (isChecked) {
                    showLoginDialog()
                    requireView().findViewById<SettingsSwitchView>(R.id.settings_bet_updates_switch).setChecked(false)
                }
            }
        requireView().findViewById<SettingsSwitchView>(R.id.settings_push_notification_updates_switch)
            .findViewById<SwitchCompat>(R.id.switch_view)
            .setOnCheckedChangeListener { _, isChecked -> settingsViewModel.saveIsPushNotificationEnabled(isChecked) }

        // The label text of the selected button is mapped back through OddsFormat.find, so labels
        // must match what find accepts; when find returns null, nothing is tracked or saved.
        radioGroup.setOnCheckedChangeListener { group, _ ->
            val checkedRadioButtonId = requireView().findViewById<RadioGroup>(R.id.settings_odds_format_radio_group).checkedRadioButtonId
            val checkedRadioButton = group.findViewById<RadioButton>(checkedRadioButtonId)
            val oddsFormat = OddsFormat.find(checkedRadioButton.text.toString())
            oddsFormat?.let {
                JalvedorEventTracker.trackOddsFormat(oddsFormat)
                settingsViewModel.saveOddsFormat(oddsFormat)
            }
        }
    }

    private fun setupPlaceholder() {
    }

    companion object {
        fun getSettingsNavAction(): NavDirections {
            return GlobalNavDirections.actionGlobalSettingsFragment()
        }
    }
}
