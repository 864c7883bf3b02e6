/*
 * Shows the policies as a bottom-sheet dialog where the user must tick a checkbox before the agree
 * button records acceptance through PoliciesViewModel and closes the sheet. Tapping the "terms" or
 * "privacy" link in the body text asks the view model to fetch that text. The view model's
 * LiveData then drives navigation to a web screen through the host BaseActivity. Dagger injection
 * in onAttach must happen before the lazily created view model is first touched.
 */
package com.tordetor.app.ui.account.termsandconditions

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import app.policies.viewmodel.PoliciesViewModel
import com.tordetor.app.ui.web.PoliciesWebFragment
import app.viewmodel.ViewModelFactory
import dagger.android.support.AndroidSupportInjection
import kotlinx.android.synthetic.main.fragment_policies_dialog.*
import javax.inject.Inject

/**
 * Accepts the Terms & Conditions and Privacy Policy.
 */
class PoliciesDialogFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Created on first use with the injected factory, so it must not be read before onAttach has
     * run injection.
     */
    private val policiesViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(PoliciesViewModel::class.java)
    }

    companion object {
        fun newInstance() =
            PoliciesDialogFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AndroidSupportInjection.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_policies_dialog, container, false)

    /**
     * Runs on every dismissal, including the one the agree button starts, so in that path the view
     * model gets setPoliciesAccepted before onPolicyDismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        policiesViewModel.onPolicyDismissed()
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observePolicies()
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun observePolicies() {
        // Bound to the view lifecycle so the observers go away in onDestroyView and are not
        // doubled when the view is rebuilt.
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
        termsAndConditionsText.setTextWithLinks(getString(R.string.terms_and_condition_dialog_body)) {
            // Link tags other than "terms" and "privacy" are ignored.
            when (it) {
                "terms" -> policiesViewModel.fetchTermsAndConditions()
                "privacy" -> policiesViewModel.fetchPrivacyPolicy()
            }
        }

        terms_and_condition_dialog_agree.setOnClickListener {
            policiesViewModel.setPoliciesAccepted()
            // Dismisses even if the host state is already saved, where a plain dismiss would
            // throw.
            dismissAllowingStateLoss()
        }

        termsAndConditionsCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            terms_and_condition_dialog_agree.isEnabled = isChecked
        }
    }

    /**
     * Does nothing when the host is not a BaseActivity.
     */
    private fun showWebFragment(directions: NavDirections, screenName: String) {
        (activity as? BaseActivity)?.navigateToDestination(directions, screenName)
    }

}
