/*
 * Shows the same policy acceptance as a full screen reached from settings, titled in the activity
 * toolbar with a back arrow. The body text's "terms" and "privacy" links ask PoliciesViewModel to
 * fetch the text. Its LiveData observers then open a web screen through the host BaseActivity.
 * Once the checkbox enables the agree button, a tap records acceptance and leaves through the
 * activity's back handling. The view model is built lazily with the inherited viewModelFactory.
 */
package com.tordetor.app.ui.account.termsandconditions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import com.tordetor.app.R
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.fragment.BaseFragment
import app.policies.viewmodel.PoliciesViewModel
import com.tordetor.app.ui.web.PoliciesWebFragment
import kotlinx.android.synthetic.main.fragment_policies_from_settings.*

/**
 * Accepts the Terms & Conditions and Privacy Policy.
 */
class PoliciesFromSettingsFragment : BaseFragment() {

    private val policiesViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(PoliciesViewModel::class.java)
    }

    companion object {
        /**
         * Returns the global navigation action that targets this fragment.
         */
        fun directions(): NavDirections =
            GlobalNavDirections.actionGlobalPoliciesFromSettingsFragment()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view returned by super is discarded; only this layout is used.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_policies_from_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.toolbar?.run {
            updateSingleTitle(
                getString(R.string.terms_and_condition_title),
                ResourcesCompat.getColor(resources, R.color.dark_blue, null)
            )
            setNavIconAsArrow(activity, ResourcesCompat.getColor(resources, R.color.white, null))
        }
        observePolicies()
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observePolicies() {
        // Tied to viewLifecycleOwner so each rebuilt view registers one fresh pair of observers.
        policiesViewModel.termsText.observe(viewLifecycleOwner, Observer { termsAndConditions ->
            showWebFragment(
                PoliciesWebFragment.createArgs(getString(R.string.terms_and_condition_title), termsAndConditions),
                "Terms_And_Conditions"
            )
        })
        policiesViewModel.privacyPolicyText.observe(viewLifecycleOwner, Observer { privacyPolicy ->
            showWebFragment(
                PoliciesWebFragment.createArgs(getString(R.string.privacy_policy_title), privacyPolicy),
                "Privacy_Policy"
            )
        })
    }

    private fun setupViews() {
        termsAndConditionsSettingsText.setTextWithLinks(getString(R.string.terms_and_condition_dialog_body)) {
            // Any other link tag is ignored.
            when (it) {
                "terms" -> policiesViewModel.fetchTermsAndConditions()
                "privacy" -> policiesViewModel.fetchPrivacyPolicy()
            }
        }

        terms_and_condition_dialog_agree.setOnClickListener {
            policiesViewModel.setPoliciesAccepted()
            // Leaves the screen through the activity's back handling instead of dismissing a
            // dialog; this fragment has no onDismiss hook, so onPolicyDismissed is never called
            // here.
            activity?.onBackPressed()
        }

        termsAndConditionsCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            terms_and_condition_dialog_agree.isEnabled = isChecked
        }
    }

    private fun showWebFragment(directions: NavDirections, screenName: String) {
        (activity as? BaseActivity)?.navigateToDestination(directions, screenName)
    }

}
