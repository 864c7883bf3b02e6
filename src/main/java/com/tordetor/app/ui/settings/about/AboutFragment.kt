/*
 * Shows the about screen. It observes AboutViewModel's viewState and renders the version, an
 * optional branch label and a list of third-party libraries. It also wires taps to the website, a
 * feedback email, terms and conditions, and a detail screen for each library. onViewCreated
 * subscribes to viewState before calling loadViewState, then binds listeners on the inflated view.
 * Navigation goes through BaseActivity.navigateToDestination with a tracking name, while the terms
 * open through webUtils.openCustomTab.
 */
package com.tordetor.app.ui.settings.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.common.view.show
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.settings.SettingsNavActions
import com.tordetor.app.ui.views.markets.ThirdPartyLibraryAdapter
import com.tordetor.app.ui.views.text.AppRegularButton
import com.tordetor.app.ui.views.text.AppRegularTextView
import com.tordetor.app.ui.web.WebFragment
import app.version.BookmakerLauncher
import app.log.Log
import app.model.OfferDetails

/**
 * A [Fragment] designed to show the About informations of the application.
 */
class AboutFragment : BaseFragment() {

        /**
         * The ViewModel is created on first access, which happens in onViewCreated, so
         * viewModelFactory must be set by then. It is scoped to this fragment.
         */
        private val viewModel by lazy {
                ViewModelProviders.of(this, viewModelFactory).get(AboutViewModel::class.java)
        }

