/*
 * Hosts the offers hub screen. It inflates the container layout, sets the activity toolbar's title
 * and hamburger icon, and logs a screen view on every resume. The fragment gets
 * OffersHubSharedViewModel through activityViewModels, so other fragments in the same activity
 * reach the same instance. When allSectionsLoaded emits, the retry and error containers are shown
 * for true and hidden for false. Pressing retry hides both containers and calls refresh, which
 * emits on refreshTriggerEvents. The setup in onViewCreated runs after inflation because every
 * helper looks views up through requireView.
 */
package com.tordetor.app.ui.offershub

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.NavDirections
import app.analytics.AnalyticsTracker
import app.analytics.ScreenEvent
import app.navigation.actions.GlobalNavDirections
import com.tordetor.app.R
import com.tordetor.app.common.view.gone
import com.tordetor.app.ui.common.BaseActivity
import com.tordetor.app.ui.views.text.AppMediumButton
import dagger.android.support.DaggerFragment

class OffersHubContainerFragment() : DaggerFragment() {
    /**
     * Activity-scoped, so fragments in the same activity that use activityViewModels get this same
     * instance.
     */
    private val sharedViewModel: OffersHubSharedViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offers_hub_container, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the back stack, so one visit can log
        // several screen views.
        trackScreenView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRetryButton()
        setupToolbar()
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so
        // setContainerVisibility never touches a detached view.
        observeRetryState()
    }

    private fun trackScreenView() {
        AnalyticsTracker.trackScreen(
            ScreenEvent(screenName = "Offers_Hub")
        )
    }

    private fun setupRetryButton() {
        requireView().findViewById<AppMediumButton>(R.id.btn_retry).setOnClickListener {
            showRetryState()
        }
    }

    /**
     * If the activity is not a BaseActivity or has no toolbar, the toolbar is left unchanged and
     * no error is raised.
     */
    private fun setupToolbar() {
        (activity as? BaseActivity)?.toolbar?.let { toolbar ->
            toolbar.updateSingleTitleRes(R.string.main_top_menu_offers_hub)
            toolbar.setNavIconAsHamburger(activity)
        }
    }

    private fun observeRetryState() {
        sharedViewModel.allSectionsLoaded.observe(viewLifecycleOwner, Observer { loadedState ->
            setContainerVisibility(loadedState)
        })
    }

    /**
     * Both containers always share one visibility: true shows them and false hides them.
     */
    private fun setContainerVisibility(visible: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.cl_retry_container).visibility =
            if (visible) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_error).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    // Hides the retry/error views and asks every section to reload.
    private fun showRetryState() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_retry_container).gone()
        requireView().findViewById<ConstraintLayout>(R.id.cl_error).gone()
        // The views are hidden before refresh is triggered, so they stay hidden until
        // allSectionsLoaded next emits true.
        sharedViewModel.refresh()
    }

    companion object {
        /**
         * Returns the global action to the offers hub.
         */
        fun getDirections(): NavDirections = GlobalNavDirections.actionGlobalOffersHubContainerFragment()
    }
}
