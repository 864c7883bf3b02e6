/*
 * Shows a maintenance screen that re-checks server access each time it resumes and, once the check
 * succeeds, replaces the whole back stack with the home screen. The fragment inflates a fixed
 * layout, asks its view model to check on every onResume, and observes the view model's state,
 * reacting only to a completed state. Navigation goes through the hosting BaseActivity, so nothing
 * happens if the fragment sits in another kind of activity.
 */
package com.tordetor.app.ui.maintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.common.ViewStateType
import com.tordetor.app.ui.common.fragment.BaseFragment
import com.tordetor.app.ui.main.home.HomeFragment

class MaintenanceFragment : BaseFragment() {

    private val viewModel: MaintenanceViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[MaintenanceViewModel::class.java]
    }

    companion object {

        fun getDirections(): NavDirections =
            GlobalNavDirections.actionGlobalMaintenanceFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_maintenance, container, false)
    }

    override fun onResume() {
        super.onResume()
        toolbarHost?.hideLoading()
        // Runs on every resume, so coming back to the screen retries the check; the result arrives
        // through the observer set up in onViewCreated, which runs earlier.
        viewModel.checkAPIHealth()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.toolbar?.setNavIconAsHamburger(activity)
        with(viewModel) {
            state.observe(viewLifecycleOwner, Observer {
                when (it.type) {
                    ViewStateType.COMPLETED -> onMaintenanceComplete()
                    else -> Unit
                }
            })
        }
    }

    private fun onMaintenanceComplete(): Unit =
        navigateToHome()

    /**
     * clearBackStack keeps Back from returning to this screen; the elvis gives Unit when the
     * activity is not a BaseActivity.
     */
    private fun navigateToHome(): Unit =
        (activity as? BaseActivity)?.navigateTo(
            HomeFragment.newInstance(),
            "Homescreen",
            clearBackStack = true
        ) ?: Unit

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