        companion object {
                /**
                 * Lets other screens reach this one through the action supplied by
                 * SettingsNavActions.
                 */
                fun getAboutDestination(): NavDirections = SettingsNavActions.getAboutAction()
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
                super.onCreateView(inflater, container, savedInstanceState)
                // attachToRoot is false because the fragment framework adds the returned view to
                // container itself.
                return inflater.inflate(R.layout.fragment_about, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
                super.onViewCreated(view, savedInstanceState)
                activity?.title = getString(R.string.about_title)
                // Observing with viewLifecycleOwner ends the subscription when the view is
                // destroyed. A recreated view therefore does not add a second observer.
                viewModel.viewState.observe(viewLifecycleOwner, this::renderState)
                viewModel.loadViewState()
                bindClickListeners()
        }
        override fun onDestroyView() {
                super.onDestroyView()
        }

        private fun bindClickListeners() {

                requireView().findViewById<AppRegularTextView>(R.id.aboutWebsiteText).setOnClickListener {
                        val destination = WebFragment.createArgs(
                                title = resourceUtils.getString(R.string.app_name),
                                url = "http://" + resourceUtils.getString(R.string.about_website)
                        )
                        (activity as? BaseActivity)?.navigateToDestination(destination, "About_Web")
                }

                requireView().findViewById<AppRegularTextView>(R.id.aboutFeedbackText).setOnClickListener {

                        // ACTION_SENDTO with a mailto Uri addresses the feedback_android_email
                        // recipient and sets the subject from feedback_email_subject.
                        with(Intent(Intent.ACTION_SENDTO)) {
                                data = Uri.fromParts(
                                        "mailto",
                                        resourceUtils.getString(R.string.feedback_android_email),
                                        null
                                )
                                putExtra(Intent.EXTRA_SUBJECT, resourceUtils.getString(R.string.feedback_email_subject))
                                val chooserIntent = Intent.createChooser(
                                        this@with,
                                        resourceUtils.getString(R.string.feedback_android_chooser_title)
                                )
                                // Nothing happens if activity is null. If the chooser resolves to
                                // nothing, only a debug log is written. Otherwise a fresh chooser
                                // wrapping the same intent is started.
                                activity?.packageManager?.let { packageManager ->
                                        val isEmailClientAvailable = (chooserIntent.resolveActivity(packageManager) != null)
                                        if (isEmailClientAvailable) BookmakerLauncher.startIntent(activity, Intent.createChooser(
                                                this@with,
                                                resourceUtils.getString(R.string.feedback_android_chooser_title)
                                        )) else Log.debug("No Intent available to handle action")
                                }
                        }
                }

                requireView().findViewById<AppRegularButton>(R.id.termsAndConditionsButton).setOnClickListener {
                        openTermsAndConditions()
                }

                // Runs only when a toolbar host and toolbar exist. It sets the title and switches
                // the navigation icon to an arrow. Because this sits in bindClickListeners, it is
                // reapplied on every onViewCreated.
                toolbarHost?.toolbar?.let { toolbar ->
                        toolbar.updateSingleTitleRes(R.string.about_title)
                        toolbar.setNavIconAsArrow(activity)
                }

        }

        private fun openTermsAndConditions() {
                // The tab slides in from the right on open and fades on close. It is tracked as
                // Terms_And_Conditions.
                webUtils.openCustomTab(
                    url = resourceUtils.getString(R.string.terms_conditions_url),
                    trackingName = "Terms_And_Conditions",
                    startEnterAnimation = R.anim.push_in_from_right,
                    startExitAnimation = R.anim.push_out_to_left,
                    closeEnterAnimation = android.R.anim.fade_in,
                    closeExitAnimation = android.R.anim.fade_out
                )
        }

        /**
         * A null state is ignored. Otherwise the version is always written, the branch label is
         * shown only for a non-null branchName and hidden otherwise, and the library list is
         * filled.
         */
        private fun renderState(state: AboutViewState?) {
                state?.also {
                        showVersion(state.appVersion)
                        if (state.branchName != null) showBranch(state.branchName) else hideBranch()
                        showThirdPartyLibraries(state.usedThirdPartyLibraries)
                }
        }

        /**
         * Updates [R.id.aboutVersionText] with the current [version].
         */
        private fun showVersion(version: String) {
                // The version is inserted into the about_version_code format string.
                requireView().findViewById<TextView>(R.id.aboutVersionText).text = String.format(getString(R.string.about_version_code), version)
        }

        /**
         * Updates [R.id.aboutBranchText] with the current [branchName].
         */
        private fun showBranch(branchName: String) {
                val labelBranch = requireView().findViewById<AppRegularTextView>(R.id.aboutBranchText)
                labelBranch.run {
                        text = String.format(resourceUtils.getString(R.string.about_branch_name), branchName)
                        // The label is made visible explicitly, since an earlier hideBranch may
                        // have set it to gone.
                        show()
                }
        }

        /**
         * Hide [R.id.aboutBranchText]
         */
        private fun hideBranch() {
                requireView().findViewById<AppRegularTextView>(R.id.aboutBranchText).gone()
        }

        /**
         * Updates [R.id.thirdPartyLibrariesRecyclerView] with the given [libraries].
         */
        private fun showThirdPartyLibraries(libraries: List<OfferDetails>) {
                // An empty list returns before the RecyclerView gets a layout manager or adapter,
                // so the list shows nothing.
                if (libraries.isEmpty()) return
                with(requireView().findViewById<RecyclerView>(R.id.thirdPartyLibrariesRecyclerView)) {
                        layoutManager = LinearLayoutManager(this@AboutFragment.context, LinearLayoutManager.VERTICAL, false)
                        // showThirdPartyLibraryInfo is passed to the adapter as the callback for a
                        // library entry.
                        adapter = ThirdPartyLibraryAdapter(libraries, ::showThirdPartyLibraryInfo)
                        // With nested scrolling off, this RecyclerView does not pass its scrolling
                        // on to an enclosing nested-scrolling parent.
                        isNestedScrollingEnabled = false
                }
        }

        private fun showThirdPartyLibraryInfo(library: OfferDetails) {
                // Only the library's name and description are handed to the detail screen.
                val destination = ThirdPartyLibrariesFragment.actionToThirdPartyLibraries(library.name, library.description)
                (activity as? BaseActivity)?.navigateToDestination(destination, "Third_Party_Libraries")
        }
}
